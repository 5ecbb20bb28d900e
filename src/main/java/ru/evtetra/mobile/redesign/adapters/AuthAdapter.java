/*
 * Builds the authentication tabs. Position 0 shows the login page, and every other position shows
 * the register page with the social sign-up data, access token and social type given to the
 * constructor. The titles array fixes the tab count and labels.
 */
package ru.evtetra.mobile.redesign.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ru.evtetra.mobile.redesign.fragments.RegisterFragment;
import ru.evtetra.mobile.redesign.kotlin.fragments.LoginFragment;
import ru.evtetra.mobile.redesign.kotlin.models.auth.SocialRegData;

public class AuthAdapter extends FragmentStatePagerAdapter {

    private String[] titles;
    private SocialRegData data;
    /**
     * token holds the social access token and name holds the social type. Both are passed
     * unchanged to each register page that is created.
     */
    private String token,
            name;

    public AuthAdapter(FragmentManager fm, String[] titles, SocialRegData data, String accessTokenSocial, String socialType) {
        super(fm);
        this.titles = titles;
        this.data = data;
        this.token = accessTokenSocial;
        this.name = socialType;
    }

    @Override
    public Fragment getItem(int pos) {
        return pos == 0 ? LoginFragment.Companion.newInstance() : RegisterFragment.newInstance(data, token, name);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
