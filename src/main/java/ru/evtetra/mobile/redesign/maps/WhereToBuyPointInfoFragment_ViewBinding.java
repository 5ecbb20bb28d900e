/*
 * Connects `WhereToBuyPointInfoFragment`'s annotated view fields to the views in its inflated
 * layout and releases them again. The constructor looks up each view by id under the given root
 * and assigns it to the matching field. `unbind` nulls the same fields so the fragment no longer
 * holds the views.
 */
package ru.evtetra.mobile.redesign.maps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class WhereToBuyPointInfoFragment_ViewBinding implements Unbinder {
  private WhereToBuyPointInfoFragment target;

  @UiThread
  public WhereToBuyPointInfoFragment_ViewBinding(WhereToBuyPointInfoFragment target, View source) {
    this.target = target;

    // `findRequiredViewAsType` fails with an exception naming the field in the quoted description
    // if the id is absent or the view has another type, so the layout must contain all ten views.
    target.tvWtbName = Utils.findRequiredViewAsType(source, R.id.tvWtbName, "field 'tvWtbName'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    // The layout id is spelled `tvWtbAdress` while the field is `tvWtbAddress`; renaming either
    // side must keep this pair matched.
    target.tvWtbAddress = Utils.findRequiredViewAsType(source, R.id.tvWtbAdress, "field 'tvWtbAddress'", TextView.class);
    target.tvPayInfo = Utils.findRequiredViewAsType(source, R.id.tvPayInfo, "field 'tvPayInfo'", TextView.class);
    target.tvOpenClockInfo = Utils.findRequiredViewAsType(source, R.id.tvOpenClockInfo, "field 'tvOpenClockInfo'", TextView.class);
    target.ivPayTicket = Utils.findRequiredViewAsType(source, R.id.ivPayTicket, "field 'ivPayTicket'", ImageView.class);
    target.ivOpenClock = Utils.findRequiredViewAsType(source, R.id.ivOpenClock, "field 'ivOpenClock'", ImageView.class);
    target.llSchedule = Utils.findRequiredViewAsType(source, R.id.llSchedule, "field 'llSchedule'", RelativeLayout.class);
    target.llFindRoad = Utils.findRequiredViewAsType(source, R.id.llFindRoad, "field 'llFindRoad'", LinearLayout.class);
    target.llAddComment = Utils.findRequiredViewAsType(source, R.id.llAddComment, "field 'llAddComment'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhereToBuyPointInfoFragment target = this.target;
    // A second `unbind` throws, because `target` is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field lets the view tree be released while the fragment object itself lives
    // on.
    target.tvWtbName = null;
    target.tvDistance = null;
    target.tvWtbAddress = null;
    target.tvPayInfo = null;
    target.tvOpenClockInfo = null;
    target.ivPayTicket = null;
    target.ivOpenClock = null;
    target.llSchedule = null;
    target.llFindRoad = null;
    target.llAddComment = null;
  }
}
