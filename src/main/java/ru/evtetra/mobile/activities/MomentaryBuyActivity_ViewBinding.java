/*
 * Binds MomentaryBuyActivity's views with ButterKnife. The constructor finds each view by id in a
 * source view and stores it in the activity's field, and unbind sets those fields back to null.
 * The activity's layout must be set before the binding is made, and unbind may run only once per
 * binding.
 */
package ru.evtetra.mobile.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.views.HorizontalCycledRoll;
import ru.evtetra.mobile.views.ViewDequeSwitcher;

public class MomentaryBuyActivity_ViewBinding implements Unbinder {
  private MomentaryBuyActivity target;

  @UiThread
  public MomentaryBuyActivity_ViewBinding(MomentaryBuyActivity target) {
    // With no explicit source, the window's decor view is searched, because it holds the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MomentaryBuyActivity_ViewBinding(MomentaryBuyActivity target, View source) {
    this.target = target;

    // findRequiredView throws an IllegalStateException naming the field when the id is absent. A
    // layout missing any required view therefore fails at bind time rather than later.
    target.containerMain = Utils.findRequiredView(source, R.id.containerMain, "field 'containerMain'");
    target.back = Utils.findRequiredView(source, R.id.back, "field 'back'");
    target.roll = Utils.findRequiredViewAsType(source, R.id.roll, "field 'roll'", HorizontalCycledRoll.class);
    target.ticketCostTitle = Utils.findRequiredViewAsType(source, R.id.txtTicketCost, "field 'ticketCostTitle'", TextView.class);
    target.ticketsPlural = Utils.findRequiredViewAsType(source, R.id.txtTicketPlural, "field 'ticketsPlural'", TextView.class);
    target.buttonBuyTickets = Utils.findRequiredViewAsType(source, R.id.btnBuyTickets, "field 'buttonBuyTickets'", TextView.class);
    target.vdsCart = Utils.findRequiredViewAsType(source, R.id.vdsCart, "field 'vdsCart'", ViewDequeSwitcher.class);
    target.btnGift = Utils.findRequiredView(source, R.id.btnGift, "field 'btnGift'");
    target.vDelimeterCart = Utils.findRequiredView(source, R.id.vDelimeterCart, "field 'vDelimeterCart'");
    // This is the only optional view. findViewById returns null when the layout lacks this id, so
    // code using this field must check it for null.
    target.buttonBuyTicketsManual = source.findViewById(R.id.btnBuyTicketsManual);
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentaryBuyActivity target = this.target;
    // A second unbind throws here, because the first unbind already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
