/*
 * Asks the user to choose automatic or manual bets for a promo code on a given game, and reports
 * the choice through OnChoiceModeSelectedListener. show(String) first shows the dialog, which
 * creates it and binds the views, and only then fills in the header and wires the two buttons.
 * Each button reports its Mode when a listener is set and then dismisses the dialog.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class PromocodeDialog extends Dialog {
    /**
     * Returns this so the call can be chained between the constructor and show(game).
     */
    public PromocodeDialog setOnChoiceModeSelectedListener(OnChoiceModeSelectedListener onChoiceModeSelectedListener) {
        this.onChoiceModeSelectedListener = onChoiceModeSelectedListener;
        return this;
    }

    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.header)
    TextView header;
    @BindView(R.id.auto_bet)
    TextView autoBet;
    @BindView(R.id.manual_bet)
    TextView manualBet;

    private OnChoiceModeSelectedListener onChoiceModeSelectedListener;

    public PromocodeDialog(@NonNull Context context) {
        super(context);
    }

    public PromocodeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PromocodeDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_promocode);
        ButterKnife.bind(this);
        close.setOnClickListener(v -> dismiss());
    }

    public void show(String game) {
        GameType gameType = GameType.getGameType(game);

        // Must run before the views are touched, because showing the dialog triggers onCreate,
        // where ButterKnife binds header and the buttons.
        show();

        // The game's Russian name is passed as the format argument of promocode_name.
        String s = getContext().getString(R.string.promocode_name, gameType.getRusName(getContext()));

        // Collapses doubled guillemets into single ones. For example, ««X»» becomes ««X» after the
        // first replace and «X» after the second.
        s = s.replace("»»", "»")
                .replace("««", "«");


        header.setText(s);
        // The listener is read at click time, so one set after show() still receives the choice.
        autoBet.setOnClickListener(v -> {
            if (onChoiceModeSelectedListener != null) {
                onChoiceModeSelectedListener.onChoiceModeSelected(Mode.AUTO);
            }
            dismiss();
        });

        manualBet.setOnClickListener(v -> {
            if (onChoiceModeSelectedListener != null) {
                onChoiceModeSelectedListener.onChoiceModeSelected(Mode.MANUAL);
            }
            dismiss();
        });
        Helpers.doKeepDialog(this);
    }


    public enum Mode {
        AUTO,
        MANUAL
    }

    public interface OnChoiceModeSelectedListener {
        void onChoiceModeSelected(Mode mode);
    }
}
