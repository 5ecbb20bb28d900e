/*
 * Runs background synchronisation of downloadable file resources: each start command spawns a
 * worker thread that fetches resource holders, picks the file resources that are missing on disk
 * or differ from the last recorded download for the requested check type, and fetches them in
 * stages. The stages (zip download, unzip, copy, temp removal) are chained through a persisted
 * DownloadInfo state. A stage runs only when the stored state equals its start state, and on
 * success it stores its finish state, so a run can resume at the stage where an earlier run
 * stopped. Results are posted through a main-thread Handler to one static callback, and the
 * service then stops itself. A broadcast receiver registered in onCreate keeps
 * ResourceStorage.STORAGE_LOW up to date for the unzip stage.
 */
package ru.evtetra.mobile.cms;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.json.DrawInfoMonolottery;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.utils.UpdateHelper;
import ru.evtetra.mobile.utils.ViewHelper;

/**
 * Started service only: onBind returns null, so clients drive it purely through intents whose
 * extras are read in onStartCommand.
 */
public class ResourceService extends Service {
    /**
     * Single static listener shared by all service instances; addCallback replaces it, and every
     * notification checks for null first, so setting null simply silences reporting.
     */
    private static CMSR.OnCheckCallback CALLBACK;
    private static final String LOG_TAG = "Evtetra_CMS_ResService";
    /**
     * Prepended to the concatenated resource URLs before hashing in getHash, so it changes every
     * hash the service sends with a download.
     */
    private static final String PREFIX = "YOUR_HASH_SALT";
    /**
     * Name prefixes that getFileNamesIds matches against the fields of R.string.
     */
    private static final String[] STRING_NAME_PREFIX = new String[]{"cms_", "ios_"};

    /**
     * Extra keys read in onStartCommand; a nonzero draw number wins over a game id, which wins
     * over the check type.
     */
    public static final String INTENT_CHECK_TYPE = "checkType";
    public static final String INTENT_CHECK_GAME_ID = "gameId";
    public static final String INTENT_CHECK_DRAW_NUM = "drawNum";

    /**
     * Overwrites any earlier callback; there is no list, so only the last caller is notified.
     */
    public static void addCallback(CMSR.OnCheckCallback callback) {
        CALLBACK = callback;
    }

    /**
     * Created in onCreate, so runnables posted from worker threads execute on the thread that
     * created the service, which is where callbacks and toasts run.
     */
    private Handler mHandler;

    /**
     * One synchronisation pass executed on its own thread; the constructor used decides the check
     * type and whether a game id or draw number narrows the selection.
     */
    private class WorkRunnable implements Runnable {
        private Checkables.Type type;
        private String gameId;
        private int drawNum;

        public WorkRunnable(Checkables.Type type) {
            this.type = type;
        }

        /**
         * A draw number always means the VSEPOSTO_ARCHIVE check; gameId stays null.
         */
        public WorkRunnable(int drawNum) {
            this.type = Checkables.Type.VSEPOSTO_ARCHIVE;
            this.drawNum = drawNum;
        }

        /**
         * A game id always means the GAME_SYNC check; drawNum stays 0.
         */
        public WorkRunnable(String gameId) {
            this.type = Checkables.Type.GAME_SYNC;
            this.gameId = gameId;
        }

        /**
         * Collects resource ids by reflection over the public static fields of R.string whose
         * names start with one of the prefixes. Because the field is static, the object passed to
         * getInt is ignored. An IllegalAccessException discards the ids gathered so far and
         * returns null.
         */
        private List<Integer> getFileNamesIds() {
            List<Integer> stringsIds = new ArrayList<>();
            for (Field stringField : R.string.class.getFields()) {
                String name = stringField.getName();
                for (String stringPrefix : STRING_NAME_PREFIX) {
                    if (!name.startsWith(stringPrefix)) continue;
                    try {
                        stringsIds.add(stringField.getInt(stringField));
                    } catch (IllegalAccessException e) {
                        return null;
                    }
                }
            }
            return stringsIds;
        }

