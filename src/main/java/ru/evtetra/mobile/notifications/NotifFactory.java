/*
 * Turns the extras of a GCM message into one BaseNotif subclass, or null when the message is not
 * usable. It reads the screen tag as the action, plus the parameter, the text and a numeric id. It
 * picks the subclass by action, then fills the shared message, id and action fields that the
 * subclasses later read when building and filtering notifications.
 */
package ru.evtetra.mobile.notifications;

import android.os.Bundle;

import ru.evtetra.mobile.stuff.GameType;

public class NotifFactory {

    //Тэги в GCM сообщении.
    private static final String EXTRA_PARAM = "p";
    private static final String EXTRA_SCREEN = "s";
    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_ID = "i";

    //Фабрика нотифов, возвращает нотиф в зависимости от полученных данных.
    public static BaseNotif getNotif(Bundle extrasBundle) {
        //Если extrasBundle пустой, сразу в игнор.
        if (extrasBundle == null){
            return null;
        }

        BaseNotif notif = null;

        //парсим bundle из GCM.
        String message;
        String action;
        String playDrawParam;
        long notifId;

        //По action сразу определим, этот нотиф наш или нет.
        action = extrasBundle.getString(EXTRA_SCREEN);
        playDrawParam = extrasBundle.getString(EXTRA_PARAM);
        message = extrasBundle.getString(EXTRA_MESSAGE);
        try {
            // Long.parseLong throws NumberFormatException on null as well as on non-numeric text,
            // so a missing id also ends here with null.
            notifId = Long.parseLong(extrasBundle.getString(EXTRA_ID));
        } catch (NumberFormatException e) {
            return notif;
        }

        //Если нет экшина или сообщения, нотиф не создаем.
        if (action == null || message == null) {
            return null;
        }

        //В зависимоти от action создаем нужный нотиф.
        if (action.equals(BaseNotif.MAIN_ACTIVITY_ACTION)) {
            notif = new MainActivityNotif(getGameType(playDrawParam));
        } else if (action.equals(BaseNotif.TICKET_ACTION_ALL) ||
                action.equals(BaseNotif.TICKET_ACTION_ARCHIVE) ||
                action.equals(BaseNotif.TICKET_ACTION_GIFTED) ||
                action.equals(BaseNotif.TICKET_ACTION_WAITING) ||
                action.equals(BaseNotif.TICKET_ACTION_WON)) {
            //Если параметр не тип игры, то это id билета.
            GameType gameType = getGameType(playDrawParam);
            // Example: action TICKET_ACTION_ALL with a parameter that matches no game's notif id,
            // such as a ticket number, gives a TicketInfoNotif. A matching parameter gives a
            // TicketsNotif opened on the tab named by the action.
            if (gameType == null) {
                notif = new TicketInfoNotif(playDrawParam);
            } else {
                notif = new TicketsNotif(gameType, action);
            }
        } else if (action.equals(BaseNotif.UPDATE_ACTION)) {
            notif = new UpdateNotif();
        } else if (action.equals(BaseNotif.PLAY_DRAW_ACTION)) {
            GameType gameType = getGameType(playDrawParam);
            // Play-draw and instant-buy pushes need a known game, so a missing or unmatched
            // parameter drops the whole push.
            if (gameType == null) {
                return null;
            }
            notif = new PlayDrawNotif(gameType);
        } else if (action.equals(BaseNotif.INSTANT_BUY_ACTION)) {
            GameType gameType = getGameType(playDrawParam);
            if (gameType == null) {
                return null;
            }
            notif = new InstantBuyNotif(gameType);
        }

        // An action that matched no branch leaves notif null, and null is returned unchanged.
        if (notif != null) {
            notif.message = message;
            notif.id = notifId;
            notif.action = action;
        }

        return notif;

    }

    /**
     * Linear search over every GameType value, comparing its notif id with the text; null input
     * and no match both give null.
     */
    private static GameType getGameType(String typeIdInString) {
        if (typeIdInString != null) {
            for (GameType type : GameType.values()) {
                if (type.getNotifId().equals(typeIdInString)) {
                    return type;
                }
            }
            return null;
        } else {
            return null;
        }
    }

}
