/*
 * Fills MapActivity's annotated view fields by looking up each id in a root view and casting it to
 * the field's type, and clears them all again on unbind. The one-argument constructor uses the
 * window's decor view as that root. Every lookup is required, so a missing id or a wrong view type
 * fails during binding rather than on later use. The target reference is kept only so unbind can
 * clear the fields, and a second unbind throws.
 */
package ru.evtetra.mobile.redesign.maps.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.R;

public class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;

  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    // Binds against the activity's whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapActivity_ViewBinding(MapActivity target, View source) {
    this.target = target;

    // R here is the imported com.google.android.gms.R, so the toolbar id comes from that class,
    // while every other id is qualified with the app's own R.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.holder = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.holder, "field 'holder'", RelativeLayout.class);
    target.fabGoToMyLocation = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.fabGoToMyLocation, "field 'fabGoToMyLocation'", FloatingActionButton.class);
    target.search = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.search, "field 'search'", ImageView.class);
    target.tvBottomSheetInfoInternal = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.bottomSheetInfoInternal, "field 'tvBottomSheetInfoInternal'", TextView.class);
    target.rvWtbList = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.lvWtbList, "field 'rvWtbList'", RecyclerView.class);
    // Uses the untyped lookup because this field is a plain View, so no cast check is needed.
    target.slidingPaneLayout = Utils.findRequiredView(source, ru.evtetra.mobile.R.id.bottom_sheet, "field 'slidingPaneLayout'");
    target.llPointInfoContainer = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.llPointsInfoContainer, "field 'llPointInfoContainer'", RelativeLayout.class);
    target.llBottomSheetPhone = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.container_phone, "field 'llBottomSheetPhone'", LinearLayout.class);
    target.tvBottomSheetInfo = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.bottomSheetInfo, "field 'tvBottomSheetInfo'", TextView.class);
    target.containerTablet = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.container_tablet, "field 'containerTablet'", LinearLayout.class);
    target.llPointsInfoContainerTablet = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.llPointsInfoContainer_tablet, "field 'llPointsInfoContainerTablet'", RelativeLayout.class);
    target.rvWtbListTablet = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.lvWtbList_tablet, "field 'rvWtbListTablet'", RecyclerView.class);
    target.placesCountInfoTablet = Utils.findRequiredViewAsType(source, ru.evtetra.mobile.R.id.places_count_info_tablet, "field 'placesCountInfoTablet'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first so that any later unbind hits the check above.
    this.target = null;

    target.mToolbar = null;
    target.holder = null;
    target.fabGoToMyLocation = null;
    target.search = null;
    target.tvBottomSheetInfoInternal = null;
    target.rvWtbList = null;
    target.slidingPaneLayout = null;
    target.llPointInfoContainer = null;
    target.llBottomSheetPhone = null;
    target.tvBottomSheetInfo = null;
    target.containerTablet = null;
    target.llPointsInfoContainerTablet = null;
    target.rvWtbListTablet = null;
    target.placesCountInfoTablet = null;
  }
}
