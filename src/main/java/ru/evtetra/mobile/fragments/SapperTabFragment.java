/*
 * Shows the minesweeper-style instant tickets as a side-flipping list, with a shadow overlay, left
 * and right arrows and a remaining-ticket counter. onCreate registers a receiver for
 * TAB_INTENT_FILTER that fades the shadow in or out. setList builds the adapter, restores its
 * caches from saved state and selects the start item. customize looks up the views and wires the
 * list callbacks. The receiver animates shadow, which is only assigned in customize.
 */
package ru.evtetra.mobile.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.MomentaryBuyActivity;
import ru.evtetra.mobile.adapters.SapperTabAdapter;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.LocalBroadcaster;
import ru.evtetra.mobile.views.Lockable;
import ru.evtetra.mobile.views.PobedaListView;
import ru.evtetra.mobile.views.Sapper;
import ru.evtetra.mobile.views.SideFlipView;

/**
 * Фрагмент вкладки со списком мгновенных билетов игры сапёр
 */
public class SapperTabFragment extends SapperFragment {

    /**
     * Broadcasts sent with this action string reach the shadow receiver registered in onCreate.
     */
    public static final String TAB_INTENT_FILTER = "SapperTabFragment_filter";

    /**
     * Value of the "action" extra that asks for a shadow fade.
     */
    public static final int ACTION_SHADOW = 0;

    /**
     * Screen density, used to turn the dp label margin into pixels.
     */
    private float density;

    /**
     * Width and height come from the list's size callback, and orientation is captured in
     * customize.
     */
    private int listHeight, listWidth, orientation;

    private View label, shadow, moreBack;

    private ImageView leftIndicator, rightIndicator;

    private IntentFilter tabFilter;

    private BroadcastReceiver tabReceiver;

