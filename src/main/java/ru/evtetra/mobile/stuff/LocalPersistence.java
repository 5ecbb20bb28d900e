/*
 * Stores app data in the app's private internal storage: bitmaps as PNG files, arbitrary objects
 * through Java serialization, and a few settings in one private SharedPreferences file. Object
 * reads, object writes and file removals are synchronized on the class, so they cannot interleave
 * with each other. Writing a null object deletes its file. A read that fails with an I/O or class
 * error deletes the file and returns null, so callers see null both for "nothing stored" and for
 * "damaged data". The test-server and CMS-server choices are stored, but their getters return
 * fixed values.
 */
package ru.evtetra.mobile.stuff;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LocalPersistence {

    public static final boolean DEBUG = true;

    /**
     * Log tag used for the error logging in this class.
     */
    private static final String TAG = "ru.evtetra.LocalPer-nce";

    /**
     * Plain file names inside the app's files directory; openFileOutput and deleteFile reject
     * names that contain a path separator.
     */
    public static final String FILE_VERSION_DATA = "appVersionSavedData";
    public static final String FILE_AUTH_DATA = "UserAuthData";
    public static final String FILE_CHECK_HISTORY = "CheckHistory";
    public static final String FILE_USER_DATA = "UserData";
    public static final String FILE_GAME_CACHE = "game_cache";
    public static final String FILE_CMS_LAST_DOWNLOAD = "CMS_LAST_DOWNLOAD";
    public static final String FILE_WARNINGS = "warnings";
    public static final String WINNERS = "winners";
    public static final String NEW_USER_FLAGS = "new_user_flags";
    public static final String CHECKABLE_RESOURCES = "checkable_resources";

    /**
     * Name of the single private SharedPreferences file that getPreferences opens.
     */
    private static final String PREF_FILENAME = "ru.evtetra.mobile.pref";
    /**
     * Written by setTestServerState, but isTestServer never reads it.
     */
    private static final String PREF_IS_TEST_SERVER = "ru.evtetra.mobile.pref.testServer";
    public static final String PREF_PLAYER_ID = "ru.evtetra.mobile.pref.player_id";
    public static final String PREF_APP_VERSION = "ru.evtetra.mobile.pref.app_version";
    public static final String PREF_GCM_REG_ID = "ru.evtetra.mobile.pref.gcm_reg_id";
    public static final String PREF_SOUNDS = "ru.evtetra.mobile.pref.sounds";
    public static final String PREF_FIRST_LAUNCH = "ru.evtetra.mobile.pref.first_launch";
    public static final String PREF_FIRST_LAUNCH_DATE = "ru.evtetra.mobile.pref.first_launch_data";
    public static final String PREF_SHOW_GUIDE = "ru.evtetra.mobile.pref.show_guide";
    public static final String PREF_LAST_UPDATE_CHECK = "last_update_check_timestamp";
    public static final String PREF_FIRST_PAYMENT = "ru.evtetra.mobile.pref.first_payment";
    public static final String PREF_FIRST_LAUNCH_PUSH_NOT_AVAILABLE = "ru.evtetra.mobile.pref.push_not_available";
    public static final String PREF_PUSH_MY_DRAWS = "ru.evtetra.mobile.pref.push_my_draws";
    public static final String PREF_PUSH_PROMO = "ru.evtetra.mobile.pref.push_promo";
    public static final String PREF_PUSH_WINS = "ru.evtetra.mobile.pref.push_wins";
    public static final String PREF_INSTANT_PUSH_TIME = "ru.evtetra.mobile.pref.instant_push_time";
    public static final String PREF_INSTANT_PUSH_INTERVAL = "ru.evtetra.mobile.pref.instant_push_interval";
    public static final String PREF_INSTANT_PUSH_FIRST_PASS = "ru.evtetra.mobile.pref.instant_push_first_pass";

    /**
     * A null bitmap writes nothing and leaves any existing file as it is. Otherwise MODE_PRIVATE
     * replaces the file's content. PNG is lossless, so Android ignores the quality value 85.
     */
    public static void writeBitmapToFile(Context context, Bitmap bitmap, String name) {
        try {
            if (bitmap != null) {
                FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
                fos.flush();
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static Bitmap readBitmapFromFile(Context context, String name) {
        // getFilesDir is the directory openFileOutput writes to, so this reads back what
        // writeBitmapToFile stored under the same name. decodeFile returns null when the file is
        // missing or cannot be decoded.
        String filePath = context.getFilesDir().toString();
        return BitmapFactory.decodeFile(filePath + "/" + name);
    }

    public static synchronized void writeObjectToFile(Context ctx, Object object, String filename) {
        // A null object means "clear": the file is deleted instead of holding a serialized null,
        // so a later readObjectFromFile finds no file and returns null.
        if (object == null) {
            ctx.deleteFile(filename);
        } else {
            FileOutputStream outputStream = null;
            ObjectOutputStream objectOutputStream = null;
            try {
                outputStream = ctx.openFileOutput(filename, Context.MODE_PRIVATE);
                objectOutputStream = new ObjectOutputStream(outputStream);

                // The object graph must be Serializable. Otherwise writeObject throws
                // NotSerializableException, which is an IOException, and it is only logged.
                objectOutputStream.writeObject(object);
                outputStream.getFD().sync();
            } catch (IOException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } finally {
                // Closing the object stream also closes the file stream under it. The file stream
                // is closed directly only when the ObjectOutputStream constructor failed.
                if (objectOutputStream != null) {
                    try {
                        objectOutputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                } else if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                }
            }
        }
    }

    public static boolean isTestServer(Context ctx) {
        // Always reports false, whatever setTestServerState stored.
        return false;
    }

    public static void setTestServerState(Context ctx, boolean flag) {
        // commit writes to disk synchronously on the calling thread before returning.
        getPreferences(ctx).edit().putBoolean(PREF_IS_TEST_SERVER, flag).commit();
    }

    public static SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
    }

    public static synchronized Object readObjectFromFile(Context ctx, String filename) {
        FileInputStream inputStream = null;
        ObjectInputStream objectInputStream = null;
        // Stays null unless a stored object is read, so a missing file, a damaged file and a
        // missing class all give null.
        Object ret = null;
        boolean removeFile = false;
        try {
            boolean fileFound = false;
            // The file list is checked first, so a missing file simply yields null instead of
            // going through the FileNotFoundException path.
            String[] fileNames = ctx.getApplicationContext().fileList();
            if (fileNames != null) {
                for (String fileName : fileNames) {
                    if (fileName != null && fileName.equals(filename)) {
                        fileFound = true;
                    }
                }
            }
            if (fileFound) {
                inputStream = ctx.getApplicationContext().openFileInput(filename);
                objectInputStream = new ObjectInputStream(inputStream);
                ret = objectInputStream.readObject();
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so it must be caught first; in
            // this case the file is kept and not deleted.
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (IOException e) {
            // unreadable or corrupted file: drop it
            Log.e(TAG, Log.getStackTraceString(e));
            removeFile = true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, Log.getStackTraceString(e));
            removeFile = true;
        } finally {
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            } else if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, Log.getStackTraceString(e));
                }
            }
        }
        // The file is deleted only after its streams are closed.
        if (removeFile) {
            RemoveFile(ctx, filename);
        }
        return ret;
    }

    public static synchronized void RemoveFile(Context ctx, String filename) {
        try {
            // deleteFile returns false when the file does not exist. Any exception is logged, not
            // thrown.
            ctx.getApplicationContext().deleteFile(filename);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * The mask is a plain substring, not a wildcard. For example, "cache" removes "game_cache" and
     * every other file whose name contains it, and an empty mask removes all files. RemoveFile is
     * synchronized on the same class monitor, and Java monitors are reentrant, so this nested call
     * does not block.
     */
    public static synchronized void RemoveFilesByMask(Context ctx, String mask) {
        try {
            String[] files = ctx.getApplicationContext().fileList();
            for (int i = 0; i < files.length; i++) {
                if (files[i].contains(mask)) {
                    RemoveFile(ctx, files[i]);
                }
            }
        } catch (Exception e) {
        }
    }

    private static final String PREF_CMS_SERVER = "ru.evtetra.mobile.pref.cmsServer";
    public static final String CMS_SERVER_PROD = "production";
    public static final String CMS_SERVER_STAGE = "stage";
    public static final String CMS_SERVER_TEST = "test";

    public static void setCMSServer(Context ctx, String server) {
        // Only the three CMS_SERVER_* constants are accepted. Anything else, including null,
        // throws before any write.
        if ((server == null) || !(server.equals(CMS_SERVER_PROD) || server.equals(CMS_SERVER_STAGE) || server.equals(CMS_SERVER_TEST))) {
            throw new IllegalArgumentException("Wrong server");
        }
        getPreferences(ctx).edit().putString(PREF_CMS_SERVER, server).commit();
    }

    // the stored server is only logged; production is always used
    public static String getCMSServer(Context ctx) {
        // The "test" default only affects this log line. The caller always gets production.
        Log.d("LocalPersistence", getPreferences(ctx).getString(PREF_CMS_SERVER, CMS_SERVER_TEST));
        return CMS_SERVER_PROD;
    }

    public static final String CMS_LAST_SYNC_TIME = "cmsLastSyncTime";
}
