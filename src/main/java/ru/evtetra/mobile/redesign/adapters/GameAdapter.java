/*
 * Pager adapter for one game's screen that builds each tab's fragment on demand from its position
 * and the game code given at construction. GameType.getGameType maps that code to a type: tab 0
 * gets the type's betting fragment and tab 1 its multibet fragment. Tabs 2 to 4 (tickets, archive,
 * web page) take the game code directly. The number of tabs and their titles come from the titles
 * array, so the caller decides how many of the five positions are shown.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import ru.evtetra.mobile.redesign.fragments.ArchiveFragment;
import ru.evtetra.mobile.redesign.fragments.MyTicketsFragment;
import ru.evtetra.mobile.redesign.fragments.bets.Game12x24Fragment;
import ru.evtetra.mobile.redesign.fragments.bets.Game4x20Fragment;
import ru.evtetra.mobile.redesign.fragments.bets.Game5x36PlusFragment;
import ru.evtetra.mobile.redesign.fragments.bets.Game6x36Fragment;
import ru.evtetra.mobile.redesign.fragments.bets.GameBetFragment;
import ru.evtetra.mobile.redesign.fragments.bets.GameDuelFragment;
import ru.evtetra.mobile.redesign.fragments.bets.GameKenoFragment;
import ru.evtetra.mobile.redesign.fragments.bets.GameLottoRusFragment;
import ru.evtetra.mobile.redesign.fragments.bets.GameMatchballFragment;
import ru.evtetra.mobile.redesign.fragments.bets.GamePrikupFragment;
import ru.evtetra.mobile.redesign.fragments.bets.GameRapidoFragment;
import ru.evtetra.mobile.redesign.fragments.bets.GameTop3Fragment;
import ru.evtetra.mobile.redesign.fragments.multibets.BingoMultibetFragment;
import ru.evtetra.mobile.redesign.fragments.multibets.DuelMultibetFragment;
import ru.evtetra.mobile.redesign.fragments.multibets.G5x36PlusMultibetFragment;
import ru.evtetra.mobile.redesign.fragments.multibets.LottoMultibetFragment;
import ru.evtetra.mobile.redesign.fragments.multibets.MatchballMultibetFragment;
import ru.evtetra.mobile.redesign.fragments.multibets.RapidoMultibetFragment;
import ru.evtetra.mobile.redesign.fragments.multibets.Top3MultibetFragment;
import ru.evtetra.mobile.redesign.kotlin.fragments.WebFragment;
import ru.evtetra.mobile.redesign.stuff.GameType;

public class GameAdapter extends CacheFragmentStatePagerAdapter {

    /**
     * One title per tab; the array's length is the page count.
     */
    private String[] titles;
    /**
     * Game code passed on to the fragments and resolved to a GameType in createItem.
     */
    private String game;

    public GameAdapter(FragmentManager fm, String[] titles, String game) {
        super(fm);
        this.titles = titles;
        this.game = game;
    }

    @Override
    protected Fragment createItem(int position) {
        // For example, a game resolved to KENO yields GameKenoFragment at position 0 and
        // RapidoMultibetFragment at position 1.
        switch (position) {
            case 0:
                // The type is looked up again on each call, and several types share one fragment
                // class.
                switch (GameType.getGameType(game)) {
                    case ZP:
                    case RUSLOTTO:
                    case GZHL:
                        return GameLottoRusFragment.getInstance();

                    case G5x36PLUS:
                        return Game5x36PlusFragment.getInstance();

                    case KENO:
                        return GameKenoFragment.getInstance();

                    case TALON:
                        return GamePrikupFragment.getInstance();

                    case G5x36:
                    case G6x49:
                    case G7x49:
                    case G6x45:
                        return GameBetFragment.getInstance();

                    case G6x36:
                        return Game6x36Fragment.getInstance();

                    case LOTO12x24:
                        return Game12x24Fragment.getInstance();

                    case RAPIDO:
                        return GameRapidoFragment.getInstance();

                    case TOP3:
                        return GameTop3Fragment.getInstance();

                    case DUEL:
                        return GameDuelFragment.getInstance();

                    case G4x20:
                        return Game4x20Fragment.getInstance();

                    case MATCHBALL:
                        return GameMatchballFragment.getInstance();

                    // Types not listed above fall back to the general bet fragment.
                    default:
                        return GameBetFragment.getInstance();
                }

            case 1:
                // Every branch here returns, default included, so control never falls through to
                // case 2.
                switch (GameType.getGameType(game)) {
                    case ZP:
                    case RUSLOTTO:
                    case GZHL:
                    case G6x36:
                        return BingoMultibetFragment.newInstance();

                    case G5x36:
                    case G6x49:
                    case G7x49:
                    case G6x45:
                    case TALON:
                    case LOTO12x24:
                    // Default shares this branch, so unlisted types get the lotto multibet
                    // fragment.
                    default:
                        return LottoMultibetFragment.newInstance();

                    case TOP3:
                        return Top3MultibetFragment.newInstance();

                    case RAPIDO:
                    case KENO:
                        return RapidoMultibetFragment.newInstance();

                    case G5x36PLUS:
                        return G5x36PlusMultibetFragment.newInstance();

                    case DUEL:
                    case G4x20:
                        return DuelMultibetFragment.newInstance();

                    case MATCHBALL:
                        return MatchballMultibetFragment.newInstance();
                }
            case 2:
                // Passes "all" as the first argument together with the game code.
                return MyTicketsFragment.create("all", game);

            case 3:
                return ArchiveFragment.newInstance(game);

            case 4:
                return WebFragment.Companion.newInstance(game);

        }
        // Positions above 4 reach here and yield null.
        return null;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes titles directly, so it relies on position being below titles.length, as getCount
        // sets.
        return titles[position];
    }

    /**
     * The body is empty, so the superclass's destroyItem is not called when the pager releases a
     * page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
