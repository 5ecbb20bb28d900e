/*
 * Binds GameSortingActivity's view fields with Butter Knife. A constructor looks up each view by
 * resource id under a source view and assigns it, and unbind later nulls the same fields. The
 * binding holds the target between these two calls, so the fields are usable only after
 * construction, and unbind may run only once.
 */
package ru.evtetra.mobile.redesign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class GameSortingActivity_ViewBinding implements Unbinder {
  private GameSortingActivity target;

  @UiThread
  public GameSortingActivity_ViewBinding(GameSortingActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be
    // set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameSortingActivity_ViewBinding(GameSortingActivity target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has a different class, and the
    // quoted field name goes into that error message.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.scrollChild = Utils.findRequiredViewAsType(source, R.id.scrollChild, "field 'scrollChild'", LinearLayout.class);
    target.gamesList = Utils.findRequiredViewAsType(source, R.id.gamesList, "field 'gamesList'", RecyclerView.class);
    target.btReady = Utils.findRequiredViewAsType(source, R.id.btReady, "field 'btReady'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
    target.snack = Utils.findRequiredViewAsType(source, R.id.snack, "field 'snack'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'scrollView'", NestedScrollView.class);
    target.personalContainer = Utils.findRequiredViewAsType(source, R.id.personal_container, "field 'personalContainer'", RelativeLayout.class);
    target.personalSwitcher = Utils.findRequiredViewAsType(source, R.id.personalSwitcher, "field 'personalSwitcher'", SwitchCompat.class);
    target.holder = Utils.findRequiredViewAsType(source, R.id.holder, "field 'holder'", RelativeLayout.class);
    target.personalList = Utils.findRequiredViewAsType(source, R.id.personal_list, "field 'personalList'", LinearLayout.class);
    // divider is kept as a plain View, so only its presence is checked, not its class.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GameSortingActivity target = this.target;
    // target is cleared right below, so a second unbind reaches this check and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.scrollChild = null;
    target.gamesList = null;
    target.btReady = null;
    target.imgBack = null;
    target.snack = null;
    target.scrollView = null;
    target.personalContainer = null;
    target.personalSwitcher = null;
    target.holder = null;
    target.personalList = null;
    target.divider = null;
  }
}
