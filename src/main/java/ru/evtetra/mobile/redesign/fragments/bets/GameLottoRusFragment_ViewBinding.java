/*
 * Connects the lotto fragment's fields to the views in its inflated layout, adding to the bindings
 * done by the parent binding class. Required views must exist in the layout; optional ones may be
 * left null. Clicks on the reload button, when present, are forwarded to btnReloadClicked. unbind
 * reverses all of this and may be called only once.
 */
package ru.evtetra.mobile.redesign.fragments.bets;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.CustomSpinner;
import ru.evtetra.mobile.redesign.views.RobotoTextView;
import ru.evtetra.mobile.redesign.views.SummaryView;

public class GameLottoRusFragment_ViewBinding extends GameFragment_ViewBinding {
  private GameLottoRusFragment target;

  private View reloadButtonView;

  @UiThread
  public GameLottoRusFragment_ViewBinding(final GameLottoRusFragment target, View source) {
    super(target, source);
    this.target = target;

    target.ticketsCount = Utils.findRequiredViewAsType(source, R.id.ticketsCount, "field 'ticketsCount'", RobotoTextView.class);
    target.sumValue = Utils.findOptionalViewAsType(source, R.id.sumValue, "field 'sumValue'", RobotoTextView.class);
    View view;
    // The reload button is looked up directly so it can be absent; a listener is attached only
    // when it exists.
    view = source.findViewById(R.id.reloadButton);
    target.reloadButton = Utils.castView(view, R.id.reloadButton, "field 'reloadButton'", AppCompatImageView.class);
    if (view != null) {
      reloadButtonView = view;
      // DebouncingOnClickListener drops rapid repeat clicks, so one tap starts one ticket load.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.btnReloadClicked(clickedView);
        }
      });
    }
    target.summaryView = Utils.findRequiredViewAsType(source, R.id.summaryView, "field 'summaryView'", SummaryView.class);
    target.changeSpecialDrawCount1 = Utils.findOptionalViewAsType(source, R.id.changeCount11, "field 'changeSpecialDrawCount1'", TextView.class);
    target.specialDrawsSpinner1 = Utils.findOptionalViewAsType(source, R.id.spinner11, "field 'specialDrawsSpinner1'", CustomSpinner.class);
    target.drawsLabel = Utils.findOptionalViewAsType(source, R.id.drawsLabel, "field 'drawsLabel'", TextView.class);
    target.drawLayout = Utils.findOptionalViewAsType(source, R.id.drawLayout, "field 'drawLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GameLottoRusFragment target = this.target;
    // A second unbind fails fast instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ticketsCount = null;
    target.sumValue = null;
    target.reloadButton = null;
    target.summaryView = null;
    target.changeSpecialDrawCount1 = null;
    target.specialDrawsSpinner1 = null;
    target.drawsLabel = null;
    target.drawLayout = null;

    // Detaches the click listener so the view no longer refers back to the cleared fragment.
    if (reloadButtonView != null) {
      reloadButtonView.setOnClickListener(null);
      reloadButtonView = null;
    }

    super.unbind();
  }
}
