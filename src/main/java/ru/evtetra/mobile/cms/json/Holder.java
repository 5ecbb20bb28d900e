/*
 * Top-level CMS game object: its name, type, parent and external ids, visibility flags, the nested
 * Data, and the lists of waiting and game draws. The draw lists start empty, so keys missing from
 * the JSON give empty lists rather than null.
 */
package ru.evtetra.mobile.cms.json;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON с элементом data, который содержит больше полезной информации об игровом объекте.
 */
public class Holder {
    String name_ru;
    /**
     * Null if the JSON has no "data" element. The three sale getters below dereference it without
     * checking, so they throw NullPointerException in that case.
     */
    Data data;
    String type;
    String parentId;
    List<DrawInfoMonolottery> waitingDraws = new ArrayList<DrawInfoMonolottery>();
    List<DrawInfoMonolottery> gameDraws = new ArrayList<DrawInfoMonolottery>();
    String _id;

    /**
     * Delegates to data, like the two getters after it.
     */
    public String getDraw_startsale_date() {
        return data.getDraw_startsale_date();
    }

    public String getDraw_stopsale_date() {
        return data.getDraw_stopsale_date();
    }

    public boolean getSaleAvailable() {
        return data.getSaleAvailable();
    }

    public String get_id() {
        return _id;
    }


    String ext_id;
    int available;
    boolean visibleInResults;
    boolean visibleInChecking;
    boolean visibleInReceipts;

    public int getAvailable() {
        return available;
    }

    public boolean isVisibleInResults() {
        return visibleInResults;
    }

    public boolean isVisibleInChecking() {
        return visibleInChecking;
    }

    public boolean isVisibleInReceipts() {
        return visibleInReceipts;
    }

    public String getExt_id() {
        return ext_id;
    }

    public String getType() {
        return type;
    }

    public String getParentId() {
        return parentId;
    }


    public String json;

    public Data getData() {
        return data;
    }

    public String getName_ru() {
        return name_ru;
    }


    public List<DrawInfoMonolottery> getWaitingDraws() {
        return waitingDraws;
    }

    public List<DrawInfoMonolottery> getGameDraws() {
        return gameDraws;
    }
}
