/*
 * Lets the parent binding fill the inherited fields, then binds the Game6x36TableView table field,
 * and clears that field on unbind before handing off to the parent.
 */
package ru.evtetra.mobile.redesign.views.lotto;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.Game6x36TableView;

public class Game6x36View_ViewBinding extends LottoRusView_ViewBinding {
  private Game6x36View target;

  @UiThread
  public Game6x36View_ViewBinding(Game6x36View target, View source) {
    super(target, source);

    this.target = target;

    target.table = Utils.findRequiredViewAsType(source, R.id.table, "field 'table'", Game6x36TableView.class);
  }

  @Override
  public void unbind() {
    Game6x36View target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.table = null;

    super.unbind();
  }
}
