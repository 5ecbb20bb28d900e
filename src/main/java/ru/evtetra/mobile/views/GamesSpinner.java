/*
 * GamesSpinner shows the selected game's title and logo. Tapping the vg_games area opens an
 * AlertDialog that lists gamesAdapter's items, and picking one calls setSelected. setSelected
 * updates both views and notifies the listener. init must run before the first tap, because the
 * dialog is built from gamesAdapter.
 */
package ru.evtetra.mobile.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.adapters.GamesAdapter;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.ViewHelper;

public class GamesSpinner extends LinearLayout {

    private GamesAdapter gamesAdapter;
    private OnItemSelectedListener listener;
    private TextView tvTitle;
    private ImageView ivLogo;

    public GamesSpinner(Context context) {
        this(context, null);
    }

    public GamesSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.games_spinner, this);
        View vgGames = findViewById(R.id.vg_games);
        // Gives the tappable area background colors for its view states.
        ViewHelper.setViewBackStates(vgGames, R.color.black, R.color.black, R.color.hint);
        vgGames.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showPickGameDialog();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
    }

    public void init(GamesAdapter gamesAdapter, OnItemSelectedListener listener) {
        this.gamesAdapter = gamesAdapter;
        this.listener = listener;
    }

    public void setSelected(GameType game) {
        // When the lookup yields null, the title is cleared, but the null id is still passed to
        // seekImageName for the logo.
        String gameResName = GameCache.getGameId(getContext(), game, null);
        tvTitle.setText(gameResName != null ? game.getRusName() : "");
        CMSR.placeDrawable(ivLogo, CMSR.seekImageName(getContext(), gameResName, "_filter_logo_"));
        // The listener fires on every setSelected call, including direct calls from code. It stays
        // null until init runs.
        if (listener != null) {
            listener.onItemSelected(game);
        }
    }

    private void showPickGameDialog() {
        AlertDialog pickDialog = new AlertDialog.Builder(getContext())
                .setAdapter(gamesAdapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's adapter position.
                        setSelected(gamesAdapter.getItem(which));
                    }
                })
                .setTitle("Выберите игру")
                .setNegativeButton("Закрыть", null)
                .create();
        // getListView is used after create() and before show(), so the divider is gone before the
        // list first draws.
        pickDialog.getListView().setDivider(null);
        pickDialog.show();
    }

    public interface OnItemSelectedListener {

        public void onItemSelected(GameType game);
    }
}