    private Button mMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabFilter = new IntentFilter(TAB_INTENT_FILTER);
        tabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                // A missing extra gives -1, which matches no case, so the broadcast is ignored.
                int action = intent.getIntExtra("action", -1);
                switch (action) {
                    case ACTION_SHADOW:
                        // A fade of true animates alpha from 0 to 1 over 500 ms, and false
                        // animates from 1 to 0.
                        boolean fade = intent.getBooleanExtra("fade", false);
                        if(fade) {
                            shadow.startAnimation(new ABuilder().aa(0.0F, 1.0F).dur(500).get());
                        } else {
                            shadow.startAnimation(new ABuilder().aa(1.0F, 0.0F).dur(500).get());
                        }
                        break;
                }
            }
        };
        // Registered in onCreate rather than onResume, so fades are received for the fragment's
        // whole lifetime.
        LocalBroadcaster.registerReceiver(getActivity(), tabReceiver, tabFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(tabReceiver);
    }

    @Override
    protected void setList(Bundle savedInstanceState) {
        if (list instanceof PobedaListView) {
        }

        // mAdapter is assigned inline so the cache restore and start-position steps below use this
        // adapter.
        list.setAdapter(mAdapter = new SapperTabAdapter(getActivity(), gameType, mTicket));
        if (savedInstanceState != null) {
            // The raw casts take whatever was serialized under these keys when the state was
            // saved.
            mAdapter.setTicketCache((ArrayList) savedInstanceState.getSerializable(ticketCache));
            mAdapter.setStateCache((HashMap) savedInstanceState.getSerializable(stateCache));
            mAdapter.setResultCache((HashMap) savedInstanceState.getSerializable(resultCache));
            mAdapter.setViewStateCache((HashMap) savedInstanceState.getSerializable(viewStateCache));
            mAdapter.notifyDataSetChanged();
        }
        // A requested ticket decides the start position once and is then cleared, so a later
        // setList call keeps currentItem instead of jumping back.
        if (mTicket != null) {
            currentItem = mAdapter.getStartPosition();
            mTicket = null;
        }
        // INVALID_POSITION (-1) means there is no item to select.
        if (currentItem != AdapterView.INVALID_POSITION) {
            list.setSelection(currentItem);
        }
        // list must implement Lockable here, or the cast fails.
        if (lockList) {
            ((Lockable) list).lock();
        }
    }

    @Override
    protected void customize() {
        orientation = getResources().getConfiguration().orientation;
        density = getResources().getDisplayMetrics().density;
        // Gap in dp between the list and the label: 10 in landscape, 20 in portrait.
        final int margin = orientation == Configuration.ORIENTATION_LANDSCAPE ? 10 : 20;
        label = getView().findViewById(R.id.label);
        shadow = getView().findViewById(R.id.shadow);
        leftIndicator = (ImageView) getView().findViewById(R.id.leftIndicator);
        rightIndicator = (ImageView) getView().findViewById(R.id.rightIndicator);
        moreBack = getView().findViewById(R.id.more_back);

        ((SideFlipView) list).setSizeCallback(new SideFlipView.SizeCallback() {
            @Override
            public void onSize(int width, int height) {
                listHeight = height;
                listWidth = width;

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) label.getLayoutParams();
                // Top margin is the list top plus its height plus the scaled gap; for example top
                // 40, height 600, portrait density 2 gives 40 + 600 + 40 = 680 px.
                lp.setMargins(0, (int) (list.getTop() + listHeight + margin * density), 0, 0);
                label.setLayoutParams(lp);
            }
        });

        ((SideFlipView) list).setCurrentChildCallback(new SideFlipView.CurrentChildCallback() {

            @Override
            public void OnCurrentChildChanged(int childrenLeft, int childrenRight) {
                // An arrow is shown when at least one item lies on that side, and hidden at 0 or
                // INVALID_POSITION (-1); any other value falls to default and is shown.
                switch (childrenLeft) {
                    case AdapterView.INVALID_POSITION:
                        leftIndicator.setVisibility(View.INVISIBLE);
                        break;
                    case 0:
                        leftIndicator.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        leftIndicator.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        leftIndicator.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        leftIndicator.setVisibility(View.VISIBLE);
                        break;
                    default:
                        leftIndicator.setVisibility(View.VISIBLE);
                }

                switch (childrenRight) {
                    case AdapterView.INVALID_POSITION:
                        rightIndicator.setVisibility(View.INVISIBLE);
                        break;
                    case 0:
                        rightIndicator.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        rightIndicator.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        rightIndicator.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        rightIndicator.setVisibility(View.VISIBLE);
                        break;
                    default:
                        rightIndicator.setVisibility(View.VISIBLE);
                }
            }
        });

        // The more button is only looked up in portrait, so mMore stays null in landscape.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mMore = (Button) getView().findViewById(R.id.more);
            mMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the purchase screen with an empty string argument.
                    MomentaryBuyActivity.display(getActivity(), "");
                }
            });

            ((SideFlipView) list).setDeadView(mMore);
        }

        ((SideFlipView) list).setOnDownListener(new SideFlipView.OnDownListener() {
            @Override
            public void onDown(MotionEvent event) {
                // если сапер играет, передаём ему нажатие
                if(Sapper.IS_PLAYING && list.getChildAt(0) != null && list.getChildAt(0) instanceof Sapper) {
                    ((Sapper)list.getChildAt(0)).onDown(event);
                }
            }
        });

        // Runs a zero-duration alpha 1 to 1 animation so the shadow shows at once when a game is
        // already in progress as the views are set up.
        if(Sapper.IS_PLAYING) {
            shadow.startAnimation(new ABuilder().aa(1.0F, 1.0F).dur(0).get());
        }
    }

    @Override
    protected void refreshCount() {
        // Stays 0 when the ticket map or this game type's entry is missing.
        int count = 0;
        if (MomentaryTickets.MAP != null && MomentaryTickets.MAP.get(gameType) != null) {
            count = MomentaryTickets.MAP.get(gameType).size();
        }

        String left = PluralName.LEFT.toString(count);
        // Needs a non-empty plural word; its first letter is upper-cased and the rest lower-cased,
        // with a trailing space added before the number.
        left = left.substring(0, 1).toUpperCase() + left.substring(1).toLowerCase() + " ";
        String ticketsPlural = " " + PluralName.TICKET.toString(count).toLowerCase();

        // Text is built as capitalized word, count, then lower-case ticket plural, separated by
        // single spaces.
        leftCount.setText(left + count + ticketsPlural);
    }

    @Override
    public void refreshAdapter() {
        if (mAdapter != null) {
            // Skipped until setList has created the adapter.
            mAdapter.refreshTicketCache();
        }
    }
}
