/*
 * Checks whether a newer app build exists and, if so, leads the user through downloading and
 * installing it. A single instance, built by init with the application context, loads build info
 * (SborkaInfo) through SborkaLoader. A check made before that info arrives starts a loader tagged
 * with the check's action. When loading completes, the action is broadcast back to the instance's
 * receiver, which reruns the check. A positive check launches UpdateActivity, which shows a
 * must-update, optional-update or up-to-date dialog, then downloads the APK with DownloadManager
 * and opens the installer.
 */
package ru.evtetra.mobile.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import java.io.File;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.SborkaInfo;
import ru.evtetra.mobile.stuff.LocalPersistence;

public class UpdateHelper {
    /**
     * Serves both as the broadcast action and as the extra key that carries the action name.
     */
    private static final String TAG = UpdateHelper.class.getName();
    private static UpdateHelper INSTANCE;

    /**
     * Action names carried in broadcasts and passed to UpdateActivity as TYPE; they select which
     * check is rerun or which dialog is shown.
     */
    private static final String
            MUST_UPDATE = "must_update",
            NEED_UPDATE = "need_update",
            NEED_UPDATE_FEEDBACK = "need_update_feedback",
            END_UPDATE = "end_update";
    public static final int NO_NEED_TO_UPDATE = 0, NEED_TO_UPDATE = 1;
    /**
     * Shared with UpdateActivity, which sets it to NEED_TO_UPDATE when it shows a dialog and back
     * to NO_NEED_TO_UPDATE when nothing is shown or the user declines.
     */
    private static int BUILD_STATUS = NO_NEED_TO_UPDATE;
    /**
     * Set by loadNewVersion so the download can be retried with the same URL after the storage
     * permission is granted.
     */
    private static String urlForLoad;

    private Context context;
    private Client client;
    /**
     * Null until a SborkaLoader completes with a non-null result; checks made before that defer to
     * a loader.
     */
    private SborkaInfo sborkaInfo;
    /**
     * Set when a loader's work starts fetching and cleared in onPostExecute; a loader that finds
     * it set records its action in pendingAction and cancels itself.
     */
    private boolean sborkaLoading;
    // The action of a loader that found another one running; that one broadcasts it when done.
    private String pendingAction;
    /**
     * Cached copy of the persisted timestamp; zero means it has not been read yet.
     */
    private long lastUpdateCheck;
    /**
     * Set when UpdateActivity is launched so a second check cannot start another one; cleared by
     * the END_UPDATE broadcast.
     */
    private boolean updateInProgress;

    /**
     * Registers the receiver before starting the first loader, so that loader's broadcasts have a
     * listener. The first loader has no action of its own: it only fills sborkaInfo and replays
     * any pendingAction.
     */
    private UpdateHelper(Context context) {
        this.context = context;
        client = Client.getInstance(context);
        registerReceiver(context);
        new SborkaLoader(null).execute();
        getLastUpdateCheck();
    }

    /**
     * Accepts only an Application context, because the instance keeps the context for its lifetime
     * and starts activities from it with FLAG_ACTIVITY_NEW_TASK. Calling it again replaces the
     * instance and registers another receiver.
     */
    public static void init(Context context) {
        if (context instanceof Application) {
            INSTANCE = new UpdateHelper(context);
        } else {
            throw new IllegalArgumentException("Instance of " + UpdateHelper.class.getName() + " must be created with an application context");
        }
    }

    public static UpdateHelper getInstance() {
        if (INSTANCE == null) {
            throw new IllegalStateException("Use init() method to create " + UpdateHelper.class.getName() + " instance");
        }
        return INSTANCE;
    }

    public static int getBuildStatus() {
        return BUILD_STATUS;
    }

    /**
     * Runs the optional silent check only when the mandatory one returned false. While info is
     * still loading, the mandatory check also returns false, so the optional check runs too and
     * may start its own loader.
     */
    public static void check() {
        if (!checkMustUpdate()) {
            checkVersion(false);
        }
    }

    public static boolean checkMustUpdate() {
        return getInstance().versionMustBeUpdated();
    }

    public static boolean checkVersion(boolean giveFeedback) {
        return getInstance().versionNeedUpdate(giveFeedback);
    }

