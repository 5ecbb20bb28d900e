/*
 * Connects the bound fields of a ResultsTableView to views in its inflated layout and clears them
 * again. The constructor looks up each view by id, checks that it exists and has the expected
 * type, and assigns it; unbind nulls the same sixteen fields. ButterKnife.bind in ResultsTableView
 * resolves to this class. A field added there with @BindView therefore needs a matching line in
 * both methods here.
 */
package ru.evtetra.mobile.redesign.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class ResultsTableView_ViewBinding implements Unbinder {
    private ResultsTableView target;

    @UiThread
    public ResultsTableView_ViewBinding(ResultsTableView target) {
        // Used when the view itself is the root to search, as with ButterKnife.bind(this) called
        // on a view.
        this(target, target);
    }

    @UiThread
    public ResultsTableView_ViewBinding(ResultsTableView target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent under source or the view is not of the given
        // class. The quoted field name is used in that error message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.ticketsSold = Utils.findRequiredViewAsType(source, R.id.ticketsSold, "field 'ticketsSold'", TextView.class);
        target.betCount = Utils.findRequiredViewAsType(source, R.id.betCount, "field 'betCount'", TextView.class);
        target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
        target.increase = Utils.findRequiredViewAsType(source, R.id.increase, "field 'increase'", TextView.class);
        target.superPrize = Utils.findRequiredViewAsType(source, R.id.superprize, "field 'superPrize'", TextView.class);
        target.header1 = Utils.findRequiredViewAsType(source, R.id.header1, "field 'header1'", TextView.class);
        target.header2 = Utils.findRequiredViewAsType(source, R.id.header2, "field 'header2'", TextView.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", LinearLayout.class);
        target.tourContainer = Utils.findRequiredViewAsType(source, R.id.tourContainer, "field 'tourContainer'", RelativeLayout.class);
        target.tour = Utils.findRequiredViewAsType(source, R.id.tour, "field 'tour'", TextView.class);
        target.superPrizeContainer = Utils.findRequiredViewAsType(source, R.id.superPrizeContainer, "field 'superPrizeContainer'", RelativeLayout.class);
        target.comboContainer = Utils.findRequiredViewAsType(source, R.id.comboContainer, "field 'comboContainer'", RelativeLayout.class);
        target.prizeContainer = Utils.findRequiredViewAsType(source, R.id.prizeContainer, "field 'prizeContainer'", RelativeLayout.class);
        target.prize = Utils.findRequiredViewAsType(source, R.id.prize, "field 'prize'", TextView.class);
        // sumPayedText is bound to the id textView11, not to an id matching its own name.
        target.sumPayedText = Utils.findRequiredViewAsType(source, R.id.textView11, "field 'sumPayedText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Unbind can succeed only once: a second call finds target already null and throws
        // IllegalStateException.
        ResultsTableView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, any use of these fields on the target sees null.
        target.mRecyclerView = null;
        target.ticketsSold = null;
        target.betCount = null;
        target.amount = null;
        target.increase = null;
        target.superPrize = null;
        target.header1 = null;
        target.header2 = null;
        target.header = null;
        target.tourContainer = null;
        target.tour = null;
        target.superPrizeContainer = null;
        target.comboContainer = null;
        target.prizeContainer = null;
        target.prize = null;
        target.sumPayedText = null;
    }
}
