/*
 * Shows a draw's numbers in one of several result layouts chosen by game type. The constructors
 * only store the context. initWithGame stores the numbers, maps the game name through GameType to
 * a layout, and inflates and fills it through the three-argument init, then paints the root
 * background. Index i of the numbers goes to the item view at ids index i, or to itemAdditional
 * for the bonus number in some layouts. The numbers must be set before the three-argument init,
 * which initWithGame guarantees by calling setNumbers first.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.apmem.tools.layouts.FlowLayout;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.stuff.GameType;

public class DrawResultView extends RelativeLayout {

    /**
     * Kept from the constructor so initWithGame can pass it to the inflating init.
     */
    Context context;
    ArrayList<Integer> numbers;

    ViewGroup container;
    RelativeLayout root;

    /**
     * After init, positions 0 to 19 hold item1 to item20 and position 20 holds itemAdditional.
     */
    ArrayList<Integer> ids = new ArrayList<>();

    public DrawResultView(Context context) {
        super(context);
        init(context);
    }

    public DrawResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DrawResultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * The id is the layout resource to inflate. It also decides the container type, zero-padding,
     * where the bonus number goes, and which kind of item view is filled.
     */
    private void init(String game, Context context, Integer id) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(id, this, true);
        root = (RelativeLayout) findViewById(R.id.root);
        // The pickup layout uses a FlowLayout container, and the others use a LinearLayout.
        if (id == R.layout.result_prikup) {
            container = (FlowLayout) findViewById(R.id.container);
        } else {
            container = (LinearLayout) findViewById(R.id.container);
        }
        ids.addAll(Arrays.asList(R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6, R.id.item7, R.id.item8, R.id.item9, R.id.item10, R.id.item11, R.id.item12, R.id.item13, R.id.item14, R.id.item15, R.id.item16, R.id.item17, R.id.item18, R.id.item19, R.id.item20, R.id.itemAdditional));
        // Keno always shows 20 numbers, so its list needs at least 20 entries. Other games show as
        // many numbers as the list holds.
        int numbersSize = game.equals("keno") ? 20 : numbers.size();
        for (int i = 0; i < numbersSize; i++) {
            String text = String.valueOf(numbers.get(i));
            // Pads single digits to two characters, so 7 becomes "07". The top-3 layout shows them
            // unpadded.
            if (id != R.layout.result_top3 && text.length() == 1) {
                text = "0" + text;
            }
            if (id != R.layout.result_prikup) {
                TextView item;
                // For these four layouts the last number goes to itemAdditional. For example, with
                // 7 numbers, indexes 0 to 5 fill item1 to item6 and index 6 fills itemAdditional.
                if ((id == R.layout.result_rapido || id == R.layout.result_5x36_plus || id == R.layout.result_6x49 || id == R.layout.result_matchball_plus)
                        && i == numbers.size() - 1) {
                    // Последний номер в этих играх — дополнительный, показывается отдельно
                    item = (TextView) findViewById(R.id.itemAdditional);
                } else {
                    item = (TextView) findViewById(ids.get(i));
                }
                // Ids missing from the chosen layout give null and are skipped. Hidden items are
                // made visible only when they get a number.
                if (item != null) {
                    if (item.getVisibility() == GONE) item.setVisibility(VISIBLE);
                    item.setText(text);
                }
            } else {
                // Pickup slots are PrikupItemView objects and receive the raw integer, so no
                // padded text is used.
                PrikupItemView pv = (PrikupItemView) findViewById(ids.get(i));
                pv.setNumber(numbers.get(i));
            }
        }
    }

    /**
     * Game types not listed in the switch inflate nothing. The view is returned so the call can be
     * chained where the view is created.
     */
    public DrawResultView initWithGame(String game, ArrayList<Integer> numbers, Integer color) {
        GameType gameType = GameType.getGameType(game);
        setNumbers(numbers);
        switch (gameType) {
            case G6x45:
            case NY6x45:
                init(game, context, R.layout.result_6x45);
                break;
            case KENO:
                init(game, context, R.layout.result_keno);
                break;
            case DUEL:
                init(game, context, R.layout.result_duel);
                break;
            case RAPIDO:
                init(game, context, R.layout.result_rapido);
                break;
            case G6x49:
                init(game, context, R.layout.result_6x49);
                break;
            case G7x49:
                init(game, context, R.layout.result_7x49);
                break;
            case TALON:
                init(game, context, R.layout.result_prikup);
                break;
            case LOTO12x24:
                init(game, context, R.layout.result_12x24);
                break;
            case TOP3:
                init(game, context, R.layout.result_top3);
                break;
            case G4x20:
                init(game, context, R.layout.result_4x20);
                break;
            case RUSLOTTO:
            case GZHL:
            case ZP:
                init(game, context, R.layout.result_rusloto);
                break;
            case G5x36:
            case NY5x36:
                init(game, context, R.layout.result_5x36);
                break;
            case G6x36:
            case MATCHBALL:
                init(game, context, R.layout.result_matchball_plus);
                break;
            case G5x36PLUS:
                init(game, context, R.layout.result_5x36_plus);
                break;
        }
        setColor(color);
        return this;
    }

    /**
     * root exists only after a layout has been inflated, so this works only after initWithGame.
     */
    public void setColor(Integer color) {
        root.setBackgroundColor(color);
    }

    private void setNumbers(ArrayList<Integer> numbers) {
        this.numbers = numbers;
    }
}
