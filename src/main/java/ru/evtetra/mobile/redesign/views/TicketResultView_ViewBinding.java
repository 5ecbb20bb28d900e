/*
 * Binds twelve fields of a TicketResultView by id from a source view, and nulls them all on
 * unbind, which may run only once. Every lookup is required, so each id must exist in the layout
 * with the expected view type, or construction throws an exception naming the field.
 */
package ru.evtetra.mobile.redesign.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;

public class TicketResultView_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this marks the bindings as cleared.
     */
    private TicketResultView target;

    @UiThread
    public TicketResultView_ViewBinding(TicketResultView target) {
        // Uses the TicketResultView as its own lookup root.
        this(target, target);
    }

    @UiThread
    public TicketResultView_ViewBinding(TicketResultView target, View source) {
        this.target = target;

        target.gameImage = Utils.findRequiredViewAsType(source, R.id.gameImage, "field 'gameImage'", ImageView.class);
        // gameName, drawsInfo, combo, button, ticketNum and lineText must be RobotoTextView in the
        // layout; a plain TextView would fail the type check.
        target.gameName = Utils.findRequiredViewAsType(source, R.id.gameName, "field 'gameName'", RobotoTextView.class);
        target.drawsInfo = Utils.findRequiredViewAsType(source, R.id.drawsInfo, "field 'drawsInfo'", RobotoTextView.class);
        target.combo = Utils.findRequiredViewAsType(source, R.id.combo, "field 'combo'", RobotoTextView.class);
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", RobotoTextView.class);
        target.numbersTalon = Utils.findRequiredViewAsType(source, R.id.numbersTalon, "field 'numbersTalon'", RecyclerView.class);
        // tableView is bound as a LinearLayout, so the view under that id must be one.
        target.tableView = Utils.findRequiredViewAsType(source, R.id.tableView, "field 'tableView'", LinearLayout.class);
        // imageView is read from id check, not an id matching its name.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.check, "field 'imageView'", ImageView.class);
        target.ticketNum = Utils.findRequiredViewAsType(source, R.id.ticketNum, "field 'ticketNum'", RobotoTextView.class);
        target.lineText = Utils.findRequiredViewAsType(source, R.id.lineText, "field 'lineText'", RobotoTextView.class);
        target.repeatBet = Utils.findRequiredViewAsType(source, R.id.repeat_bet, "field 'repeatBet'", TextView.class);
        // view is required but kept as a plain View, with no type check.
        target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    }

    @Override
    @CallSuper
    public void unbind() {
        TicketResultView target = this.target;
        // A second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gameImage = null;
        target.gameName = null;
        target.drawsInfo = null;
        target.combo = null;
        target.button = null;
        target.numbersTalon = null;
        target.tableView = null;
        target.imageView = null;
        target.ticketNum = null;
        target.lineText = null;
        target.repeatBet = null;
        target.view = null;
    }
}
