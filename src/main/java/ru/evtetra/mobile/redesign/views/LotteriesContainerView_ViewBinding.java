/*
 * Binds the views of a LotteriesContainerView layout to that view's fields, and unbind clears them
 * again. The constructor looks up each id under source. name must exist. The phone container,
 * scroll view and tablet grid may be absent and are then left null, so a layout can hold any
 * subset of them. unbind may run only once; a second call throws.
 */
package ru.evtetra.mobile.redesign.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class LotteriesContainerView_ViewBinding implements Unbinder {
  private LotteriesContainerView target;

  @UiThread
  public LotteriesContainerView_ViewBinding(LotteriesContainerView target) {
    this(target, target);
  }

  @UiThread
  public LotteriesContainerView_ViewBinding(LotteriesContainerView target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", RobotoTextView.class);
    target.containerPhone = Utils.findOptionalViewAsType(source, R.id.container_phone, "field 'containerPhone'", LinearLayout.class);
    target.scrollView = Utils.findOptionalViewAsType(source, R.id.scroll_view, "field 'scrollView'", HorizontalScrollView.class);
    target.containerTablet = Utils.findOptionalViewAsType(source, R.id.container_tablet, "field 'containerTablet'", GridLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LotteriesContainerView target = this.target;
    // Clearing target first makes a repeated unbind fail here, before it can touch the fields of a
    // view that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.containerPhone = null;
    target.scrollView = null;
    target.containerTablet = null;
  }
}
