/*
 * Fills LottoRusView's table, card content and check-mark fields from the inflated layout after
 * the BetViewAware binding has run, and clears them on unbind before the parent does.
 * ButterKnife's findRequiredViewAsType throws, naming the field, when an id is missing or the view
 * has the wrong type.
 */
package ru.evtetra.mobile.redesign.views.lotto;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.RuslottoTableView;
import ru.evtetra.mobile.redesign.views.game.BetViewAware_ViewBinding;

public class LottoRusView_ViewBinding extends BetViewAware_ViewBinding {
  private LottoRusView target;

  @UiThread
  public LottoRusView_ViewBinding(LottoRusView target, View source) {
    super(target, source);

    this.target = target;

    target.table = Utils.findRequiredViewAsType(source, R.id.table, "field 'table'", RuslottoTableView.class);
    target.cardViewContent = Utils.findRequiredViewAsType(source, R.id.cardViewContent, "field 'cardViewContent'",
        RelativeLayout.class);
    target.checkedImage = Utils.findRequiredViewAsType(source, R.id.checked, "field 'checkedImage'",
        ImageView.class);
  }

  @Override
  public void unbind() {
    LottoRusView target = this.target;
    // Guards against unbinding twice; target is nulled right after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.table = null;
    target.cardViewContent = null;
    target.checkedImage = null;

    super.unbind();
  }
}