    /**
     * Returns true only when build info is present and GameCache.mustUpdate agrees. Without info,
     * it starts a loader tagged MUST_UPDATE and returns false; the check reruns from the broadcast
     * once loading ends.
     */
    private boolean versionMustBeUpdated() {
        boolean update = false;
        if (sborkaInfo == null) {
            new SborkaLoader(MUST_UPDATE).execute();
        } else {
            if (GameCache.mustUpdate(context)) {
                showAlert(MUST_UPDATE);
                update = true;
            }
        }
        return update;
    }

    /**
     * Compares the server build number with the installed versionCode. Example: installed 41 and
     * server 42 gives true and the optional-update dialog; installed 42 gives false and, when
     * feedback is requested, the up-to-date dialog. A feedback request bypasses the half-day
     * throttle.
     */
    private boolean versionNeedUpdate(boolean giveFeedback) {
        boolean needUpdate = false;
        long now = System.currentTimeMillis();
        // Silent checks run at most once per half day
        if ((now - getLastUpdateCheck() < AlarmManager.INTERVAL_HALF_DAY) && !giveFeedback) {
            return false;
        }
        if (sborkaInfo == null) {
            new SborkaLoader(giveFeedback ? NEED_UPDATE_FEEDBACK : NEED_UPDATE).execute();
        } else {
            try {
                int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                // The timestamp is saved only once info is present, so a deferred check leaves the
                // throttle window unchanged until the rerun.
                rememberLastUpdateCheck();
                int newBuild = sborkaInfo.getBuiltNumber();
                if (newBuild > versionCode) {
                    needUpdate = true;
                    showAlert(NEED_UPDATE);
                } else {
                    if (giveFeedback) {
                        showAlert(NEED_UPDATE_FEEDBACK);
                    }
                }
            } catch (NullPointerException | PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return needUpdate;
    }

    /**
     * The type decides which dialog the activity shows. The updateInProgress flag keeps later
     * checks from stacking more activities until END_UPDATE arrives.
     */
    private void showAlert(String type) {
        if (!updateInProgress) {
            context.startActivity(
                    new Intent(context, UpdateActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(UpdateActivity.SBORKA, sborkaInfo)
                            .putExtra(UpdateActivity.TYPE, type)
            );
            updateInProgress = true;
        }
    }

    private void rememberLastUpdateCheck() {
        lastUpdateCheck = System.currentTimeMillis();
        // commit writes synchronously, so the timestamp survives a restart and throttles checks
        // across launches.
        LocalPersistence.getPreferences(context)
                .edit().putLong("last_update_check_timestamp", lastUpdateCheck)
                .commit();
    }

    private long getLastUpdateCheck() {
        // Preferences are read only while the cached value is zero, so a missing key keeps it zero
        // and each call reads again.
        if (lastUpdateCheck == 0) {
            lastUpdateCheck = LocalPersistence.getPreferences(context)
                    .getLong("last_update_check_timestamp", 0);
        }
        return lastUpdateCheck;
    }

    private void registerReceiver(Context context) {
        // Each broadcast with this action must carry the TAG extra, since a switch on a null
        // String throws NullPointerException.
        LocalBroadcaster.registerReceiver(
                context, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null) {
                            switch (intent.getStringExtra(TAG)) {
                                case MUST_UPDATE:
                                    versionMustBeUpdated();
                                    break;
                                case NEED_UPDATE:
                                    versionNeedUpdate(false);
                                    break;
                                case NEED_UPDATE_FEEDBACK:
                                    versionNeedUpdate(true);
                                    break;
                                // Sent from UpdateActivity.onDestroy so that a later check may
                                // launch the activity again.
                                case END_UPDATE:
                                    updateInProgress = false;
                                    break;
                            }
                        }
                    }
                }, new IntentFilter(TAG)
        );
    }

    /**
     * Sends a broadcast with TAG as its action and the action name in the TAG extra, matching the
     * IntentFilter registered above.
     */
    private static void doBroadcast(Context context, String action) {
        Intent intent = new Intent(TAG);
        intent.putExtra(TAG, action);
        context.sendBroadcast(intent);
    }

    /**
     * Hosts the update dialogs. Its arguments come from the launching intent or, after recreation,
     * from the saved state.
     */
    public static class UpdateActivity extends Activity {

        private static final String APK_FILE_NAME = "evtetra.apk";
        private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
        private static final int REQUEST_CODE = 1;
        private static final String URI_SCHEME = "file";

        public static final String SBORKA = "sborka";
        public static final String TYPE = "type";

