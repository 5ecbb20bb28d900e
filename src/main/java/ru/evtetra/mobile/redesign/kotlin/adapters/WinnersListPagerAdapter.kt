/*
 * Pager for the winners screen. Page titles and page count come from one string array. Position 0
 * creates the ALL list and every other position creates the LUCKY list.
 */
package ru.evtetra.mobile.redesign.kotlin.adapters

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.kotlin.fragments.WinnersListFragment

class WinnersListPagerAdapter(context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val titles = context.resources.getStringArray(R.array.winners_list_page_titles)

    /**
     * Adding titles to the array adds pages, but every page after the first is still LUCKY.
     */
    override fun getItem(position: Int): Fragment = WinnersListFragment.newInstance(if (position == 0) WinnersListFragment.Type.ALL else WinnersListFragment.Type.LUCKY)

    override fun getCount(): Int = titles.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]

}
