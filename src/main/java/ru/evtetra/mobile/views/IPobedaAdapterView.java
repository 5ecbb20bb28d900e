/*
 * Callbacks for a tap and for left or right horizontal flings on a view, each with an int.
 */
package ru.evtetra.mobile.views;

import android.view.View;

public interface IPobedaAdapterView {
    public void onTap(View clickedTicket, int activeTicketId);
    public void onHorizontalFlingLeft(View clickedTicket, int adapterPos);
    public void onHorizontalFlingRight(View clickedTicket, int adapterPos);
}
