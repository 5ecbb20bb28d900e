/*
 * Connects each bound field of WhereToBuyInfoActivity to its view and releases them again. The
 * constructors look up every id in a view tree, by default the window's decor view. If a view is
 * absent or of another type, they fail at once with an error naming the field. unbind clears the
 * same fields and may run only once.
 */
package ru.evtetra.mobile.redesign.maps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class WhereToBuyInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; it is set to null by unbind, which is how a repeated unbind
   * is detected.
   */
  private WhereToBuyInfoActivity target;

  @UiThread
  public WhereToBuyInfoActivity_ViewBinding(WhereToBuyInfoActivity target) {
    // Searching the whole window needs the layout to be set already, so this must run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WhereToBuyInfoActivity_ViewBinding(WhereToBuyInfoActivity target, View source) {
    this.target = target;

    target.tvWtbName = Utils.findRequiredViewAsType(source, R.id.tvWtbName, "field 'tvWtbName'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    // The layout id is spelled tvWtbAdress while the field is tvWtbAddress; the quoted name in any
    // error refers to the field.
    target.tvWtbAddress = Utils.findRequiredViewAsType(source, R.id.tvWtbAdress, "field 'tvWtbAddress'", TextView.class);
    target.tvPayInfo = Utils.findRequiredViewAsType(source, R.id.tvPayInfo, "field 'tvPayInfo'", TextView.class);
    target.tvOpenClockInfo = Utils.findRequiredViewAsType(source, R.id.tvOpenClockInfo, "field 'tvOpenClockInfo'", TextView.class);
    target.ivPayTicket = Utils.findRequiredViewAsType(source, R.id.ivPayTicket, "field 'ivPayTicket'", ImageView.class);
    target.ivOpenClock = Utils.findRequiredViewAsType(source, R.id.ivOpenClock, "field 'ivOpenClock'", ImageView.class);
    target.ivFindRoad = Utils.findRequiredViewAsType(source, R.id.ivFindRoad, "field 'ivFindRoad'", ImageView.class);
    target.ivAddComment = Utils.findRequiredViewAsType(source, R.id.ivAddComment, "field 'ivAddComment'", ImageView.class);
    target.llSchedule = Utils.findRequiredViewAsType(source, R.id.llSchedule, "field 'llSchedule'", RelativeLayout.class);
    target.llFindRoad = Utils.findRequiredViewAsType(source, R.id.llFindRoad, "field 'llFindRoad'", LinearLayout.class);
    target.llAddComment = Utils.findRequiredViewAsType(source, R.id.llAddComment, "field 'llAddComment'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhereToBuyInfoActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is set back to null, so the activity no longer refers to its views after unbind.
    target.tvWtbName = null;
    target.tvDistance = null;
    target.tvWtbAddress = null;
    target.tvPayInfo = null;
    target.tvOpenClockInfo = null;
    target.ivPayTicket = null;
    target.ivOpenClock = null;
    target.ivFindRoad = null;
    target.ivAddComment = null;
    target.llSchedule = null;
    target.llFindRoad = null;
    target.llAddComment = null;
    target.mToolbar = null;
    target.close = null;
  }
}