        private String type;
        private SborkaInfo sborkaInfo;
        private AlertDialog dialog;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // After recreation, the saved bundle replaces the intent extras so the same dialog
            // comes back.
            processArgs(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);
            showDialog(sborkaInfo, type);
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putSerializable(SBORKA, sborkaInfo);
            outState.putString(TYPE, type);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Runs on every destroy, which clears updateInProgress in the helper.
            doBroadcast(this, END_UPDATE);
        }

        /**
         * Left empty so Back cannot close the activity while a dialog or download is pending.
         */
        @Override
        public void onBackPressed() {
        }

        private void processArgs(Bundle bundle) {
            if (bundle != null) {
                sborkaInfo = (SborkaInfo) bundle.getSerializable(SBORKA);
                type = bundle.getString(TYPE);
            }
        }

        /**
         * Does nothing while a dialog is already showing. Each known type builds a dialog and sets
         * NEED_TO_UPDATE. When no dialog results, as when getDialog receives null info, status
         * returns to NO_NEED_TO_UPDATE and the activity finishes.
         */
        private void showDialog(SborkaInfo info, String type) {
            if (dialog == null || !dialog.isShowing()) {
                switch (type) {
                    case MUST_UPDATE:
                        BUILD_STATUS = NEED_TO_UPDATE;
                        dialog = getDialog(info, true);
                        break;
                    case NEED_UPDATE:
                        BUILD_STATUS = NEED_TO_UPDATE;
                        dialog = getDialog(info, false);
                        break;
                    case NEED_UPDATE_FEEDBACK:
                        BUILD_STATUS = NEED_TO_UPDATE;
                        dialog = getFeedbackDialog();
                        break;
                }
                if (dialog != null) {
                    BUILD_STATUS = NEED_TO_UPDATE;
                    dialog.show();
                } else {
                    BUILD_STATUS = NO_NEED_TO_UPDATE;
                    finish();
                }
            }
        }

