/*
 * Binds the eight view fields of MyTicketsFragment from an inflated layout and clears them again
 * on unbind. The constructor looks up each id with Utils.findRequiredViewAsType, which throws with
 * the field's description if a view is missing or has the wrong type. unbind nulls the same eight
 * fields and may run only once per binding.
 */
package ru.evtetra.mobile.redesign.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class MyTicketsFragment_ViewBinding implements Unbinder {
  private MyTicketsFragment target;

  @UiThread
  public MyTicketsFragment_ViewBinding(MyTicketsFragment target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.rv_tickets, "field 'mRecycler'", RecyclerView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.tickets_root, "field 'root'", FrameLayout.class);
    target.holder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'holder'", RelativeLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_tickets, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.holderName = Utils.findRequiredViewAsType(source, R.id.holder_name, "field 'holderName'", TextView.class);
    target.authErrorLayout = Utils.findRequiredViewAsType(source, R.id.holder_auth, "field 'authErrorLayout'", RelativeLayout.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.login, "field 'login'", TextView.class);
    target.buyTicket = Utils.findRequiredViewAsType(source, R.id.buy_ticket, "field 'buyTicket'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTicketsFragment target = this.target;
    // A second call finds target already null and throws, so the bindings are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the check above catches any repeat call.
    this.target = null;

    target.mRecycler = null;
    target.root = null;
    target.holder = null;
    target.refreshLayout = null;
    target.holderName = null;
    target.authErrorLayout = null;
    target.login = null;
    target.buyTicket = null;
  }
}
