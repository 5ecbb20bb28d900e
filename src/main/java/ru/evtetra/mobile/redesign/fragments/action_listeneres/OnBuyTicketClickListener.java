/*
 * Callback interface with one no-argument, void method that an implementer supplies to react when
 * a ticket purchase is requested.
 */
package ru.evtetra.mobile.redesign.fragments.action_listeneres;

public interface OnBuyTicketClickListener {

    void onClickBuyTicket();
}