        /**
         * Resolves each id to its string value and treats that value as a file name in the
         * resource directory; ids that no longer resolve are skipped, and the names with no file
         * on disk are returned.
         */
        private List<String> getAbsentFileNames(List<Integer> fileNamesIds) {
            List<String> absentFileNames = new ArrayList<>();
            File storage = ResourceStorage.getResourceDir(getApplicationContext());
            for (Integer stringId : fileNamesIds) {
                String fileName;
                try {
                    fileName = getResources().getString(stringId);
                } catch (Resources.NotFoundException e) {
                    continue;
                }
                File file = new File(storage.getAbsolutePath() + File.separator + fileName);
                if (!file.exists()) {
                    absentFileNames.add(fileName);
                }
            }
            return absentFileNames;
        }

        /**
         * Keeps only FileResources with a non-null name that contains the current screen density
         * name or ends with "mp3". A name like "intro.mp3" is kept on every device, and all other
         * resource kinds are dropped.
         */
        private List<Resource> filterResourcesByDensity(List<Resource> resources) {
            List<Resource> filtered = new ArrayList<>();
            for (Resource resource : resources) {
                if (!(resource instanceof FileResource)) continue;
                FileResource resourceFile = (FileResource) resource;
                String resName = resourceFile.getName();
                if (resName != null && (resName.contains(ViewHelper.getDensityName(ResourceService.this)) || resName.endsWith("mp3"))) {
                    filtered.add(resource);
                }
            }
            return filtered;
        }

        /**
         * Lists the resource directory once and reports the names of needed file resources that
         * are not in that listing. When File.list returns null, for example because the directory
         * is absent, the result is an empty list and nothing counts as absent.
         */
        private List<String> getAbsentFiles(List<Resource> neededResouces) {
            List<String> absents = new ArrayList<>();
            File resDir = ResourceStorage.getResourceDir(getApplicationContext());
            String[] storedArray = resDir.list();
            if (storedArray != null) {
                List<String> storedList = Arrays.asList(storedArray);
                for (Resource resource : neededResouces) {
                    if (!(resource instanceof FileResource)) continue;
                    FileResource file = (FileResource) resource;
                    String name = file.getName();
                    if (!storedList.contains(name)) {
                        absents.add(name);
                    }
                }
            }
            return absents;
        }

