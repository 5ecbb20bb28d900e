/*
 * Integer view types for chat rows. MessageItem produces them and MessagesAdapter switches on
 * them, so each value must stay distinct.
 */
package ru.evtetra.mobile.redesign.chat;

public class ViewType {
    public static final int OPERATOR = 0;
    public static final int VISITOR = 1;
    public static final int INFO = 2;
    public static final int INFO_OPERATOR_BUSY = 3;
    public static final int FILE_FROM_OPERATOR = 4;
    public static final int FILE_FROM_VISITOR = 5;
}
