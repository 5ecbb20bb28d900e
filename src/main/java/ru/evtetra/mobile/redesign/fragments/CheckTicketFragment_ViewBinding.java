/*
 * Connects the fragment to its layout: the constructor looks up each annotated view by id in the
 * source view, stores it with the field's type and reads the two tab colours from the context's
 * resources. unbind clears the view fields and the target reference, and a second call throws.
 */
package ru.evtetra.mobile.redesign.fragments;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.MagicViewPager;

public class CheckTicketFragment_ViewBinding implements Unbinder {
  private CheckTicketFragment target;

  @UiThread
  public CheckTicketFragment_ViewBinding(CheckTicketFragment target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing from the source view, naming the field in
    // the message; the searchWord view is stored in gameText.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", MagicViewPager.class);
    target.enterNumber = Utils.findRequiredViewAsType(source, R.id.enterNumber, "field 'enterNumber'", EditText.class);
    target.calendar = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'calendar'", TextView.class);
    target.drawNumText = Utils.findRequiredViewAsType(source, R.id.drawNumText, "field 'drawNumText'", TextView.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.searchEditText, "field 'searchEditText'", RelativeLayout.class);
    target.gameText = Utils.findRequiredViewAsType(source, R.id.searchWord, "field 'gameText'", TextView.class);
    target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
    // under is a plain View, so it needs no type cast.
    target.under = Utils.findRequiredView(source, R.id.under, "field 'under'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);

    // The colours resolve against the source view's context.
    Context context = source.getContext();
    target.tabNormalColor = ContextCompat.getColor(context, R.color.black_30);
    target.tabSelectedColor = ContextCompat.getColor(context, R.color.black_70);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckTicketFragment target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the int colour fields keep their values.
    target.mViewPager = null;
    target.enterNumber = null;
    target.calendar = null;
    target.drawNumText = null;
    target.searchEditText = null;
    target.gameText = null;
    target.check = null;
    target.rootView = null;
    target.scrollView = null;
    target.under = null;
    target.tabLayout = null;
  }
}
