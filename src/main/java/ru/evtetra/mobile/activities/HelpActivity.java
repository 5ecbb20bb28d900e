/*
 * Shows the help screen for one lottery game type passed in the launching intent, picking a layout
 * for that type and filling it with values from the cached game info. display builds the intent,
 * and onCreate reads the type back under the same "gameType" key, looks up its GameInfo, then runs
 * the setup method for that type, which either rewrites placeholder tokens or sets HTML-formatted
 * text. Two button listeners, attached after the layout is set, open the single-game or multi-draw
 * screen for the same type and then record an analytics event.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.objects.GoslotoBet;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.MixpanelHelper;

public class HelpActivity extends BaseActivity {
    /**
     * Read from the intent in onCreate; the cache lookup, the layout switch and the setup methods
     * all depend on it.
     */
    private GameType gameType;
    /**
     * Looked up from GameCache for gameType; it supplies the bet cost and multi-draw counts for
     * the text, and its type drives both button listeners.
     */
    private GameInfo gameInfo;

    @Override
    public BaseActivity.EvtetraMenuItem getMenuItemType() {
        return BaseActivity.EvtetraMenuItem.LOTTERY;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // The key must match the one written by display, and the cast expects a GameType extra.
        this.gameType = (GameType) this.getIntent().getSerializableExtra("gameType");
        GameCache cache = GameCache.getGameCache(this);
        gameInfo = cache.getGameInfo(this.gameType);

        // выполняем специфичные для каждой лотереи действия
        switch (this.gameType) {
            // The four numbered variants share one layout and are the only types that get
            // placeholder text and a combination table filled in.
            case G5x36:
            case G6x45:
            case G6x49:
            case G7x49:
                setContentView(R.layout.activity_help_gosloto);
                setGoslotoScreen();
                break;
            // KENO and RAPIDO use static layouts with no extra setup.
            case KENO:
                setContentView(R.layout.activity_help_keno);
                break;
            case RAPIDO:
                setContentView(R.layout.activity_help_rapido);
                break;
            case TOP3:
                setContentView(R.layout.activity_help_top3);
                setTop3Screen();
                break;
            case RUSLOTTO:
            case GZHL:
                setContentView(R.layout.activity_help_ruslotto);
                setRuslottoScreen();
                break;
            // Types without a help layout close the activity.
            default:
                this.finish();
        }

        // Listeners are attached only after setContentView, because play and playMulti are looked
        // up in whichever layout was chosen, so each layout above must contain both ids.
        findViewById(R.id.play).setOnClickListener(new GameClickListener());
        findViewById(R.id.playMulti).setOnClickListener(new MultiGameClickListener());
    }

    @Override
    public String getActivityTitle() {
        return "Как играть?";
    }

    /**
     * Other screens use this to open help; the type travels as a serializable extra under the key
     * onCreate reads.
     */
    public static void display(Context context, GameType gameType) {
        Intent i = new Intent(context, HelpActivity.class);
        i.putExtra("gameType", gameType);
        context.startActivity(i);
    }

    /**
     * Replaces literal tokens in the layout's text views with values for this game and builds an
     * 11-row table of marked-number counts and their combination counts.
     */
    private void setGoslotoScreen() {
        TextView top = (TextView) findViewById(R.id.textView);
        TextView minBet = (TextView) findViewById(R.id.textView3);
        TextView extendedBet = (TextView) findViewById(R.id.textView4);
        TextView multi = (TextView) findViewById(R.id.textView5);
        String newString;

        // String.replace swaps every occurrence of each token, and a token absent from the text
        // leaves it unchanged, so one chain can serve several views.
        newString = top.getText().toString().replace("TAG_BET_PRICE", String.valueOf(gameInfo.getBetCost()))
                                            .replace("TAG_MIN_BET", String.valueOf(GameType.getMinComboSize(this.gameType)));
        top.setText(newString);

        newString = minBet.getText().toString().replace("TAG_BET_PRICE", String.valueOf(gameInfo.getBetCost()))
                .replace("TAG_MIN_BET", String.valueOf(GameType.getMinComboSize(this.gameType)))
                .replace("TAG_FIELDS_COUNT", String.valueOf(this.gameType.getFieldsPerCoupon()));
        minBet.setText(newString);

        newString = extendedBet.getText().toString()
                .replace("TAG_MIN_BET", String.valueOf(GameType.getMinComboSize(this.gameType)));
        extendedBet.setText(newString);

        // TAG_MAX_BET is the minimum combo size plus two, so a minimum of 6 reads as 8.
        // TAG_DRAWS_COUNT takes the last entry of the multi-draw array, so that array needs at
        // least one entry.
        newString = multi.getText().toString()
                .replace("TAG_MIN_BET", String.valueOf(GameType.getMinComboSize(this.gameType)))
                .replace("TAG_MAX_BET", String.valueOf(GameType.getMinComboSize(this.gameType) + 2))
                .replace("TAG_DRAWS_COUNT", String.valueOf(gameInfo.getMultiDraws()[gameInfo.getMultiDraws().length - 1]));
        multi.setText(newString);

        TableLayout table = (TableLayout) findViewById(R.id.table);
        TableRow newRow;
        TextView markedNumbersCount;
        TextView combo;
        // Rows 0 to 9 show marked counts from the minimum upward, and row 10 is a placeholder;
        // with a minimum of 5 the rows read 5 through 14 and then dashes.
        int count = 11;
        for (int i = 0; i < count; i++) {
            newRow = new TableRow(this);
            newRow.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Inflating with the row as parent but without attaching gives the cell the row's
            // layout params; the cells are added explicitly below.
            markedNumbersCount = (TextView)getLayoutInflater().inflate(R.layout.item_help_activity_table, newRow, false);
            combo = (TextView)getLayoutInflater().inflate(R.layout.item_help_activity_table, newRow, false);
            // The eleventh row holds dashes in both cells instead of numbers.
            if (i == 10) {
                markedNumbersCount.setText("—");
                combo.setText("—");
            } else {
                markedNumbersCount.setText(String.valueOf(GameType.getMinComboSize(this.gameType) + i));
                // The combination count comes from GoslotoBet.calcCombos, called with the marked
                // count first and the game's minimum combo size second.
                combo.setText(String.valueOf(GoslotoBet.calcCombos(GameType.getMinComboSize(this.gameType) + i, GameType.getMinComboSize(this.gameType))));
            }

            newRow.addView(markedNumbersCount);
            newRow.addView(combo);

            // Each row is appended, so calling this twice would duplicate the table.
            table.addView(newRow);
        }
    }

    /**
     * Shared by RUSLOTTO and GZHL; it sets the prize-tier rules as HTML, with bold headings split
     * by br tags, into textView3 of the ruslotto layout.
     */
    private void setRuslottoScreen() {
        TextView win = (TextView) findViewById(R.id.textView3);
        win.setText(Html.fromHtml("<b>Суперприз</b> - выигрывает билет или билеты, в которых все пять чисел любой горизонтальной строки совпали с первыми пятью числами, которые выдал лототрон.<br><b>1-й тур</b> - выигрывает билет или билеты, в которых все пять чисел любой горизонтальной строки верхней или нижней карточек раньше других совпадут с числами, выданными лототроном.<br><b>2-й тур</b> - выигрывает билет или билеты, в которых все пятнадцать чисел одной из карточек, верхней или нижней, раньше других совпадут с числами, выданными лототроном.<br><b>3-й и последующие туры</b> - выигрывает билет или билеты, в которых все тридцать чисел обеих карточек раньше других совпадут с числами, выданными лототроном."));
    }

    /**
     * Sets four bet-type descriptions, four payout multipliers and a worked example for the draw 7
     * 4 9 into fixed ids of the top3 layout, using Html.fromHtml for bold and colored fragments.
     */
    private void setTop3Screen() {
        TextView type1 = (TextView) findViewById(R.id.type1);
        type1.setText(Html.fromHtml("<b>Точный порядок 3</b> - нужно угадать 3 числа в точном порядке. Выберите по одному числу в каждом столбце."));
        TextView type2 = (TextView) findViewById(R.id.type2);
        type2.setText(Html.fromHtml("<b>Точный порядок 2</b> - нужно угадать 2 числа в точном порядке. Выберите по одному числу в любых двух столбцах."));
        TextView type3 = (TextView) findViewById(R.id.type3);
        type3.setText(Html.fromHtml("<b>Любой порядок 2</b> - нужно угадать 2 числа в любом порядке. Выберите по одному числу в любых двух столбцах."));
        TextView type4 = (TextView) findViewById(R.id.type4);
        type4.setText(Html.fromHtml("<b>Точно 1</b> - нужно угадать 1 число в точном порядке. Для этого выберите любое число в любом столбце."));
        TextView win1 = (TextView) findViewById(R.id.win1);
        win1.setText(Html.fromHtml("\"Точно 1\" - в 5 раз;"));
        TextView win2 = (TextView) findViewById(R.id.win2);
        win2.setText(Html.fromHtml("\"Любой порядок 2\" - в 25 раз;"));
        TextView win3 = (TextView) findViewById(R.id.win3);
        win3.setText(Html.fromHtml("\"Точный порядок 2\" - в 50 раз;"));
        TextView win4 = (TextView) findViewById(R.id.win4);
        win4.setText(Html.fromHtml("\"Точный порядок 3\" - в 500 раз."));
        TextView example1 = (TextView) findViewById(R.id.example1);
        example1.setText(Html.fromHtml("Если выпала комбинация <b><font color=#fd6565>7 4 9</font></b>, вы выигрываете в следующих случаях:"));
        TextView example2 = (TextView) findViewById(R.id.example2);
        example2.setText(Html.fromHtml("<b><font color=#fd6565>7 4 9</font></b> - совпали 3 числа и их порядок (Точный порядок 3);"));
        TextView example3 = (TextView) findViewById(R.id.example3);
        example3.setText(Html.fromHtml("<font color=#fd6565><b>7 4</b></font> <font color=#faa7a7>Х</font><font color=#fd6565>,</font> <font color=#faa7a7>Х</font> <font color=#fd6565><b>4 9</b>, <b>7</b></font> <font color=#faa7a7>Х</font> <font color=#fd6565><b>9</b></font> - совпали 2 числа в случайном порядке в указанных столбцах (Точный порядок 2)"));
        TextView example4 = (TextView) findViewById(R.id.example4);
        example4.setText(Html.fromHtml("<font color=#fd6565><b>7 4</b></font> <font color=#faa7a7>Х</font><font color=#fd6565>,</font> <font color=#faa7a7>Х</font> <font color=#fd6565><b>4 9</b>, <b>7</b></font> <font color=#faa7a7>Х</font> <font color=#fd6565><b>9</b>, <b>7</b></font> <font color=#faa7a7>Х</font> <font color=#fd6565><b>9</b>, <b>7 4</b></font> <font color=#faa7a7>Х</font> - совпали 2 числа в случайном порядке в указанных столбцах (Любой порядок 2)"));
    }

    /**
     * Opens the multi-draw screen for the game's type, using the same type groups as onCreate.
     */
    private class MultiGameClickListener implements View.OnClickListener {
        @Override
        public void onClick( View view ) {
            // Switches on the type stored in gameInfo, which came from the cache lookup for
            // gameType.
            switch ( gameInfo.getType() ) {
                case G5x36:
                case G6x45:
                case G6x49:
                case G7x49:
                    MultiGoslotoActivity.display(HelpActivity.this, gameInfo.getType());
                    break;
                case KENO:
                    MultiKenoActivity.display(HelpActivity.this, gameInfo.getType());
                    break;
                case RAPIDO:
                    MultiRapidoActivity.display(HelpActivity.this, gameInfo.getType());
                    break;
                case TOP3:
                    MultiTop3Activity.display(HelpActivity.this, gameInfo.getType());
                    break;
                case RUSLOTTO:
                case GZHL:
                    MultiRuslottoActivity.display(HelpActivity.this, gameInfo.getType());
                    break;
            }

            // The event is tracked after the switch whether or not a screen was opened, tagged
            // with the type's Russian name.
            MixpanelHelper.track(new MixpanelHelper.Event("MultiView").addMultiNameRus(gameInfo.getType().getRusName()));
        }
    }

    /**
     * Opens the single-game screen for the game's type; the Ruslotto-style types first require
     * login data.
     */
    private class GameClickListener implements View.OnClickListener {
        @Override
        public void onClick( View view ) {
            switch ( gameInfo.getType() ) {
                case G5x36:
                case G6x45:
                case G6x49:
                case G7x49:
                    // The third argument is passed as null for every single-game screen opened
                    // here.
                    GoslotoActivity.display(HelpActivity.this, gameInfo.getType(), null);
                    break;
                case KENO:
                    KenoActivity.display(HelpActivity.this, gameInfo.getType(), null);
                    break;
                case RAPIDO:
                    RapidoActivity.display(HelpActivity.this, gameInfo.getType(), null);
                    break;
                case TOP3:
                    Top3Activity.display(HelpActivity.this, gameInfo.getType(), null);
                    break;
                case RUSLOTTO:
                case GZHL:
                    // Without auth data the user is sent to login with the "BuyTicket" tag, not to
                    // the game screen.
                    if ( getAuthData() != null ) {
                        RuslottoActivity.display(HelpActivity.this, gameInfo.getType());
                    } else {
                        LoginActivity.display(HelpActivity.this, "BuyTicket");
                    }
                    break;
            }

            // Tracked after navigation, including when the login screen was shown instead of the
            // game.
            MixpanelHelper.track(new MixpanelHelper.Event("DgameView").addLotteryNameRus(gameInfo.getType().getRusName()));
        }
    }
}
