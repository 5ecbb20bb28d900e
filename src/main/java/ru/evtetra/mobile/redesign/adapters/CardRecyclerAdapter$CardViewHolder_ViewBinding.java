/*
 * Binds the single LotteryCardView of a card list row to the holder's view field, and unbind
 * clears that field. The constructor throws when the row has no view with that id and class.
 * unbind may run only once and fails on a second call.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.LotteryCardView;

public class CardRecyclerAdapter$CardViewHolder_ViewBinding implements Unbinder {
    private CardRecyclerAdapter.CardViewHolder target;

    @UiThread
    public CardRecyclerAdapter$CardViewHolder_ViewBinding(CardRecyclerAdapter.CardViewHolder target, View source) {
        this.target = target;

        target.view = Utils.findRequiredViewAsType(source, R.id.test, "field 'view'", LotteryCardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CardRecyclerAdapter.CardViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target is what makes a repeated unbind hit the check above.
        this.target = null;

        target.view = null;
    }
}
