/*
 * Shows one game's contract page. display puts the GameType into the launching Intent, and
 * onCreate reads it back and loads that game's contract HTML from the app's assets into a
 * full-screen WebView. getActivityTitle names the screen after the same game.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import ru.evtetra.mobile.stuff.GameType;

/**
 * The legal information of one game: its contract page from the app's assets.
 */
public class ContractActivity extends BaseActivity {
    /**
     * Extra key for the serialized GameType. display writes it and onCreate reads it, so both must
     * use this constant.
     */
    private static final String EXTRA_GAME_TYPE = "ru.evtetra.mobile.activities.ContractActivity.game_type";

    private GameType gameType;

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.SETTINGS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity must be started with this extra, as display does. Without it, gameType is
        // null and the getContractHtml call below throws.
        gameType = (GameType) getIntent().getSerializableExtra(EXTRA_GAME_TYPE);
        WebView web = new WebView(this);
        setContentView(web);
        web.loadUrl("file:///android_asset/" + gameType.getContractHtml());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public String getActivityTitle() {
        return gameType.getContractName();
    }

    public static void display(Context context, GameType gameType) {
        Intent i = new Intent(context, ContractActivity.class);
        i.putExtra(EXTRA_GAME_TYPE, gameType);
        context.startActivity(i);
    }
}
