/*
 * Connects the views of a MomentaryBuyActivity layout to the activity's fields and detaches them
 * again. bind looks up each view by id in the given source and casts the ones whose field has a
 * narrower type than View. unbind sets every one of those fields back to null.
 */
package ru.evtetra.mobile.activities;

import android.view.View;

import butterknife.ButterKnife;

import ru.evtetra.mobile.R;

public class MomentaryBuyActivity$$ViewBinder<T extends MomentaryBuyActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the layout, and the quoted text names the field
    // in that error.
    view = finder.findRequiredView(source, R.id.containerMain, "field 'containerMain'");
    target.containerMain = view;
    view = finder.findRequiredView(source, R.id.back, "field 'back'");
    target.back = view;
    view = finder.findRequiredView(source, R.id.roll, "field 'roll'");
    target.roll = finder.castView(view, R.id.roll, "field 'roll'");
    view = finder.findRequiredView(source, R.id.txtTicketCost, "field 'ticketCostTitle'");
    target.ticketCostTitle = finder.castView(view, R.id.txtTicketCost, "field 'ticketCostTitle'");
    view = finder.findRequiredView(source, R.id.txtTicketPlural, "field 'ticketsPlural'");
    target.ticketsPlural = finder.castView(view, R.id.txtTicketPlural, "field 'ticketsPlural'");
    view = finder.findRequiredView(source, R.id.btnBuyTickets, "field 'buttonBuyTickets'");
    target.buttonBuyTickets = finder.castView(view, R.id.btnBuyTickets, "field 'buttonBuyTickets'");
    view = finder.findRequiredView(source, R.id.vdsCart, "field 'vdsCart'");
    target.vdsCart = finder.castView(view, R.id.vdsCart, "field 'vdsCart'");
    view = finder.findRequiredView(source, R.id.btnGift, "field 'btnGift'");
    target.btnGift = view;
    view = finder.findRequiredView(source, R.id.vDelimeterCart, "field 'vDelimeterCart'");
    target.vDelimeterCart = view;
    // The manual-buy button is the only optional lookup, so a layout without that id leaves the
    // field null instead of failing.
    view = finder.findOptionalView(source, R.id.btnBuyTicketsManual, null);
    target.buttonBuyTicketsManual = view;
  }

  @Override
  public void unbind(T target) {
    // After unbind, all ten fields are null, so any use of them before the next bind meets null.
    target.containerMain = null;
    target.back = null;
    target.roll = null;
    target.ticketCostTitle = null;
    target.ticketsPlural = null;
    target.buttonBuyTickets = null;
    target.vdsCart = null;
    target.btnGift = null;
    target.vDelimeterCart = null;
    target.buttonBuyTicketsManual = null;
  }
}
