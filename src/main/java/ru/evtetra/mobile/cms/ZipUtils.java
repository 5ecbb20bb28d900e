/*
 * Unpacks the bundled resource archive. copyFromAssets copies cms/res.zip from the app assets to
 * the zip path that ResourceStorage supplies. unzipArchive then reads that same path and extracts
 * its entries into the temp folder, so the copy has to run first. Exceptions are logged instead of
 * thrown, and the result is reported as 200 or 100.
 */
package ru.evtetra.mobile.cms;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {
    private static final String ASSET_ZIP = "cms/res.zip";

    private static final String LOG_TAG = "Evtetra_CMS_ZipUtils";

    public static int copyFromAssets(Context context) {
        AssetManager am = context.getAssets();

        try {
            // The asset stream is handed to copyAsset, which closes it once copying begins.
            InputStream ins = am.open(ASSET_ZIP);

            File zip = ResourceStorage.getZip(context);
            ResourceStorage.copyAsset(ins, zip);
        } catch (IOException e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
            return 100;
        }

        return 200;
    }

    public static int unzipArchive(Context context) {
        ZipFile zipfile = null;
        try {
            File archive = ResourceStorage.getZip(context);
            File destinationDir = ResourceStorage.getTempDir(context);

            zipfile = new ZipFile(archive);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();

            // Entries are extracted in archive order; the first failing entry ends extraction with
            // 100 and leaves the files already extracted in the temp folder.
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                int status = unzipEntry(zipfile, entry, destinationDir);
                if (status == 100) return status;
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
            return 100;
        } catch (ZipException e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
            return 200;
        } catch (IOException e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
            return 100;
        } finally {
            // The ZipFile is closed on every path, including the early return from inside the
            // loop.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, Log.getStackTraceString(e));
                }
            }
        }

        return 200;
    }

    private static int unzipEntry(ZipFile zipfile, ZipEntry entry, File outputDir) {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        // The entry name may include folders and is resolved against outputDir, then checked below
        // with canonical paths. A name like ../x that resolves above outputDir is rejected, and
        // the appended separator stops a sibling such as temp_directory2 from passing the prefix
        // test.
        File outputFile = new File(outputDir, entry.getName());

        try {
            // reject entries that would be written outside of the output directory
            if (outputDir != null && !outputFile.getCanonicalPath()
                    .startsWith(outputDir.getCanonicalPath() + File.separator)) {
                Log.e(LOG_TAG, "Zip entry outside of target directory: " + entry.getName());
                return 100;
            }

            byte[] buffer = new byte[32 * 1024];

            // Both buffered streams use the 32 KB size, and the same array serves as the read
            // chunk.
            inputStream = new BufferedInputStream(zipfile.getInputStream(entry), buffer.length);
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile), buffer.length);

            int size;
            while ((size = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, size);
            }

            // Flushing inside the try means a write failure here returns 100, instead of reaching
            // the close handler, which only logs.
            outputStream.flush();

        } catch (IOException e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
            return 100;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, Log.getStackTraceString(e));
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, Log.getStackTraceString(e));
                }
            }
        }

        return 200;
    }
}
