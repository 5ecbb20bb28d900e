/*
 * Pages through a player's instant tickets for one game, with one CMSMomentaryFragment per ticket.
 * A trailing buy page is added once isAllPlayed is set. Game type, design id and game are resolved
 * once from the game id, and refreshAdapter recounts tickets from MomentaryTickets. setPrimaryItem
 * activates scratching on the page that becomes current, deactivates the previous one, and shows
 * or hides the buy fragment.
 */
package ru.evtetra.mobile.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import ru.evtetra.mobile.cms.InstantGame;
import ru.evtetra.mobile.fragments.CMSMomentaryBuyFragment;
import ru.evtetra.mobile.fragments.CMSMomentaryFragment;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryTickets;

public class MomentaryPlayTicketsAdapter extends FragmentStatePagerAdapter {

    private int ticketsNum;
    private CMSMomentaryFragment prevItem;
    /**
     * Last position whose fragment was activated; it starts at -1 so the first primary item always
     * activates.
     */
    private int currentPosition = -1;
    private boolean isAllPlayed = false, showBuyFragment = false;
    private CMSMomentaryBuyFragment buyFragment;

    private String gameId, designId;
    private GameType gameType;
    private InstantGame game;

    public MomentaryPlayTicketsAdapter(Context c, FragmentManager fm, String gameId) {
        super(fm);
        this.gameId = gameId;

        gameType = GameCache.getGameType(c, gameId);
        designId = GameCache.getDesingId(c, gameId);
        game = GameCache.getInstantGame(c, gameId);

        refreshAdapter();
    }


    public void refreshAdapter(){
        // The default-design flag is false when no instant game was found for the id.
        ticketsNum = MomentaryTickets.getTicketsCount(gameType, designId, game != null && game.isDefaultDesign());
        // A positive count ends the all-played state and removes the buy page; a zero count leaves
        // isAllPlayed as it was.
        if (ticketsNum > 0) {
            setIsAllPlayed(false);
        }
    }

    /**
     * Changes the page count by one, so the pager is notified at once.
     */
    public void setIsAllPlayed(boolean isAllPlayed){
        this.isAllPlayed = isAllPlayed;
        notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if(buyFragment!=null) {
            // Reaching the last page once latches showBuyFragment, so the buy fragment stays shown
            // even after paging back.
            if (position == getCount() - 1) {

                buyFragment.showFragment();
                showBuyFragment = true;
            } else {
                buyFragment.hideFragment();
            }
            if (showBuyFragment) {
                buyFragment.showFragment();
            }
        }
        // Runs only when the position changed and the primary object is a ticket fragment, so the
        // buy page never updates currentPosition; for example, paging from 0 to 1 activates
        // fragment 1, deactivates fragment 0 and sets currentPosition to 1.
        if (currentPosition != position)
            if (object instanceof CMSMomentaryFragment) {
                ((CMSMomentaryFragment) object).activateScratch();
                if (prevItem != null) {
                    prevItem.unactivateScratch();
                }
                prevItem = ((CMSMomentaryFragment) object);
                currentPosition = position;
            }
    }




    @Override
    public Fragment getItem(int position) {
        // The last page is the buy fragment only while isAllPlayed holds; it is created hidden and
        // kept for setPrimaryItem. With 3 tickets and isAllPlayed, getCount is 4 and position 3
        // returns the buy fragment.
        if(position == getCount() - 1 && isAllPlayed) {
            buyFragment = CMSMomentaryBuyFragment.newInstance(gameId);
            buyFragment.hideFragment();
            return buyFragment;
        }
        else {
            return CMSMomentaryFragment.newInstance(position, gameId);
        }
    }

    @Override
    public int getCount() {
        return ticketsNum+(isAllPlayed ? 1 : 0);
    }
}
