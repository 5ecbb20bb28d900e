/*
 * Shows a list of payment types as a three-column grid in a titleless dialog and reports which one
 * the user taps. paymentsList is bound only in onCreate, so setupValues needs the dialog to have
 * been created or shown first. setupValues sorts the list, wraps it in an adapter, and turns each
 * clicked URL back into a model before calling the listener.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.adapters.OtherPaymentsRecyclerAdapter;
import ru.evtetra.mobile.redesign.kotlin.models.payments.PaymentTypeModel;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class AdditionalPaymentMethodsTabletDialog extends Dialog {

    @BindView(R.id.paymentsList) RecyclerView paymentsList;

    public interface OnPaymentTypeClickListener {
        void OnPaymentTypeClick(PaymentTypeModel model);
    }

    /**
     * Null by default, in which case taps on items are ignored.
     */
    OnPaymentTypeClickListener listener;

    public void setListener(OnPaymentTypeClickListener listener) {
        this.listener = listener;
    }

    public AdditionalPaymentMethodsTabletDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tablet_payment_methods);
        ButterKnife.bind(this);
    }

    public void setupValues(ArrayList<PaymentTypeModel> payments){
        // Sorts the caller's list in place by PaymentTypeModel's natural order, so the caller's
        // list is reordered too.
        Collections.sort(payments);
        final ArrayList<PaymentTypeModel> pays = payments;

        final OtherPaymentsRecyclerAdapter adapter = new OtherPaymentsRecyclerAdapter(getContext(), pays, false);
        // The adapter reports only a URL, so the model is found by scanning pays. If two entries
        // share a URL, the first in sorted order wins; with no match, the listener is not called.
        adapter.setOnItemClickedListener(url -> {
            if (listener != null) {
                for (PaymentTypeModel pay : pays) {
                    if (pay.getUrl().equals(url)) {
                        listener.OnPaymentTypeClick(pay);
                        break;
                    }
                }
            }
        });

        GridLayoutManager glm = new GridLayoutManager(getContext(), 3);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            Helpers.setEdgeEffectL(paymentsList, 0);

        // More than six items means more than two full rows of three, and then the list height is
        // fixed at 200 dp.
        if (pays.size() > 6)
            paymentsList.getLayoutParams().height = Helpers.dpToPx(200);

        paymentsList.setHasFixedSize(true);
        paymentsList.setLayoutManager(glm);
        paymentsList.setAdapter(adapter);

        Helpers.doKeepDialog(this);
    }

}
