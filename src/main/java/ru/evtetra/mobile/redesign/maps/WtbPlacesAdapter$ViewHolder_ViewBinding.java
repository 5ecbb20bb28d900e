/*
 * Fills the list row holder's view fields from a row view and later clears them. The constructor
 * looks up each required child by id and casts it to the field's type. A missing child stops
 * binding with an error. unbind nulls every field and can succeed once only.
 */
package ru.evtetra.mobile.redesign.maps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class WtbPlacesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WtbPlacesAdapter.ViewHolder target;

  @UiThread
  public WtbPlacesAdapter$ViewHolder_ViewBinding(WtbPlacesAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted string names the field in the error that is raised if the id is absent or the
    // view has another type.
    target.tvWtbName = Utils.findRequiredViewAsType(source, R.id.tvWtbName, "field 'tvWtbName'", TextView.class);
    target.tvWtbAdress = Utils.findRequiredViewAsType(source, R.id.tvWtbAdress, "field 'tvWtbAdress'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    target.tvWtbInfoText = Utils.findRequiredViewAsType(source, R.id.tvWtbInfoText, "field 'tvWtbInfoText'", TextView.class);
    target.tvWtbPrice = Utils.findRequiredViewAsType(source, R.id.tvWtbPrice, "field 'tvWtbPrice'", TextView.class);
    target.ivWtbInfoIcon = Utils.findRequiredViewAsType(source, R.id.ivWtbInfoIcon, "field 'ivWtbInfoIcon'", ImageView.class);
    target.endHolder = Utils.findRequiredViewAsType(source, R.id.end_holder, "field 'endHolder'", RelativeLayout.class);
    // No cast is needed here because the field is a plain View.
    target.bottomLine = Utils.findRequiredView(source, R.id.vBottomLine, "field 'v'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WtbPlacesAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWtbName = null;
    target.tvWtbAdress = null;
    target.tvDistance = null;
    target.tvWtbInfoText = null;
    target.tvWtbPrice = null;
    target.ivWtbInfoIcon = null;
    target.endHolder = null;
    target.bottomLine = null;
  }
}
