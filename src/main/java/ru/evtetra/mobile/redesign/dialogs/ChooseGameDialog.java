/*
 * Shows a list dialog that is filled in one of three ways: with the lottery games loaded in
 * onCreate, with those games behind an "all games" row, or with four fixed ticket filters.
 * onCreate binds the views and asks RecentLotteries for lottery info. Its callback picks the
 * lottery list for screenType, builds the parallel names and gameTypes lists and calls
 * setValues(). Each setup puts its own adapter and item click listener on the same ListView, so
 * the last one to run decides whether a tap reports a GameType, a game name or null, or a filter
 * string id. The public setup methods use the bound views, so onCreate must have run first.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.RecentLotteries;

// Для главной игра для фильтра операции по билетам(Многие моменты захардкожены)
public class ChooseGameDialog extends Dialog {

    /**
     * Called by the list that setValues() builds, with no null check, so it must be set before the
     * user can tap a row.
     */
    private OnGameChosenListener onGameChosenListener;
    private OnStringChosenListener onStringChosenListener;
    private OnFilterChosenListener onFilterChosenListener;
    /**
     * Row labels. Index i matches gameTypes.get(i), except after setValues(Boolean) puts the "all
     * games" label at index 0. setTicketsFilter() replaces these labels but leaves gameTypes as it
     * is.
     */
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<GameType> gameTypes = new ArrayList<>();
    private Context context;

    @BindView(R.id.games)
    ListView games;
    @BindView(R.id.cancel)
    RelativeLayout cancel;
    /**
     * Chooses which lottery list from the received info fills the dialog. DEFAULT takes the
     * main-screen list, the same as CART.
     */
    private ScreenType screenType;

    public ChooseGameDialog(Context context, ScreenType screenType) {
        super(context);
        this.context = context;
        this.screenType = screenType;
    }

    public void setOnFilterChosenListener(OnFilterChosenListener onFilterChosenListener) {
        this.onFilterChosenListener = onFilterChosenListener;
    }

    public void setOnStringChosenListener(OnStringChosenListener onStringChosenListener) {
        this.onStringChosenListener = onStringChosenListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choose_game_dialog);
        ButterKnife.bind(this);
        cancel.setOnClickListener(v -> dismiss());


        // The edge-effect colour helper is only called on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Helpers.setEdgeEffectL(games, Color.WHITE);
        }

        // Registers the callback first and then requests the data with returnLotteries(). The
        // callback fills names and gameTypes and ends by building the list.
        RecentLotteries.getInstance(getOwnerActivity()).setOnLotteriesReceivedListener(lotteriesInfo -> {
            ArrayList<CMSLottery> d;

            switch (screenType) {
                case CART:
                    d = lotteriesInfo.getLotteriesForMainScreen();
                    break;
                case TICKETS:
                    d = lotteriesInfo.getLotteriesForTickets();
                    break;
                case CHECKING:
                    d = lotteriesInfo.getLotteriesForChecking();
                    break;
                default:
                    d = lotteriesInfo.getLotteriesForMainScreen();
                    break;
            }


            // Number games come first, in the order of Helpers.getGameNamesNumber() rather than
            // the order of d. A game is added once for each lottery entry whose id matches, so an
            // id that appears twice in d lists the game twice.
            for (GameType gameType : Helpers.getGameNamesNumber()) {
                for (CMSLottery _data : d) {
                    if (_data.getId().equals(gameType.getName())) {
                        gameTypes.add(gameType);
                        names.add(gameType.getRusNameForTicketInfo(getContext()));
                    }
                }
            }
            // Combo games come next. One is skipped when its display name is already in names, for
            // example a combo whose ticket name equals that of a number game added above.
            for (GameType gameType : Helpers.getGameNamesCombo()) {
                for (CMSLottery _data : d) {
                    if (_data.getId().equals(gameType.getName())) {
                        if (!names.contains(gameType.getRusNameForTicketInfo(getContext()))) {
                            gameTypes.add(gameType);
                            names.add(gameType.getRusNameForTicketInfo(getContext()));
                        }
                    }
                }
            }

            setValues();
        }).returnLotteries();
    }

    public void setOnGameChosenListener(OnGameChosenListener onGameChosenListener) {
        this.onGameChosenListener = onGameChosenListener;
    }


    /**
     * Shows names as they are and reports the GameType at the tapped index. It does not dismiss
     * the dialog.
     */
    private void setValues() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.choose_game_dialog_item, com.google.android.gms.R.id.text1, names);

        games.setAdapter(adapter);

        // Posted to the view's queue rather than applied at once, and gives the list a fixed
        // height of 330dp.
        games.post(() -> games.getLayoutParams().height = Helpers.dpToPx(330));


        games.setOnItemClickListener((parent, view, position, id) -> onGameChosenListener.onGameChosen(gameTypes.get(position)));

        Helpers.doKeepDialog(this);
    }


    /**
     * Puts the "all games" label at index 0 of names only. Position 0 then reports null, and
     * position p reports gameTypes.get(p - 1).getName(); for example, the third row (position 2)
     * gives gameTypes.get(1). The dialog is dismissed after each tap.
     */
    public void setValues(Boolean isFromCart) {
        names.add(0, context.getString(R.string.all_games_dialog_item));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.choose_game_dialog_item, com.google.android.gms.R.id.text1, names);
        games.setAdapter(adapter);
        games.post(() -> games.getLayoutParams().height = Helpers.dpToPx(330));

        games.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                onStringChosenListener.onGameChosen(null);
            } else
                onStringChosenListener.onGameChosen(gameTypes.get(position - 1).getName());
            dismiss();
        });

        Helpers.doKeepDialog(this);
    }


    /**
     * Replaces the labels with four fixed filter strings. res holds their ids in the same order,
     * so a tap at position p reports res[p]; for example, position 1 reports
     * R.string.winning_user_tickets.
     */
    public void setTicketsFilter() {
        this.names.clear();

        Integer[] res = {
                R.string.all_user_tickets,
                R.string.winning_user_tickets,
                R.string.awaiting_user_tickets,
                R.string.gifted_user_tickets};

        this.names.addAll(Arrays.asList(
                context.getString(R.string.all_user_tickets),
                context.getString(R.string.winning_user_tickets),
                context.getString(R.string.awaiting_user_tickets),
                context.getString(R.string.gifted_user_tickets)));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.choose_game_dialog_item, com.google.android.gms.R.id.text1, names);

        games.setAdapter(adapter);

        // A shorter fixed height of 200dp, used for the four filter rows.
        games.post(() -> games.getLayoutParams().height = Helpers.dpToPx(200));


        games.setOnItemClickListener((parent, view, position, id) -> {
            // With no filter listener set, a tap only dismisses the dialog.
            if (onFilterChosenListener != null)
                onFilterChosenListener.onFilterChosen(res[position]);
            dismiss();
        });

        Helpers.doKeepDialog(this);
    }


    public interface OnGameChosenListener {
        void onGameChosen(GameType gameType);
    }

    public interface OnStringChosenListener {
        void onGameChosen(@Nullable String gameName);
    }

    public interface OnFilterChosenListener {
        void onFilterChosen(Integer filter);
    }

    public enum ScreenType {
        CART,
        TICKETS,
        CHECKING,
        DEFAULT
    }


}
