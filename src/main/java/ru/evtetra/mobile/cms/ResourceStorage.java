/*
 * Manages the app's resource files under the internal files directory: a temp subfolder holds
 * downloaded or unpacked files, and a zip subfolder inside it holds the archive. copyFiles moves
 * files from the temp folder into the files directory under their local names. The removal helpers
 * clear temp files, the archive, or the top-level files of the files directory, and the size
 * helpers report temp usage and free space. The path getters create missing folders as a side
 * effect, so even read-only calls such as tempResourcesSize may create the temp folder. The
 * int-returning methods use 200 for success and 100 for failure.
 */
package ru.evtetra.mobile.cms;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ResourceStorage {
    static boolean STORAGE_LOW = false;

    static final String TEMP_DIR = "temp_directory";
    static final String ZIP_FILENAME = "temp_resources.zip";

    private static final String LOG_TAG = "Evtetra_CMS_ResStorage";

    /**
     * Returns files-dir/temp_directory, creating it if needed; mkdirs returns false when the
     * folder already exists, hence the isDirectory fallback. It yields null only when the path
     * cannot become a directory, for example when a plain file already sits there.
     */
    static File getTempDir(Context context) {
        File tempDir = new File(getResourceDir(context).getAbsolutePath() + File.separator + TEMP_DIR);
        boolean status = tempDir.mkdirs() || tempDir.isDirectory();

        return status ? tempDir : null;
    }

    static File getResourceDir(Context context) {
        return new File(context.getFilesDir().getAbsolutePath());
    }

    /**
     * Returns the path of temp_resources.zip inside temp_directory/zip and creates the zip folder;
     * a single mkdir is enough because getTempDir has already made its parent. The archive file
     * itself is not created, and null comes back when either folder is unavailable.
     */
    static File getZip(Context context) {
        File tempDir = getTempDir(context);
        if (tempDir != null) {
            File zipDir = new File(tempDir + File.separator + "zip");
            boolean check = zipDir.mkdir() || zipDir.isDirectory();

            return check ? new File(zipDir + File.separator + ZIP_FILENAME) : null;
        }

        return null;
    }

    /**
     * Copy resource from directory where file was downloaded and named following remote format
     * to correct directory and named following local naming rules
     *
     * @return 200 on success, 100 on failure
     */
    public static int copyFiles(Context context, List<Resource> resources) {
        // Source names are the URL-derived names in the temp folder, while targets use each
        // resource's local name in the files directory.
        File sourceDir = getTempDir(context);
        File targetDir = getResourceDir(context);

        for (Resource resource : resources) {
            // Every element must be a FileResource; any other Resource type throws
            // ClassCastException here.
            FileResource fileResourse = (FileResource) resource;
            File source = new File(sourceDir, fileResourse.getZipFileNameFromUrl());
            File target = new File(targetDir, fileResourse.getName());

            // The loop stops at the first failed copy, so resources before it are already replaced
            // and those after it are untouched; an empty list returns 200.
            int copyingStatus = copyFile(source, target);
            if (copyingStatus == 100)
                return 100;
        }

        return 200;
    }

    /**
     * Copies one file to other with recreating target file
     *
     * @return 200 on success or when the source file is missing, 100 on failure
     */
    private static int copyFile(File source, File target) {
        // copy only if source file exists
        if (source.exists()) {
            /**
             *  Do not copy file if target file can't be deleted
             */

            if (target.exists() && !target.delete()) {
                return 100;
            }

            InputStream ins = null;
            OutputStream out = null;

            // Because the old target was deleted first, an IOException mid-copy leaves a partial
            // target and no previous version.
            try {
                ins = new FileInputStream(source);
                out = new FileOutputStream(target);
                byte[] buff = new byte[32 * 1024];

                int len;
                while ((len = ins.read(buff)) > 0) {
                    out.write(buff, 0, len);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, Log.getStackTraceString(e));
                return 100;
            } finally {
                // Each stream is closed in its own try, so a failure closing the input still lets
                // the output be closed.
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        Log.e(LOG_TAG, Log.getStackTraceString(e));
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Log.e(LOG_TAG, Log.getStackTraceString(e));
                    }
                }
            }
            return 200;
        }

        return 200;
    }

    /**
     * Copy from assets.
     * Note, that assets open as inputstream
     *
     * @return 200 on success, 100 on failure
     */
    public static int copyAsset(InputStream ins, File target) {
        /**
         *  Do not copy file if target file can't be deleted
         */

        if (target.exists() && !target.delete()) {
            return 100;
        }

        // The caller's input stream is closed in the finally block, so it must not be reused after
        // a copy attempt.
        OutputStream out = null;

        try {
            out = new FileOutputStream(target);
            byte[] buff = new byte[32 * 1024];

            int len;
            while ((len = ins.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, Log.getStackTraceString(e));
            return 100;
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, Log.getStackTraceString(e));
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, Log.getStackTraceString(e));
                }
            }
        }

        return 200;
    }

    /**
     * Clears temp files first, then deletes every plain file directly in the files directory,
     * skipping subfolders such as temp_directory. It stops at the first file that cannot be
     * deleted and returns 100, leaving later files in place.
     */
    public static int removeAllFiles(Context context) {
        removeTempFiles(context);

        File resDir = getResourceDir(context);
        File[] files = resDir.listFiles();
        if (files != null) {
            for (File res : files) {
                if (!res.isDirectory() && !res.delete()) {
                    return 100;
                }
            }
        }
        return 200;
    }

    /**
     * Works like removeAllFiles but deletes only files whose name contains removeFileMask as a
     * plain substring, not a wildcard; for example, the mask _v2 matches icon_v2.png.
     */
    public static int removeFilesByMask(Context context, String removeFileMask) {
        removeTempFiles(context);

        File resDir = getResourceDir(context);
        File[] files = resDir.listFiles();
        if (files != null) {
            for (File res : files) {
                if (!res.isDirectory() && res.getName().contains(removeFileMask)) {
                    if (!res.delete())
                        return 100;
                }
            }
        }
        return 200;
    }

    /**
     * Both removals run even when the first one fails, and the result is 100 if either of them
     * reported 100.
     */
    public static int removeTempFiles(Context context) {
        int removeZipStatus;
        int removeResStatus = removeTempResources(context);
        removeZipStatus = removeZip(context);

        return removeResStatus != 200
                || removeZipStatus != 200 ? 100 : 200;
    }

    /**
     * Deletes only plain files at the top of the temp folder; the zip subfolder and its archive
     * are left to removeZip.
     */
    public static int removeTempResources(Context context) {
        File temp = getTempDir(context);
        if (temp != null) {
            File[] files = temp.listFiles();
            if (files != null) {
                for (File res : files) {
                    if (!res.isDirectory() && !res.delete()) {
                        return 100;
                    }
                }
            }
        }

        return 200;
    }

    /**
     * A missing zip folder or a missing archive counts as success, so repeated calls return 200.
     */
    public static int removeZip(Context context) {
        File zip = getZip(context);
        return zip == null || !zip.exists() || zip.delete() ?
                200 : 100;
    }

    /**
     * Sums the lengths of plain files directly in the temp folder, so the archive in the zip
     * subfolder is not counted; it returns 0 when the folder is unavailable or empty.
     */
    public static long tempResourcesSize(Context context) {
        long resourcesSize = 0;
        File temp = getTempDir(context);
        File[] files = temp != null ? temp.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    resourcesSize += file.length();
                }
            }
        }

        return resourcesSize;
    }

    /**
     * Measures free space on the volume that holds the external cache directory, not the internal
     * files directory; it returns 0 for a null context or when there is no external cache
     * directory.
     */
    public static long freeSpaceAvailable(Context context) {
        long bytes_available = 0;

        if (context != null) {
            File fileResource = context.getExternalCacheDir();
            if (fileResource != null) {
                StatFs stat = new StatFs(fileResource.getPath());
                long block_size = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? getBlockSizeNew(stat) : stat.getBlockSize();

                long blocks_free = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? getBlockCountNew(stat) : stat.getAvailableBlocks();
                // The multiplication is done in long, so large volumes do not overflow: 4096-byte
                // blocks times 2,000,000 free blocks gives 8,192,000,000 bytes, which is beyond
                // int range.
                bytes_available = block_size * blocks_free;
            }
        }

        return bytes_available;
    }

    /**
     * These wrappers isolate the long-returning StatFs calls, which exist only from API 18, and
     * they are reached only behind the SDK_INT checks above.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static long getBlockSizeNew(StatFs stats) {
        return stats.getBlockSizeLong();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static long getBlockCountNew(StatFs stats) {
        return stats.getAvailableBlocksLong();
    }
}
