/*
 * Wires the table's ButterKnife bindings: looks up the rows, main screen, optional card content
 * and deck in the given view, and routes deck clicks to deckViewPressed. unbind clears these
 * fields and the deck listener before the base class clears its own.
 */
package ru.evtetra.mobile.redesign.views.prikup;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.game.BetViewAware_ViewBinding;

public class PrikupTableView_ViewBinding extends BetViewAware_ViewBinding {
    private PrikupTableView target;

    private View cartDeckView;

    @UiThread
    public PrikupTableView_ViewBinding(PrikupTableView target, View source) {
        super(target, source);

        this.target = target;

        target._cartRows = Utils.findRequiredViewAsType(source, R.id.prikupCartRows, "field '_cartRows'", LinearLayout.class);
        target._mainScreen = Utils.findRequiredViewAsType(source, R.id.talonMainScreen, "field '_mainScreen'", RelativeLayout.class);
        target.cardViewContent = Utils.findOptionalViewAsType(source, R.id.cardViewContent, "field 'cardViewContent'", RelativeLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.prikup_cart_deck, "field '_cartDeck' and method 'deckViewPressed'");
        target._cartDeck = Utils.castView(view, R.id.prikup_cart_deck, "field '_cartDeck'", ImageView.class);
        cartDeckView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so deckViewPressed is not run twice
        // for one tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deckViewPressed();
            }
        });
    }

    @Override
    public void unbind() {
        PrikupTableView target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._cartRows = null;
        target._mainScreen = null;
        target.cardViewContent = null;
        target._cartDeck = null;

        cartDeckView.setOnClickListener(null);
        cartDeckView = null;

        super.unbind();
    }
}