        /**
         * Mandatory variant: no title, not cancelable and only the update button, so the user
         * cannot go on without updating. Optional variant: adds a title with the version name, a
         * different message and a Later button that finishes the activity. Returns null for null
         * info.
         */
        private AlertDialog getDialog(SborkaInfo info, boolean mustUpdate) {
            AlertDialog result = null;
            if (info != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false)
                        .setMessage(R.string.do_update_desc)
                        .setPositiveButton(R.string.do_update, new DialogClickListener(true));
                if (!mustUpdate) {
                    builder.setTitle(getString(R.string.new_version_available) + info.getVersionName())
                            .setCancelable(false)
                            .setMessage(R.string.new_version_available_desc)
                            .setNegativeButton(R.string.later, new DialogClickListener(false));
                }
                result = builder.create();
            }
            return result;
        }

        /**
         * Shown when the installed build is current; its only button finishes the activity.
         */
        private AlertDialog getFeedbackDialog() {
            return new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.new_version_already)
                    .setPositiveButton(R.string.close, new DialogClickListener(false))
                    .create();
        }

        /**
         * The result replaces the choice dialog in the dialog field, so the permission callback
         * and the download receiver dismiss this one.
         */
        private AlertDialog getProgressDialog() {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.bg_progress));
            progressDialog.setMessage(getString(R.string.update_in_progress));
            progressDialog.setCancelable(false);
            return progressDialog;
        }

        @TargetApi(Build.VERSION_CODES.M)
        private boolean checkWritePermission() {
            return checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * Shows progress, removes an earlier APK, then queues a DownloadManager request for the
         * URL with the client's header. On API 23 and above without write permission, it requests
         * the permission and returns; onRequestPermissionsResult then calls this again with
         * urlForLoad. When the matching download completes, the receiver opens the installer.
         */
        private void loadNewVersion(String url) {
            dialog = getProgressDialog();
            dialog.show();
            urlForLoad = url;
            deletePreviousFile();
            final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDescription(getString(R.string.new_file_is_loading));
            request.setTitle(getString(R.string.app_name));
            request.setMimeType(APK_MIME_TYPE);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(1);
            Client.getInstance(this).addRequestHeader(request);
            String fileDestination;
            try {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, APK_FILE_NAME);
                // The path is kept for the install fallback, which builds a file URI from it.
                fileDestination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + APK_FILE_NAME;
            } catch (IllegalStateException e) {
                // Public downloads dir unavailable: fall back to a folder on external storage
                Uri destinationUri = new Uri.Builder()
                        .scheme(URI_SCHEME)
                        .encodedAuthority(Environment.getExternalStorageDirectory().getAbsolutePath())
                        .path("evtetra_downloads/" + APK_FILE_NAME).build();
                request.setDestinationUri(destinationUri);
                fileDestination = destinationUri.toString();
            }
            final DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            long downloadId;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!checkWritePermission()) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
                        return;
                    } else {
                        downloadId = manager.enqueue(request);
                    }
                } else {
                    downloadId =  manager.enqueue(request);
                }
            } catch (IllegalArgumentException e) {
                showToastAndFinish(R.string.new_file_loading_failed);
                return;
            }
            // Copied into final locals so the anonymous receiver can capture them.
            final String finalFileDestination = fileDestination;
            final long downloadIdCopy = downloadId;
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // Completion broadcasts for other download ids are ignored.
                    if (downloadIdCopy == id) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        try {
                            install.setDataAndType(
                                    manager.getUriForDownloadedFile(id),
                                    APK_MIME_TYPE
                            );
                        } catch (NullPointerException e) {
                            setDataAndTypeOld(install, finalFileDestination, APK_MIME_TYPE);
                        }
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(install);
                        } catch (ActivityNotFoundException e) {
                            showToastAndFinish(R.string.new_file_available);
                        }
                    }
                }
            };
            // Registered after enqueue, so the id the receiver compares against is already known.
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            switch (requestCode) {
                case REQUEST_CODE:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        dialog.dismiss();
                        loadNewVersion(urlForLoad);
                    } else {
                        dialog.dismiss();
                        new AlertDialog.Builder(this)
                                .setTitle("Ограничение системы безопасности")
                                .setMessage(getResources().getString(R.string.update_dialog_text))
                                .setNegativeButton(getResources().getString(R.string.cancel), null)
                                .setOnDismissListener(d -> finish())
                                .show();
                    }
            }
        }

        private void showToastAndFinish(int message) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            finish();
        }

        /**
         * Deletes only the first file in public Downloads whose name contains both markers.
         * Returns whether that delete succeeded, or false when nothing matched or the folder is
         * unavailable.
         */
        private boolean deletePreviousFile() {
            boolean isDeleted = false;
            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (downloads != null && downloads.isDirectory()) {
                File[] files = downloads.listFiles();
                if (files != null) {
                    for (File file : files) {
                        String fileName = file.getName();
                        if (fileName.contains("evtetra") && fileName.contains(".apk")) {
                            isDeleted = file.delete();
                            break;
                        }
                    }
                }
            }
            return isDeleted;
        }

        private void setDataAndTypeOld(Intent intent, String fileDestination, String mimeType) {
            // Builds a file-scheme URI from the given path for the install intent.
            Uri destinationUri = new Uri.Builder().scheme(URI_SCHEME).path(fileDestination).build();
            intent.setDataAndType(
                    destinationUri,
                    mimeType
            );
        }

        /**
         * With update true and build info present, the download starts. Otherwise the user
         * declined, so status resets and the activity finishes.
         */
        private class DialogClickListener implements DialogInterface.OnClickListener {

            private boolean update;

            DialogClickListener(boolean update) {
                this.update = update;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (update && sborkaInfo != null) {
                    loadNewVersion(sborkaInfo.getFileURL());
                } else {
                    BUILD_STATUS = NO_NEED_TO_UPDATE;
                    finish();
                }
            }
        }
    }

    /**
     * Only one loader fetches at a time. A loader that finds sborkaLoading set hands its action to
     * pendingAction and cancels. Once info arrives, the fetching loader broadcasts its own action
     * and then the pending one.
     */
    private class SborkaLoader extends BaseTask<Void, Void, SborkaInfo> {

        private String action;

        public SborkaLoader(String action) {
            this.action = action;
        }

        @Override
        protected SborkaInfo work() {
            SborkaInfo info;
            if (!sborkaLoading) {
                sborkaLoading = true;
                info = client.getLastVersion();
            } else {
                pendingAction = action;
                cancel(true);
                info = null;
            }
            return info;
        }

        @Override
        protected void onPostExecute(SborkaInfo sborka) {
            // A null result drops this loader's action, while pendingAction stays for a later
            // successful load.
            sborkaLoading = false;
            if (sborka != null) {
                sborkaInfo = sborka;
                if (action != null) {
                    doBroadcast(context, action);
                }
                // Only one pending action is kept, so when several loaders were cancelled, only
                // the last one's action is replayed.
                if (pendingAction != null) {
                    doBroadcast(context, pendingAction);
                    pendingAction = null;
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Only a loader that found another one running is cancelled: the flag stays that one's.
        }
    }
}