        /**
         * True only when the previous list holds a file resource with the same name that is not
         * equal to the given one. A name missing from the list yields false. Example: last "a.png"
         * with URL u1 and current "a.png" with URL u2 is a change, if Resource equality compares
         * URLs.
         */
        private boolean isResourceChanged(List<Resource> resourceList, Resource resource) {
            for (Resource lastResource : resourceList) {
                if (!(lastResource instanceof FileResource) || !(resource instanceof FileResource)) {
                    continue;
                }
                FileResource lastFileResource = (FileResource) lastResource;
                if (lastFileResource.getName().equals(((FileResource) resource).getName()) && !lastFileResource.equals(resource)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Builds the download list holder by holder. Each holder's resources are narrowed by
         * density, checked against the disk, and then filtered by name rules for the check type. A
         * resource is taken when its file is missing, or when it differs from the entry of the
         * same name in the previous DownloadInfo.
         */
        private List<Resource> getRequiredResources(
                Checkables.Type type, DownloadInfo downloadInfo,
                List<String> absentFileNames, List<ResourceHolder> holders) {
            List<Resource> requiredResources = new ArrayList<>();
            // NOTHING never requires anything, so run reports success without starting any stage.
            if (type == Checkables.Type.NOTHING) return requiredResources;
            // With no stored DownloadInfo this stays empty, isResourceChanged always returns
            // false, and only files missing on disk are selected.
            List<Resource> lastResources = new ArrayList<>();
            if (downloadInfo != null) {
                lastResources = downloadInfo.getResources();
            }
            for (ResourceHolder holder : holders) {
                if (holder == null) continue;
                List<Resource> gamesResources = holder.getResources();
                // From here on only FileResources remain, which is why the loops below cast to
                // FileResource without checking.
                gamesResources = filterResourcesByDensity(gamesResources);
                List<String> absents = getAbsentFiles(gamesResources);
                GameInfo gameInfo = null;
                if (holder instanceof Game) {
                    gameInfo = ((Game) holder).getGameInfo();
                }
                switch (type) {
                    case UI_SYNC:
                        for (Resource gameResource : gamesResources) {
                            String resourceName = ((FileResource) gameResource).getName();
                            // isResourceToLoad decides from the name alone whether this resource
                            // belongs to the current check type.
                            if (!Resource.isResourceToLoad(resourceName, type)) continue;
                            // remove returns true only once per name, so a missing file is queued
                            // once; a present file is queued only if it changed since the last
                            // download.
                            if (absents.remove(resourceName)) {
                                requiredResources.add(gameResource);
                            } else if (isResourceChanged(lastResources, gameResource)) {
                                requiredResources.add(gameResource);
                            }
                        }
                        break;
                    case MAIN_LIST:
                        // For a VSEPOSTO game, previously downloaded entries named
                        // "android_vseposto..." that have no equal counterpart of the same name in
                        // the holder are pruned before selection. They are saved out of
                        // DownloadInfo and their files are deleted by mask.
                        if (gameInfo != null && gameInfo.getType() != null && gameInfo.getType().equals(GameType.VSEPOSTO)) {
                            List<Resource> toRemove = new LinkedList<>();
                            for (Resource res : lastResources) {
                                FileResource resFile = (FileResource) res;
                                if (resFile.getName().startsWith("android_vseposto")) {
                                    boolean found = false;
                                    for (Resource holderRes : gamesResources) {
                                        if (resFile.getName().equals(((FileResource) holderRes).getName()) && resFile.equals(holderRes)) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        toRemove.add(res);
                                    }
                                }
                            }
                            // The pruned list is saved before files are deleted, so the stored
                            // record never lists files that were already removed.
                            if (toRemove.size() > 0) {
                                lastResources.removeAll(toRemove);
                                downloadInfo.setResources(lastResources);
                                downloadInfo.save(getApplicationContext());
                                for (Resource res : toRemove) {
                                    ResourceStorage.removeFilesByMask(getApplicationContext(), ((FileResource) res).getName());
                                }
                            }
                        }
                        for (Resource gameResource : gamesResources) {
                            String resourceName = ((FileResource) gameResource).getName();
                            if (!Resource.isResourceToLoad(resourceName, type)) continue;
                            if (absents.remove(resourceName)) {
                                requiredResources.add(gameResource);
                            } else if (isResourceChanged(lastResources, gameResource)) {
                                requiredResources.add(gameResource);
                            }
                        }
                        break;
                    case MOMENTARY_LIST:
                        // Only holders whose game info is marked instant take part in this check
                        // type.
                        if (gameInfo != null && gameInfo.isInstant()) {
                            for (Resource gameResource : gamesResources) {
                                String resourceName = ((FileResource) gameResource).getName();
                                if (!Resource.isResourceToLoad(resourceName, type)) continue;
                                if (absents.remove(resourceName)) {
                                    requiredResources.add(gameResource);
                                } else if (isResourceChanged(lastResources, gameResource)) {
                                    requiredResources.add(gameResource);
                                }
                            }
                        }
                        break;
                    case VSEPOSTO_ARCHIVE:
                        if (gameInfo != null && gameInfo.getType() != null && gameInfo.getType().equals(GameType.VSEPOSTO)) {
                            // The draw number comes from the WorkRunnable constructor, so the
                            // prefixes limit loading to that one archived draw.
                            String[] filters = Resource.getVsepostoArchivePrefixes(drawNum);
                            for (Resource gameResource : gamesResources) {
                                String resourceName = ((FileResource) gameResource).getName();
                                if (!Resource.isResourceToLoad(resourceName, filters)) continue;
                                if (absents.remove(resourceName)) {
                                    requiredResources.add(gameResource);
                                } else if (isResourceChanged(lastResources, gameResource)) {
                                    requiredResources.add(gameResource);
                                }
                            }
                        }
                        break;
                    case VSEPOSTO_LIST:
                        if (gameInfo != null && gameInfo.getType() != null && gameInfo.getType().equals(GameType.VSEPOSTO)) {
                            // getGameDraws must not return null here, because draws.length is read
                            // without a check.
                            DrawInfoMonolottery[] draws = gameInfo.getGameDraws();
                            int[] drawNums = new int[draws.length];
                            for (int i = 0; i < draws.length; ++i) {
                                DrawInfoMonolottery draw = draws[i];
                                drawNums[i] = draw.getDraw_number();
                            }
                            String[] filters = Resource.getVsepostoListPrefixes(drawNums);
                            for (Resource gameResource : gamesResources) {
                                String resourceName = ((FileResource) gameResource).getName();
                                if (!Resource.isResourceToLoad(resourceName, filters)) continue;
                                if (absents.remove(resourceName)) {
                                    requiredResources.add(gameResource);
                                } else if (isResourceChanged(lastResources, gameResource)) {
                                    requiredResources.add(gameResource);
                                }
                            }
                            // Prunes stored VSEPOSTO entries that mention none of the current draw
                            // numbers; list-cell images and names containing "money" are always
                            // kept. The match is on a substring: with drawNums {1}, a name
                            // containing "14" counts as found and is kept.
                            List<Resource> toRemove = new LinkedList<>();
                            for (Resource res : lastResources) {
                                String resName = ((FileResource) res).getName();
                                if (resName.startsWith("android_vseposto") &&
                                        !resName.contains("_list_cell_image_") && !resName.contains("money")) {
                                    boolean found = false;
                                    for (int num : drawNums) {
                                        if (resName.contains(String.valueOf(num))) {
                                            found = true;
                                            break;
                                        }
                                    }
                                    if (!found) {
                                        toRemove.add(res);
                                    }
                                }
                            }
                            if (toRemove.size() > 0) {
                                lastResources.removeAll(toRemove);
                                downloadInfo.setResources(lastResources);
                                downloadInfo.save(getApplicationContext());
                                for (Resource res : toRemove) {
                                    ResourceStorage.removeFilesByMask(getApplicationContext(), ((FileResource) res).getName());
                                }
                            }
                        }
                        break;
                    // TICKETS and CART share the same selection; isResourceToLoad receives the
                    // actual type, so their name rules can still differ.
                    case TICKETS:
                    case CART:
                        for (Resource gameResource : gamesResources) {
                            String resourceName = ((FileResource) gameResource).getName();
                            if (!Resource.isResourceToLoad(resourceName, type)) continue;
                            if (absents.remove(resourceName)) {
                                requiredResources.add(gameResource);
                            } else if (isResourceChanged(lastResources, gameResource)) {
                                requiredResources.add(gameResource);
                            }
                        }
                        break;
                    case RESULTS:
                        for (Resource gameResource : gamesResources) {
                            String resourceName = ((FileResource) gameResource).getName();
                            if (!Resource.isResourceToLoad(resourceName, type)) continue;
                            if (absents.remove(resourceName)) {
                                requiredResources.add(gameResource);
                            } else if (isResourceChanged(lastResources, gameResource)) {
                                requiredResources.add(gameResource);
                            }
                        }
                        break;
                    case CHECK_TICKET:
                        for (Resource gameResource : gamesResources) {
                            String resourceName = ((FileResource) gameResource).getName();
                            if (!Resource.isResourceToLoad(resourceName, type)) continue;
                            if (absents.remove(resourceName)) {
                                requiredResources.add(gameResource);
                            } else if (isResourceChanged(lastResources, gameResource)) {
                                requiredResources.add(gameResource);
                            }
                        }
                        break;
                    case GAME_SYNC:
                        // The holder whose id equals gameId gets game-specific prefixes, every
                        // other Group gets the common prefixes, and any other holder contributes
                        // nothing.
                        if (holder.getId().equals(gameId)) {
                            String[] filters = Resource.getGameSyncPrefixes(ResourceService.this, gameId);
                            for (Resource gameResource : gamesResources) {
                                String resourceName = ((FileResource) gameResource).getName();
                                if (Resource.isResourceToLoad(resourceName, filters)) {
                                    if (absents.remove(resourceName)) {
                                        requiredResources.add(gameResource);
                                    } else if (isResourceChanged(lastResources, gameResource)) {
                                        requiredResources.add(gameResource);
                                    }
                                }
                            }
                        } else if (holder instanceof Group) {
                            String[] filters = Resource.getCommonGameSyncPrefixes(ResourceService.this, gameId);
                            for (Resource gameResource : gamesResources) {
                                String resourceName = ((FileResource) gameResource).getName();
                                if (Resource.isResourceToLoad(resourceName, filters)) {
                                    if (absents.remove(resourceName)) {
                                        requiredResources.add(gameResource);
                                    } else if (isResourceChanged(lastResources, gameResource)) {
                                        requiredResources.add(gameResource);
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            return requiredResources;
        }

        @Override
        public void run() {
            // The start time is stored in mOverallTime so that done can log the duration of the
            // whole pass, whichever branch ends it.
            long time = System.currentTimeMillis();
            ResourceService.this.mOverallTime = time;
            // A recent successful check of the same type and game skips all network work and is
            // reported as success.
            if (Checkables.IsCheckTimeFresh(ResourceService.this, type, gameId)) {
                Log.v(LOG_TAG, "Resources (" + type.name() + ", " + gameId + ") were synchronized less then 30 mins ago");
                done(type, gameId, drawNum, true);
                return;
            }
            Context context = getApplicationContext();

            Log.v(LOG_TAG, "Synchronizing...");
            time = System.currentTimeMillis();

            // A null result means the holders could not be fetched, and the pass ends as a failure
            // below.
            List<ResourceHolder> resHolders = ResourceClient.getGames(context);
            logTime("Games have been downloaded and stored", time);

            // The update check is posted before the null test, so it runs even when fetching the
            // holders failed.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UpdateHelper.check();
                }
            });

            time = System.currentTimeMillis();
            if (resHolders == null) {
                Log.v(LOG_TAG, "No games downloaded");
                done(type, gameId, drawNum, false);
                return;
            }

            List<String> absentFileNames = new ArrayList<>();
            logTime("Calculating resources done", time);
            time = System.currentTimeMillis();

            // read returns null when nothing is stored yet; the debug log guards against that
            // case.
            DownloadInfo downloadInfo = DownloadInfo.read(context);
            Log.d("", "------------ before get required " + (downloadInfo != null ? downloadInfo.getResources().size() : null));
            List<Resource> requiredResources = getRequiredResources(type, downloadInfo, absentFileNames, resHolders);

            // Nothing to fetch ends as a success and leaves any stored stage state untouched.
            if (requiredResources.size() == 0) {
                Log.v(LOG_TAG, "No new resources required.");
                done(type, gameId, drawNum, true);
                return;
            } else {
                // Tells the listener that a download will start; the VSEPOSTO callback variant
                // also receives the draw number.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (CALLBACK != null) {
                            if (CALLBACK instanceof CMSR.OnCheckCallbackVseposto) {
                                ((CMSR.OnCheckCallbackVseposto) CALLBACK).onDownloadNeeded(type, drawNum);
                            } else { CALLBACK.onDownloadNeeded(type); }
                        }
                    }
                });
            }

            // Sorting makes both the hash and the download order independent of holder order;
            // Resource must be Comparable for this call.
            Collections.sort(requiredResources);

            String resHash = getHash(requiredResources);
            logTime("Got resources' hash", time);
            time = System.currentTimeMillis();

            // A new pipeline starts when there is no record, or when the state is 105 (written by
            // DoneRunnable after a failure) or 102 (RemoveTask's finish state). Any other stored
            // state is kept, and the switch below resumes that stage with the freshly computed
            // list and hash.
            if (downloadInfo == null ||
                    downloadInfo.getState() == 105 ||
                    downloadInfo.getState() == 102) {
                // Leftover temporary files are cleared before a new pipeline; any status other
                // than 200 aborts the pass as a failure.
                if (ResourceStorage.removeTempFiles(context) != 200) {
                    Log.v(LOG_TAG, "Error removing temporary files.");
                    done(type, gameId, drawNum, false);
                    return;
                }
                // When an earlier record exists, getModifiedResources decides which entries are
                // stored in the new record instead of the plain required list.
                List<Resource> modifiedResources = requiredResources;
                if (downloadInfo != null) {
                    modifiedResources = downloadInfo.getModifiedResources(requiredResources);
                }
                downloadInfo = new DownloadInfo(System.currentTimeMillis(), modifiedResources, resHash);
                // 103 is ZipDownloader's start state, so the switch below begins with the first
                // stage.
                downloadInfo.setState(103);
                downloadInfo.save(context);
            }
            logTime("res download info", time);
            // Defaults to 200, so a stored state matching no case ends as a success without
            // running any stage.
            int status = 200;
            // Each stage falls through to the next one unless it fails
            switch (downloadInfo.getState()) {
                case 103:
                    // Only status 100 stops the chain. Any other non-200 status falls through, but
                    // it has not advanced the stored state, so the next stage's check fails and
                    // returns 100.
                    status = new ZipDownloader(requiredResources, resHash).work(context);
                    if (status == 100) break;

                case 166:
                    status = new Unzipper().work(context);
                    if (status == 100) break;

                case 101:
                    status = new CopyTask(requiredResources).work(context);
                    if (status == 100) break;

                case 104:
                    status = new RemoveTask().work(context);
                    break;
                default:
                    break;
            }
            // Only 100 counts as failure; done then marks the stored record with 105 through
            // DoneRunnable, which forces a fresh pipeline next time.
            if (status == 100) {
                Log.v(LOG_TAG, "There was an error during the work.");
                done(type, gameId, drawNum, false);
            } else {
                ResourceService.this.done(type, gameId, drawNum, true);
            }
        }
    }

    /**
     * Written by the worker thread at the start of run and read in done for the total-time log.
     */
    private long mOverallTime;

    private void logTime(String actionDone, long lastTime) {
        long now = System.currentTimeMillis();
        Log.v(LOG_TAG, actionDone + " in " + (now - lastTime) + " ms.");
    }

    /**
     * Static state readable and writable from outside; done resets it to 11 at the end of every
     * pass.
     */
    private static int STATE = 11;
    public static int getState() { return STATE; }
    public static void setState(int state) { STATE = state; }

    /**
     * Posted by done and run on the handler thread, so callbacks and preference writes happen
     * there rather than on the worker thread.
     */
    private class DoneRunnable implements Runnable {
        private Checkables.Type type;
        boolean success;
        int drawNum;

        public DoneRunnable(Checkables.Type type, int drawNum, boolean success) {
            this.type = type;
            this.success = success;
            this.drawNum = drawNum;
        }

        @Override
        public void run() {
            if (CALLBACK != null) {
                if (success) {
                    if (CALLBACK instanceof CMSR.OnCheckCallbackVseposto) {
                        ((CMSR.OnCheckCallbackVseposto) CALLBACK).onChecked(type, drawNum);
                    } else {CALLBACK.onChecked(type);}
                } else {
                    // The error callback carries no type or draw number, unlike the success
                    // callbacks.
                    CALLBACK.onError();
                }
            }
            if (success) {
                SharedPreferences prefs = LocalPersistence.getPreferences(getApplicationContext());
                // A missing preference counts as a first launch; the first successful pass writes
                // false once, and later passes do not write again.
                if (prefs.getBoolean("ru.evtetra.mobile.pref.first_launch", true)) {
                    prefs.edit().putBoolean("ru.evtetra.mobile.pref.first_launch", false).apply();
                }
            } else {
                // Reads the record again rather than using the worker's copy, and marks it 105 so
                // the next run starts a new pipeline instead of resuming.
                DownloadInfo downloadInfo = DownloadInfo.read(getApplicationContext());
                if (downloadInfo != null) {
                    downloadInfo.setState(105);
                    downloadInfo.save(getApplicationContext());
                }
            }
        }
    }

    /**
     * Ends a pass: posts the result, records the check time only on success so that a failed check
     * is retried on the next start, and then stops the service. stopSelf without a start id stops
     * the service even if another worker thread started by a later command is still running.
     */
    private void done(Checkables.Type type, String gameId, int drawNum, boolean success) {
        logTime("Work done", mOverallTime);
        STATE = 11;
        mHandler.post(new DoneRunnable(type, drawNum, success));
        if (success) {
            Checkables.setCheckTime(this, type, gameId, System.currentTimeMillis());
        }
        stopSelf();
    }

    /**
     * Reads the optional extras; a null intent, as a sticky restart may deliver, leaves type
     * NOTHING. Such a run still fetches the holders and then reports success with nothing to
     * download.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Checkables.Type type = Checkables.Type.NOTHING;
        String gameId = null;
        int drawNumber = 0;
        if (intent != null) {
            if (intent.hasExtra(INTENT_CHECK_DRAW_NUM)) {
                // getExtras is non-null here because hasExtra just returned true.
                drawNumber = intent.getExtras().getInt(INTENT_CHECK_DRAW_NUM, 0);
            }
            if (intent.hasExtra(INTENT_CHECK_GAME_ID)) {
                gameId = intent.getExtras().getString(INTENT_CHECK_GAME_ID);
            }
            if (intent.hasExtra(INTENT_CHECK_TYPE)) {
                type = (Checkables.Type) intent.getSerializableExtra(INTENT_CHECK_TYPE);
            }
        }
        // Draw number 0 means "no draw", so precedence is draw number, then game id, then check
        // type; a game id sent together with a draw number is ignored.
        if (drawNumber != 0) {
            new Thread(new WorkRunnable(drawNumber)).start();
        } else if (gameId != null) {
            new Thread(new WorkRunnable(gameId)).start();
        } else {
            new Thread(new WorkRunnable(type)).start();
        }
        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent.
        return START_STICKY;
    }

    /**
     * Template for one pipeline stage. A stage runs only when the stored DownloadInfo state equals
     * its start state, and on status 200 it persists its finish state, which is the next stage's
     * start state.
     */
    private abstract class ResourceAction {
        /**
         * Returns 100 without running when check fails. On 200 it advances the stored state; any
         * other status leaves the state unchanged and logs the failure message.
         */
        final int work(Context context) {
            long time = System.currentTimeMillis();
            int status;
            if (check(context)) {
                status = performAction(context);
                if (status == 200) {
                    // The record is assumed non-null here because check has just read it
                    // successfully.
                    DownloadInfo info = DownloadInfo.read(context);
                    info.setState(getFinishState());
                    info.save(context);
                    logTime(getSuccessMessage(), time);
                } else {
                    Log.e(LOG_TAG, getFailureMessage());
                }
            } else {
                status = 100;
            }
            return status;
        }
        /**
         * Requires a stored record whose state matches this stage before asking the stage-specific
         * availability test.
         */
        final boolean check(Context context) {
            DownloadInfo info = DownloadInfo.read(context);
            if (info == null || info.getState() != getStartState()) {
                return false;
            }
            return checkAvailable(context);
        }

        abstract int performAction(Context context);

        abstract int getStartState();
        abstract int getFinishState();
        abstract boolean checkAvailable(Context context);

        abstract String getSuccessMessage();
        abstract String getFailureMessage();
    }

    private class ZipDownloader extends ResourceAction {
        /**
         * Up to 10 download attempts while each attempt returns 100.
         */
        private final int REPEAT_COUNT = 10;

        private List<Resource> mRequiredResources;
        private String mResHash;

        ZipDownloader(List<Resource> requiredResources, String resHash) {
            mRequiredResources = requiredResources;
            mResHash = resHash;
        }

        @Override
        int performAction(Context context) {
            int status = 100;
            int i = 0;
            // Retries stop at the first status other than 100. For example, results 100, 100, 200
            // mean three calls and 200 is returned; ten results of 100 return 100.
            while (i < REPEAT_COUNT && status == 100) {
                status = ResourceClient.downloadZip(context, mRequiredResources, mResHash);
                ++i;
            }
            return status;
        }

        @Override
        int getStartState() {
            return 103;
        }

        @Override
        int getFinishState() {
            return 166;
        }

        @Override
        boolean checkAvailable(Context context) { return true; }


        @Override
        String getSuccessMessage() { return "Zip has been downloaded"; }

        @Override
        String getFailureMessage() { return "Couldn't download zip."; }
    }

    private class Unzipper extends ResourceAction {
        private final int REPEAT_COUNT = 2;

        @Override
        int performAction(Context context) {
            int status = 100;
            int i = 0;
            while (i < REPEAT_COUNT && status == 100) {
                status = ZipUtils.unzipArchive(context);
                ++i;
            }
            // The low-storage toast appears only when every unzip attempt failed and the storage
            // broadcast flag is set.
            if (status == 100 && ResourceStorage.STORAGE_LOW) {
                mHandler.post(new ToastRunnable(
                        context,
                        "Недостаточно свободного места для синхронизации ресурсов."
                ));
            }
            return status;
        }

        @Override
        int getStartState() {
            return 166;
        }

        @Override
        int getFinishState() {
            return 101;
        }

        @Override
        boolean checkAvailable(Context context) { return true; }


        @Override
        String getSuccessMessage() { return "Resource archive has been unzipped"; }

        @Override
        String getFailureMessage() { return "Couldn't unzip archive."; }

    }

    private class CopyTask extends ResourceAction {
        private final int REPEAT_COUNT = 2;

        private List<Resource> mRequiredResources;

        CopyTask(List<Resource> requiredResources) {
            mRequiredResources = requiredResources;
        }

        @Override
        int performAction(Context context) {
            int i = 0;
            int status = 100;
            while (i < REPEAT_COUNT && status == 100) {
                status = ResourceStorage.copyFiles(context, mRequiredResources);
                ++i;
            }
            return status;
        }

        @Override
        int getStartState() {
            return 101;
        }

        @Override
        int getFinishState() {
            return 104;
        }

        /**
         * Refuses to copy when the free space is smaller than the total size of the temporary
         * resources. It then shows a toast, and work turns the false result into status 100.
         */
        @Override
        boolean checkAvailable(Context context) {
            if (context == null) return false;
            long freeSpace = ResourceStorage.freeSpaceAvailable(context);
            long requiredSpace = ResourceStorage.tempResourcesSize(context);
            if (freeSpace < requiredSpace) {
                mHandler.post(new ToastRunnable(
                        context,
                        "Недостаточно свободного места для синхронизации ресурсов."
                ));
                return false;
            }
            return true;
        }


        @Override
        String getSuccessMessage() { return "Resources have been copied to working directory"; }

        @Override
        String getFailureMessage() { return "Couldn't copy resources from temporary directory."; }

    }


    /**
     * Last stage; its finish state 102 lets the next run in run start a new pipeline.
     */
    private class RemoveTask extends ResourceAction {
        private final int REPEAT_COUNT = 10;

        @Override
        int performAction(Context context) {
            int i = 0;
            int status = 100;
            while (i < REPEAT_COUNT && status == 100) {
                status = ResourceStorage.removeTempFiles(context);
                ++i;
            }
            return status;
        }

        @Override
        int getStartState() {
            return 104;
        }

        @Override
        int getFinishState() {
            return 102;
        }

        @Override
        boolean checkAvailable(Context context) { return true; }


        @Override
        String getSuccessMessage() { return "Temporary files have been removed"; }

        @Override
        String getFailureMessage() { return "Couldn't remove temporary files."; }

    }

    /**
     * Toasts need a thread with a Looper, which is why every ToastRunnable is posted to mHandler
     * instead of run on the worker thread.
     */
    private class ToastRunnable implements Runnable {
        private Context mContext;
        private String mMessage;

        public ToastRunnable(Context context, String message) {
            mContext = context;
            mMessage = message;
        }

        @Override
        public void run() {
            Toast.makeText(mContext, mMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hashes PREFIX followed by each resource URL in list order, so the caller must sort the list
     * first for the hash to be stable. Every entry must be a FileResource. The result is null when
     * MD5 is unavailable.
     */
    private String getHash(List<Resource> resources) {
        StringBuilder sb = new StringBuilder(PREFIX);
        for (Resource resource : resources) {
            sb.append(((FileResource) resource).getUrl());
        }
        String hashText;
        hashText = md5(sb.toString());

        return hashText;
    }

    private String md5(String string) {
        String hashText = null;
        try {
            MessageDigest messageDigest;
            messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII URLs hash according to that
            // encoding.
            messageDigest.update(string.getBytes());
            byte[] messageDigestMD5 = messageDigest.digest();
            StringBuilder stringBuffer = new StringBuilder();
            for (byte bytes : messageDigestMD5) {
                // Masking with 0xFF turns the signed byte into 0..255 and padding keeps two
                // digits: byte -1 gives "ff" and byte 10 gives "0a", so the result is always 32
                // hex characters.
                String part = Integer.toHexString(bytes & 0xFF);
                while (part.length() < 2)
                    part = "0" + part;
                stringBuffer.append(part);
            }
            hashText = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            // hash stays null
        }
        return hashText;
    }

    /**
     * Binding is not supported; the service is controlled only through start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private BroadcastReceiver mStorageReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Binds the handler to the looper of the thread running onCreate, which every posted
        // runnable then uses.
        mHandler = new Handler();
        // Listens for both the low-storage and storage-ok broadcasts so that the global flag can
        // be set and cleared.
        IntentFilter filter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
        filter.addAction(Intent.ACTION_DEVICE_STORAGE_OK);
        mStorageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // STORAGE_LOW is a static flag in ResourceStorage; Unzipper reads it after a
                // failed unzip.
                if (intent.getAction().equals(Intent.ACTION_DEVICE_STORAGE_LOW)) {
                    ResourceStorage.STORAGE_LOW = true;
                }
                if (intent.getAction().equals(Intent.ACTION_DEVICE_STORAGE_OK)) {
                    ResourceStorage.STORAGE_LOW = false;
                }
            }
        };
        // Registered on the application context, so onDestroy must unregister it on the same
        // context.
        getApplicationContext().registerReceiver(mStorageReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps the receiver from outliving the service.
        getApplicationContext().unregisterReceiver(mStorageReceiver);
        super.onDestroy();
    }
}
