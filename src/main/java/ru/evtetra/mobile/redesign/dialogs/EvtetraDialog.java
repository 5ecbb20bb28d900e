/*
 * Shows one reusable two-button dialog whose title, description and two button labels are refilled
 * by whichever show method is called. onCreate inflates the layout, binds the four text views and
 * builds the per-type text table used by showDialog(DialogType); the other show methods set
 * resource texts directly. Button results go to one of two optional listeners: the DialogType
 * variants report through OnConfirmButtonClickListener, the other prompts through
 * OnConfirmClickListener, except the invalid-PIN alert, which opens the login screen itself. Views
 * exist only after onCreate, which Dialog runs on the first show(), so show methods that do not
 * call show() themselves need the dialog shown first.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.LoginActivity;
import ru.evtetra.mobile.redesign.utils.Helpers;

/**
 * Стандартный диалог в стиле Столото
 */

public class EvtetraDialog extends Dialog {

    @BindView(com.facebook.R.id.title)
    TextView title;

    @BindView(R.id.description)
    TextView description;

    @BindView(R.id.ok)
    TextView ok;

    @BindView(R.id.close)
    TextView close;

    /**
     * Single confirm callback for the amount, limits, withdraw, cart, location and promocode
     * prompts; it may stay null, and every call site checks for that before calling it.
     */
    private OnConfirmClickListener onConfirmClickListener;

    /**
     * Callback for the three DialogType variants; when it is null their buttons only dismiss.
     */
    private OnConfirmButtonClickListener listener;

    /**
     * Each id is the index of that type's strings in errors, so the ids must follow the order in
     * which onCreate appends the lists; a new type needs its list added at the matching position.
     */
    public enum DialogType {
        MOVE_TO_SETTINGS(0),
        EXIT(1),
        ALLOW_NOTIFICATIONS(2);

        private final Integer id;

        DialogType(Integer id) {
            this.id = id;
        }

        public Integer getId() {
            return id;
        }
    }

    /**
     * Text table filled in onCreate: one inner list per DialogType, each holding title,
     * description and confirm-button label in that order; it is null until onCreate has run.
     */
    ArrayList<ArrayList<String>> errors;

