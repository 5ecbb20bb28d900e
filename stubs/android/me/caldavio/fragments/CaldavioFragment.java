// Stand-in for part of the support chat library (me.caldavio), which no registry serves.
package me.caldavio.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The support chat screen. With no chat server there is nothing to show, so its view is empty.
 */
public class CaldavioFragment extends Fragment {

    public CaldavioFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
