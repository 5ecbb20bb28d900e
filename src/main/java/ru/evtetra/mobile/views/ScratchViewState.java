/*
 * Serializable snapshot of a ScratchView's strokes, recorded move points, hot-point map,
 * visibility, tag and display flags. ScratchView.getState builds it for SavedState, and
 * restoreState reads it back field by field after deserialization.
 */
package ru.evtetra.mobile.views;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.evtetra.mobile.objects.SerializablePath;
import ru.evtetra.mobile.objects.SerializablePoint;

public class ScratchViewState implements Serializable {

    private Map<SerializablePoint, Boolean> hotPoints;
    private ArrayList<SerializablePath> pathList;
    private int visibility;
    private Object tag;
    private boolean isEndNotified;
    private List<SerializablePoint> mPointList = new ArrayList<SerializablePoint>();
    private boolean isScratchMeOn = true;
    private boolean isRounded = false;

    /**
     * Stores the given references as they are, so until serialization it shares the view's live
     * list and map.
     */
    public ScratchViewState(ArrayList<SerializablePath> msPathList, Map<SerializablePoint, Boolean> hotPoints, int visibility, Object tag, boolean isEndNotified, List<SerializablePoint> mPointList, boolean isScratchMeOn, boolean isRounded) {
        this.hotPoints = hotPoints;
        this.pathList = msPathList;
        this.visibility = visibility;
        this.tag = tag;
        this.isEndNotified = isEndNotified;
        this.mPointList = mPointList;
        this.isScratchMeOn = isScratchMeOn;
        this.isRounded = isRounded;
    }

    public ArrayList<SerializablePath> getPathList() {
        return pathList;
    }

    public int getVisibility() {
        return visibility;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Returns isEndNotified; ScratchView uses it to keep a one-shot END from repeating after a
     * restore.
     */
    public boolean getIsIndNotified() {
        return isEndNotified;
    }

    public Map<SerializablePoint, Boolean> getHotPoints() {
        return hotPoints;
    }

    public List<SerializablePoint> getmPointList() {
        return mPointList;
    }

    public boolean isScratchMeOn() {
        return isScratchMeOn;
    }

    public boolean isRounded() {
        return isRounded;
    }
}
