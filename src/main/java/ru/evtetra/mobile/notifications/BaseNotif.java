package ru.evtetra.mobile.notifications;

import android.app.PendingIntent;
import android.content.Context;

import java.io.Serializable;

/**
 * Base type for push notifications. NotifFactory sets message, id and action after construction;
 * subclasses built in other ways keep the defaults (null and 0).
 */
public abstract class BaseNotif implements Serializable {

    //Актион, пришедший в GCM.
    protected String action;

    //Id, пришедший в GCM.
    protected long id;

    //Сообщение в нотифе.
    protected String message;

    //Постоянные Id нотифов.
    public static final int MAIN_ACTIVITY_NOTIF_ID = 100;
    /**
     * Each type posts under one fixed id, so a new push of the same type replaces the one already
     * shown instead of adding another.
     */
    public static final int TICKET_INFO_NOTIF_ID = 101;
    public static final int UPDATE_NOTIF_ID = 102;
    public static final int INSTANT_NOTIF_ID = 103;
    public static final int TICKETS_NOTIF_ID = 105;
    public static final int PLAY_DRAW_NOTIF_ID = 106;
    public static final int INSTANT_BUY_NOTIF_ID = 107;
    public static final int SUPPORT_CHAT_NOTIF_ID = 108;

    //Используемые в GCM тэги action.
    public static final String TICKET_ACTION_WAITING = "RWA";
    /**
     * Ticket actions also select the tab that TicketsNotif opens.
     */
    public static final String TICKET_ACTION_ALL = "RA";
    public static final String TICKET_ACTION_ARCHIVE = "RAR";
    public static final String TICKET_ACTION_GIFTED = "RG";
    public static final String TICKET_ACTION_WON = "RWO";

    public static final String MAIN_ACTIVITY_ACTION = "L";
    public static final String PLAY_DRAW_ACTION = "LP";
    public static final String INSTANT_BUY_ACTION = "LB";
    public static final String UPDATE_ACTION = "U";

    //Возвращает, включен ли этот тип нотифа в настройках.
    public abstract boolean isEnabled(Context context);

    //Для разных типов нотифов переопределен.
    public abstract int getNotifId();

    public abstract String getMessage();

    //Возвращает PendingIntent, который запускается при нажатии на нотиф.
    public abstract PendingIntent getPendingIntent(Context context);

    public long getId(){
        return id;
    }

}
