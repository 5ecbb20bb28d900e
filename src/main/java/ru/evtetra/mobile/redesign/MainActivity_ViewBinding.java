/*
 * Binds MainActivity's views with Butter Knife. The constructor resolves every field from a root
 * view, and unbind clears them and drops the target. Every lookup except the indicator is
 * required, so the layout must contain each of those ids with the declared class.
 */
package ru.evtetra.mobile.redesign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import me.relex.circleindicator.CircleIndicator;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.CustomSwipeToRefresh;
import ru.evtetra.mobile.redesign.views.NotificationsImageView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the search root, so this runs only after the activity's layout is attached
    // to its window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", ScrollView.class);
    target.gamesContainer = Utils.findRequiredViewAsType(source, R.id.gamesContainer, "field 'gamesContainer'", LinearLayout.class);
    // root is bound from the drawer_layout id and must be a RelativeLayout there, or the lookup
    // throws.
    target.root = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'root'", RelativeLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'swipeRefreshLayout'", CustomSwipeToRefresh.class);
    target.cardIn = Utils.findRequiredViewAsType(source, R.id.cardIn, "field 'cardIn'", ViewGroup.class);
    // The toolbar id is read from the Google Play services R class rather than the app's R, so the
    // lookup depends on that class holding the id value the layout actually uses.
    target.toolbar = Utils.findRequiredViewAsType(source, com.google.android.gms.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.guest = Utils.findRequiredViewAsType(source, R.id.guest, "field 'guest'", NotificationsImageView.class);
    target.vipEditGames = Utils.findRequiredViewAsType(source, R.id.vip_edit, "field 'vipEditGames'", ImageView.class);
    target.filterContainer = Utils.findRequiredViewAsType(source, R.id.filterContainer, "field 'filterContainer'", RelativeLayout.class);
    target.clearFilter = Utils.findRequiredViewAsType(source, R.id.clearFilter, "field 'clearFilter'", ImageView.class);
    target.bannersPager = Utils.findRequiredViewAsType(source, R.id.bannersPager, "field 'bannersPager'", AutoScrollViewPager.class);
    // The indicator is optional. If the layout lacks bottom_indicator, the field is left null, so
    // code using mIndicator has to check for null.
    target.mIndicator = Utils.findOptionalViewAsType(source, R.id.bottom_indicator, "field 'mIndicator'", CircleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target before the fields means a repeated unbind fails here rather than nulling an
    // already-cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
    target.gamesContainer = null;
    target.root = null;
    target.swipeRefreshLayout = null;
    target.cardIn = null;
    target.toolbar = null;
    target.guest = null;
    target.vipEditGames = null;
    target.filterContainer = null;
    target.clearFilter = null;
    target.bannersPager = null;
    target.mIndicator = null;
  }
}