    /**
     * Both setters return this, so a caller can chain them, as in new
     * EvtetraDialog(context).setListener(l), before showing.
     */
    public EvtetraDialog setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        return this;
    }

    public EvtetraDialog setListener(OnConfirmButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public EvtetraDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request must come before setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_settings);
        // Binding after setContentView fills title, description, ok and close from the inflated
        // layout; before this line they are null.
        ButterKnife.bind(this);
        errors = new ArrayList<>();

        // Index 0 of errors, read for MOVE_TO_SETTINGS: notifications-off title, how-to-enable
        // text and the settings button label.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.addAll(Arrays.asList(
                getContext().getString(R.string.notifications_are_off),
                getContext().getString(R.string.how_to_turn_on_notifications),
                getContext().getString(R.string.settings_caps)));
        errors.add(arrayList);

        // Index 1, read for EXIT.
        ArrayList<String> arrayList1 = new ArrayList<>();
        arrayList1.addAll(Arrays.asList(
                getContext().getString(R.string.exit_first_caps),
                getContext().getString(R.string.are_you_sure_question),
                getContext().getString(R.string.exit_all_caps)));
        errors.add(arrayList1);

        // Index 2, read for ALLOW_NOTIFICATIONS.
        ArrayList<String> arrayList2 = new ArrayList<>();
        arrayList2.addAll(Arrays.asList(
                getContext().getString(R.string.ask_permission_for_notifications),
                getContext().getString(R.string.ask_permission_info),
                getContext().getString(R.string.allow_caps)));
        errors.add(arrayList2);

        // Default close action, replaced by the variants that give close their own listener.
        close.setOnClickListener(view -> dismiss());

    }

    /**
     * Looks up the three strings by the type's id; for example EXIT has id 1, so errors.get(1)
     * supplies the exit title, the are-you-sure text and the exit button label. The close label is
     * first reset to the generic close text and then overridden per type.
     */
    public void showDialog(DialogType type) {
        title.setText(errors.get(type.getId()).get(0));
        description.setText(errors.get(type.getId()).get(1));
        ok.setText(errors.get(type.getId()).get(2));
        close.setText(R.string.close_caps);

        // Disallow reports false and then dismisses, while allow dismisses first and then reports
        // true.
        if (type == DialogType.ALLOW_NOTIFICATIONS) {
            close.setText(R.string.disallow_caps);
            close.setOnClickListener(view -> {
                if (listener != null)
                    listener.onAllowNotificationsClicked(false);
                dismiss();
            });
            ok.setOnClickListener(view -> {
                dismiss();
                if (listener != null) {
                    listener.onAllowNotificationsClicked(true);
                }
            });
        } else if (type == DialogType.EXIT) {
            // Only ok is wired here; close keeps whatever listener it currently has.
            close.setText(R.string.cancel_caps);
            ok.setOnClickListener(view -> {
                if (listener != null)
                    listener.onExitClicked();

                dismiss();
            });
        } else if (type == DialogType.MOVE_TO_SETTINGS) {
            ok.setOnClickListener(view -> {
                if (listener != null)
                    listener.onSettingsClicked();

                dismiss();
            });
        }
        Helpers.doKeepDialog(this);
    }

    /**
     * Receives the outcome of the DialogType variants, one method per type; the notifications
     * choice arrives as true for allow and false for disallow.
     */
    public interface OnConfirmButtonClickListener {
        void onSettingsClicked();

        void onExitClicked();

        void onAllowNotificationsClicked(Boolean isAllow);
    }

    /**
     * Both amounts pass through Helpers.formatMoney and fill the description's two placeholders in
     * order, sum first. Only ok gets an action, which reports confirmation and then dismisses.
     */
    public void showDialog(Long sum, Long s2) {
        title.setText(R.string.pay_with_promocode);
        description.setText(getContext().getString(R.string.pay_with_promocode_description, Helpers.formatMoney(sum), Helpers.formatMoney(s2)));
        ok.setText(R.string.pay);
        close.setText(R.string.not_now);

        ok.setOnClickListener(view -> {
            if (onConfirmClickListener != null)
                onConfirmClickListener.onConfirmClicked();
            dismiss();
        });

        Helpers.doKeepDialog(this);
    }

    public void showDialog(Long sum) {
        title.setText(R.string.pay_bonus_header);
        // The description takes one argument: the formatted amount, a space and the plural form of
        // the bonus word chosen by sum.intValue(), so sum must not be null.
        description.setText(getContext().getString(R.string.pay_bonus_description, Helpers.formatMoney(sum) + " " + getContext().getResources().getQuantityString(R.plurals.bonus, sum.intValue())));
        ok.setText(R.string.pay);
        close.setText(R.string.not_now);

        ok.setOnClickListener(view -> {
            if (onConfirmClickListener != null)
                onConfirmClickListener.onConfirmClicked();
            dismiss();
        });

        Helpers.doKeepDialog(this);
    }

    /**
     * Here the view bound as close, labelled more info, reports confirmation, while ok, labelled
     * close, only dismisses.
     */
    public void showDialogLimits() {
        title.setText(R.string.NKO_about_title);
        description.setText(R.string.NKO_about_message);
        ok.setText(R.string.close);
        close.setText(R.string.more_info);
        close.setOnClickListener(v -> {
            if (onConfirmClickListener != null)
                onConfirmClickListener.onConfirmClicked();
            dismiss();
        });
        ok.setOnClickListener(view -> dismiss());

        Helpers.doKeepDialog(this);
    }

    /**
     * Roles are swapped against the field names: close is labelled ok and confirms, while ok is
     * labelled cancel and only dismisses.
     */
    public void showDialogWithdraw() {
        title.setText(R.string.confirm_withdraw_title);
        description.setText(R.string.confirm_withdraw_description);
        ok.setText(R.string.cancel);
        close.setText(R.string.ok);
        close.setOnClickListener(v -> {
            if (onConfirmClickListener != null)
                onConfirmClickListener.onConfirmClicked();
            dismiss();
        });
        ok.setOnClickListener(view -> dismiss());

        Helpers.doKeepDialog(this);
    }

    /**
     * Unlike the methods above, this one calls show() when needed before touching the views, so it
     * also works on a dialog that was never shown; the title view is hidden for this prompt.
     */
    public void showDialogRemoveFromCart() {
        if (!isShowing())
            show();
        title.setVisibility(View.GONE);
        description.setText(R.string.ticket_will_be_removed);
        ok.setText(R.string.remove);
        close.setText(R.string.cancel_caps);
        ok.setOnClickListener(v -> {
            if (onConfirmClickListener != null)
                onConfirmClickListener.onConfirmClicked();
            dismiss();
        });
        close.setOnClickListener(view -> dismiss());

        Helpers.doKeepDialog(this);
    }

    /**
     * ok, labelled open settings, reports confirmation; close only dismisses.
     */
    public void showSetOnLocationAlert() {
        if (!isShowing())
            show();
        title.setText(R.string.wtb_alert_title_where_are_you_now);
        description.setText(R.string.wtb_alert_find_buy_places);
        ok.setText(R.string.wtb_alert_open_settings);
        close.setText(R.string.close);
        ok.setOnClickListener(v -> {
            if (onConfirmClickListener != null)
                onConfirmClickListener.onConfirmClicked();
            dismiss();
        });
        close.setOnClickListener(view -> dismiss());

        Helpers.doKeepDialog(this);
    }

    /**
     * isManual picks the text: true formats price into the description placeholder, false uses a
     * fixed text. The close view is labelled pay and confirms, while ok only dismisses.
     */
    public void showPromocodeAlert(boolean isManual, long price) {
        if (!isShowing())
            show();
        title.setText(R.string.promocode_alert_header);

        if (isManual) {
            description.setText(getContext().getString(R.string.promocode_alert_description, price));
        } else {
            description.setText(R.string.promocode_alert_description_auto);
        }
        ok.setText(R.string.close_caps);
        close.setText(R.string.pay);
        close.setOnClickListener(v -> {
            if (onConfirmClickListener != null)
                onConfirmClickListener.onConfirmClicked();
            dismiss();
        });
        ok.setOnClickListener(view -> dismiss());

        Helpers.doKeepDialog(this);
    }

    /**
     * ok opens the login screen through LoginActivity.Companion.display with this dialog's context
     * and then dismisses; no listener is involved.
     */
    public void showInvalidPinAlert() {
        if (!isShowing())
            show();
        title.setText(R.string.pin_limit_title);
        description.setText(R.string.pin_limit_description);
        ok.setText(R.string.enter);
        close.setText(R.string.cancel_caps);
        close.setOnClickListener(v -> dismiss());
        ok.setOnClickListener(view -> {
            LoginActivity.Companion.display(getContext());
            dismiss();
        });

        Helpers.doKeepDialog(this);
    }

    /**
     * Carries no data, so the owner must know which prompt it showed when the callback fires.
     */
    public interface OnConfirmClickListener {
        void onConfirmClicked();
    }

}
