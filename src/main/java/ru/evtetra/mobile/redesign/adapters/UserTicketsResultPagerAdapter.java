/*
 * Feeds a view pager with one result fragment per page in one of two modes chosen by the
 * constructor: per draw of a ticket, using ticket info, the draw list and the verification model,
 * or per cart bet. Every override tests cartBets for null to pick the mode, so page count, titles
 * and fragments come from the same list.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import ru.evtetra.mobile.redesign.fragments.UserTicketResultFragment;
import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawItem;
import ru.evtetra.mobile.redesign.kotlin.models.cart.CartBet;
import ru.evtetra.mobile.redesign.kotlin.models.cms.VerificationModel;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfo;

public class UserTicketsResultPagerAdapter extends FragmentPagerAdapter {

    TicketInfo info;
    List<DrawItem> drawInfo;
    VerificationModel model;
    List<CartBet> cartBets;

    public UserTicketsResultPagerAdapter(final FragmentManager fm, final TicketInfo info, final List<DrawItem> drawInfo, final VerificationModel model) {
        super(fm);
        this.info = info;
        this.drawInfo = drawInfo;
        this.model = model;
    }

    public UserTicketsResultPagerAdapter(final FragmentManager fm, final List<CartBet> bets) {
        super(fm);
        this.cartBets = bets;
    }

    /**
     * In draw mode each fragment also gets its page index and the completed flag of the last draw
     * in the list, so drawInfo must not be empty; e.g. with three draws every page reads
     * drawInfo.get(2).getCompleted().
     */
    @Override
    public Fragment getItem(int pos) {
        return cartBets != null ?
                UserTicketResultFragment.newInstance(cartBets.get(pos)) :
                UserTicketResultFragment.newInstance(info, drawInfo.get(pos), pos, drawInfo.get(drawInfo.size() - 1).getCompleted(), model);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cartBets != null ?
                "№ " + cartBets.get(position).getDrawNumber() :
                "№ " + drawInfo.get(position).getNumber();
    }

    @Override
    public int getCount() {
        return cartBets != null ? cartBets.size() : drawInfo.size();
    }
}
