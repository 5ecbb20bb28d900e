/*
 * Shows a growing column of ticket number rows and broadcasts their contents over the default
 * EventBus. It starts with one row, and each row's add-more request appends another, up to 11
 * rows, posting the new row count as an Integer. A data change in any row, or any Boolean event on
 * the bus, gathers every number other than "0" and posts them as a list. A
 * TicketNumbersForChecking event marks rows whose number is in its list as invalid.
 */
package ru.evtetra.mobile.redesign.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.other.TicketNumbersForChecking;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.views.EnterNumberView;

public class TicketNumberFragment extends Fragment {

    @BindView(R.id.rootView)
    LinearLayout rootView;

    /**
     * Number of rows added so far; getAllNumbers reads children 0 to id-1.
     */
    Integer id = 0;

    EnterNumberView.OnDataChangedListener onDataChangedListener = () -> getAllNumbers(true);

    EnterNumberView.OnAddMoreListener listener = new EnterNumberView.OnAddMoreListener() {
        @Override
        public void onAddMore() {
            // At id 10 one more row is added, making 11; at 11 a toast is shown instead.
            if (id < 11) {
                EnterNumberView enterNumberView = new EnterNumberView(getContext());
                enterNumberView.setOnAddMoreListener(listener);
                enterNumberView.setOnDataChangedListener(onDataChangedListener);
                rootView.addView(enterNumberView);
                // Focus is requested on a later pass, once the new row is attached.
                enterNumberView.post(() -> {
                    enterNumberView.requestFocus();
                });
                id++;
                EventBus.getDefault().post(id);
            } else {
                Toast.makeText(getContext(), R.string.maximum_tickets_are_selected, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static TicketNumberFragment newInstance(boolean isScanMode) {
        TicketNumberFragment f = new TicketNumberFragment();
        Bundle b = new Bundle();
        b.putBoolean("isScanMode", isScanMode);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.choose_number_fragment, container, false);
        ButterKnife.bind(this, v);
        EnterNumberView enterNumberView = new EnterNumberView(getContext());
        enterNumberView.setOnAddMoreListener(listener);
        enterNumberView.setOnDataChangedListener(onDataChangedListener);
        rootView.addView(enterNumberView);
        id = 1;
        return v;
    }

    @Subscribe
    public void colorInvalidNumbers(TicketNumbersForChecking ticketNumbersForChecking) {
        // Checks every child; if a row's number is in the list, that row is marked. Posting runs
        // setInvalid on the row's UI thread.
        for (int i = 0; i < rootView.getChildCount(); i++) {
            EnterNumberView v = (EnterNumberView) rootView.getChildAt(i);
            String num = v.getNumber();
            if (ticketNumbersForChecking.getNumbers().contains(num)){
                v.post(() -> v.setInvalid());
            }
        }
    }

    @Subscribe
    public void getAllNumbers(Boolean number) {
        ArrayList<String> numbers = new ArrayList<>();

        for (int i = 0; i < id; i++) {
            EnterNumberView v = (EnterNumberView) rootView.getChildAt(i);
            String num = v.getNumber();
            // Rows reporting "0" are left out of the posted list.
            if (!num.equals("0")) {
                numbers.add(num);
            }
        }
        Helpers.l(numbers.toString());
        EventBus.getDefault().post(numbers);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits both subscriber methods to the time
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
