/*
 * Records the last downloaded resource archive as its date, hash, resource list and a numeric
 * processing stage, stored as one serialized object under CMS_LAST_DOWNLOAD. getModifiedResources
 * merges a newer resource list into the stored one in place, and save and read write and load the
 * whole object.
 */
package ru.evtetra.mobile.cms;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.stuff.LocalPersistence;

/**
 * Класс с информацией о скачанных файлах и о состояние скачивания архива
 */
public class DownloadInfo implements Serializable {

    private long mDate;
    private String mHash;

    /**
     * Holds one of the STATE_ codes below once it is set; a new object starts at 0, which matches
     * none of them.
     */
    private int mState;

    public final static int STATE_DONE = 0x66;
    public final static int STATE_NEW = 0x67;
    public final static int STATE_UNZIPPED = 0x65;
    public final static int STATE_ERROR = 0x69;
    public final static int STATE_RESOURCES_COPIED = 0x68;
    public final static int STATE_DOWNLOADED_ZIP = 0xA6;

    private List<Resource> mResources;

    public DownloadInfo(long date, List<Resource> resources, String hash) {
        mDate = date;
        mHash = hash;
        mResources = resources;
    }

    /**
     * Every resource in both lists must be a FileResource, or the cast fails. Each stored entry
     * that shares a name with an incoming one is replaced when the two are not equal. Unknown
     * names are appended after the scan, with duplicates by equals added only once. For example,
     * stored [a v1, b] and incoming [a v2, c] give [a v2, b, c].
     */
    public List<Resource> getModifiedResources(List<Resource> modifiedResources) {
        List<Resource> lAdd = new ArrayList<>();
        for (Resource modifiedRes : modifiedResources) {
            FileResource modifiedFileResource = (FileResource) modifiedRes;
            boolean found = false;
            for (int index = 0; index < mResources.size(); index++) {
                FileResource fileResource = (FileResource) mResources.get(index);
                if (modifiedFileResource.getName().equals(fileResource.getName())) {
                    found = true;
                    if (!fileResource.equals(modifiedFileResource)) {
                        mResources.set(index, modifiedFileResource);
                    }//if
                }//if
            }//for
            if (!found && !lAdd.contains(modifiedFileResource)) {
                lAdd.add(modifiedFileResource);
            }//if
        }//for
        // The stored list itself is changed and returned, so the caller and this object share the
        // same list.
        mResources.addAll(lAdd);
        return mResources;
    }//getModifiedResources

    public String getHash() {
        return mHash;
    }

    public void setHash(String hash) {
        mHash = hash;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        this.mDate = date;
    }

    public List<Resource> getResources() {
        return mResources;
    }

    public void setResources(List<Resource> resources) {
        this.mResources = resources;
    }

    public int getState() {
        return mState;
    }

    public void setState(int stage) {
        this.mState = stage;
    }

    /**
     * Сохраняем наш объект локально в виде файла
     */
    public void save(Context context) {
        Log.d("", "------------ save " + mResources.size());
        LocalPersistence.writeObjectToFile(context, this, "CMS_LAST_DOWNLOAD");
    }//save

    /**
     * Читаем итнформацию о скачанных файлах из файла
     */
    public static DownloadInfo read(Context context) {
        return (DownloadInfo) LocalPersistence.readObjectFromFile(context, "CMS_LAST_DOWNLOAD");
    }//read

}//DownloadInfo
