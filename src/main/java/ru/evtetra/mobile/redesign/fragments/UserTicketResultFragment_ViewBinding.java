/*
 * Attaches each @BindView field of UserTicketResultFragment to its view inside the inflated
 * fragment layout, and later releases them. The constructor does one required lookup per field,
 * checks it against the field's class, and stores the view straight into the fragment's
 * package-private field. unbind nulls the same set of fields, so the fragment no longer holds
 * views once its layout is gone. The two run in that order, once each.
 */
package ru.evtetra.mobile.redesign.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.views.RobotoTextView;
import ru.evtetra.mobile.redesign.views.TicketResultView;

public class UserTicketResultFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. It is null once unbind has run, and that is how a repeated unbind
     * is detected.
     */
    private UserTicketResultFragment target;

    /**
     * Must run on the main thread with source as the root of fragment_ticket_info. If an id is
     * absent or its view has another class, the lookup throws and names the field, so the layout
     * and these field types must stay in step.
     */
    @UiThread
    public UserTicketResultFragment_ViewBinding(UserTicketResultFragment target, View source) {
        this.target = target;

        target.resultView = Utils.findRequiredViewAsType(source, R.id.result_view, "field 'resultView'", TicketResultView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.draw = Utils.findRequiredViewAsType(source, R.id.draw, "field 'draw'", RobotoTextView.class);
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", RobotoTextView.class);
        target.cardTitle = Utils.findRequiredViewAsType(source, R.id.cardTitle, "field 'cardTitle'", RobotoTextView.class);
        // The id and the field name differ here, as they also do for numbersTalons to numbers and
        // remove to removeBet.
        target.combo = Utils.findRequiredViewAsType(source, R.id.comboView, "field 'combo'", RobotoTextView.class);
        target.numbers = Utils.findRequiredViewAsType(source, R.id.numbersTalons, "field 'numbers'", RecyclerView.class);
        target.ticketNumber = Utils.findRequiredViewAsType(source, R.id.ticketNumber, "field 'ticketNumber'", RobotoTextView.class);
        target.draws = Utils.findRequiredViewAsType(source, R.id.draws, "field 'draws'", RobotoTextView.class);
        target.drawTime = Utils.findRequiredViewAsType(source, R.id.drawTime, "field 'drawTime'", RobotoTextView.class);
        target.buyTime = Utils.findRequiredViewAsType(source, R.id.buyTime, "field 'buyTime'", RobotoTextView.class);
        target.sumPaid = Utils.findRequiredViewAsType(source, R.id.sumPaid, "field 'sumPaid'", RobotoTextView.class);
        target.keyNumber = Utils.findRequiredViewAsType(source, R.id.key_number, "field 'keyNumber'", RobotoTextView.class);
        target.drawInformation = Utils.findRequiredViewAsType(source, R.id.drawInfo, "field 'drawInformation'", RelativeLayout.class);
        target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
        target.removeBet = Utils.findRequiredViewAsType(source, R.id.remove, "field 'removeBet'", TextView.class);
        target.multiplyNumber = Utils.findRequiredViewAsType(source, R.id.multiplyNumber, "field 'multiplyNumber'", TextView.class);
        target.comboNumber = Utils.findRequiredViewAsType(source, R.id.comboNumber, "field 'comboNumber'", TextView.class);
        target.infoContainer = Utils.findRequiredViewAsType(source, R.id.info_container, "field 'infoContainer'", RelativeLayout.class);
        target.comboContainer = Utils.findRequiredViewAsType(source, R.id.combo_container, "field 'comboContainer'", RelativeLayout.class);
        target.multiplyContainer = Utils.findRequiredViewAsType(source, R.id.multiply_container, "field 'multiplyContainer'", RelativeLayout.class);
        target.tv5 = Utils.findRequiredViewAsType(source, R.id.tv5, "field 'tv5'", TextView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies the target into a local before this.target is cleared, so the nulling below still
        // has a reference to work on.
        UserTicketResultFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field that the constructor assigned; a view added to one list must be added
        // to the other as well.
        target.resultView = null;
        target.scrollView = null;
        target.draw = null;
        target.date = null;
        target.cardTitle = null;
        target.combo = null;
        target.numbers = null;
        target.ticketNumber = null;
        target.draws = null;
        target.drawTime = null;
        target.buyTime = null;
        target.sumPaid = null;
        target.keyNumber = null;
        target.drawInformation = null;
        target.tv4 = null;
        target.removeBet = null;
        target.multiplyNumber = null;
        target.comboNumber = null;
        target.infoContainer = null;
        target.comboContainer = null;
        target.multiplyContainer = null;
        target.tv5 = null;
        target.rootView = null;
    }
}
