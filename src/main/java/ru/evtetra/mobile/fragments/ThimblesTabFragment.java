/*
 * Shows the thimbles tickets in a flipping list and recolours the screen to match whichever ticket
 * game sits at the top of the list. setList builds the adapter and restores its caches, and
 * customize then wires the list's height, state and current-child callbacks, which move the label
 * and toggle the controls' visibility. A one-shot layout listener paints the first background
 * gradient and tab colour, and later child changes animate from the remembered item's colours to
 * the new one's. refreshCount writes the remaining-ticket text, and refreshAdapter reloads the
 * adapter's ticket cache.
 */
package ru.evtetra.mobile.fragments;

import android.content.res.Configuration;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.ThimblesBuyActivity;
import ru.evtetra.mobile.activities.stuff.ThimblesItem;
import ru.evtetra.mobile.adapters.ThimblesTabAdapter;
import ru.evtetra.mobile.animations.ColorAnimation;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.views.BottomFlipView;
import ru.evtetra.mobile.views.Lockable;
import ru.evtetra.mobile.views.PobedaListView;
import ru.evtetra.mobile.views.ThimblesGame;

public class ThimblesTabFragment extends ThimblesFragment {

    private ImageView bottomIndicator;
    private View moreBack;
    /**
     * Last list height reported by the height callback, used to place the label just below the
     * list.
     */
    private int listHeight;
    private View label;
    private float density;
    private Button mMore;
    private View logo;
    private TextView ticketCost;
    /**
     * Item whose gradient and tab colour are currently painted; child changes compare against it
     * by reference to decide whether to animate.
     */
    private ThimblesItem currentThimbleItem;
    /**
     * Cached in customize so the callbacks can pick portrait or landscape layouts without
     * re-reading the configuration.
     */
    private int orientation;

    @Override
    protected void setList(final Bundle savedInstanceState) {
        if (list instanceof PobedaListView) {
        }
        mAdapter = new ThimblesTabAdapter(getActivity(), mTicket);
        list.setAdapter(mAdapter);
        // A restored fragment puts back the adapter's four caches under the same keys they were
        // saved with, then refreshes the list from them.
        if (savedInstanceState != null) {
            ((ThimblesTabAdapter) mAdapter).setTicketCache((ArrayList) savedInstanceState.getSerializable("ticket_list_cache"));
            ((ThimblesTabAdapter) mAdapter).setStateCache((HashMap) savedInstanceState.getSerializable("state_cache"));
            ((ThimblesTabAdapter) mAdapter).setResultCache((HashMap) savedInstanceState.getSerializable("resultCache"));
            ((ThimblesTabAdapter) mAdapter).setViewStateCache((HashMap) savedInstanceState.getSerializable("view_state_cache"));
            mAdapter.notifyDataSetChanged();
        }
        // When a ticket was passed in, the list opens at the adapter's start position for it;
        // clearing mTicket afterwards keeps a later call from jumping there again.
        if (mTicket != null) {
            currentItem = ((ThimblesTabAdapter) mAdapter).getStartPosition();
            mTicket = null;
        }
        if (currentItem != AdapterView.INVALID_POSITION)
            list.setSelection(currentItem);
        if (lockList) {
            ((Lockable) list).lock();
        }
    }

    @Override
    protected void customize() {
        orientation = getResources().getConfiguration().orientation;
        density = getResources().getDisplayMetrics().density;
        // Gap in dp between the bottom of the list and the label, half as large in landscape.
        final int margin;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            margin = 10;
        else
            margin = 20;

        label = getView().findViewById(R.id.label);
        bottomIndicator = (ImageView) getView().findViewById(R.id.bottom_indicator);
        moreBack = getView().findViewById(R.id.more_back);

        ((BottomFlipView) list).setHeightCallback(new BottomFlipView.HeightCallback() {
            @Override
            public void onHeight(int height) {
                listHeight = height;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) label.getLayoutParams();
                // Top margin is the list's top plus its height plus the dp gap in pixels; e.g. top
                // 100, height 400, margin 20 at density 2 gives 100 + 400 + 40 = 540.
                params.setMargins(0, (int) (list.getTop() + listHeight + margin * density), 0, 0);
                label.setLayoutParams(params);
            }
        });
        ((BottomFlipView) list).setStateCallback(new BottomFlipView.StateCallback() {
            @Override
            public int onStateChanged(int state) {
                // Only state 1 clears tickets, and the number clearTickets returns is passed back
                // to the list; every other state returns 0.
                int change = 0;
                switch (state) {
                    case 1:
                        change = ((ThimblesTabAdapter) mAdapter).clearTickets();
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;

                }

                // With no cached tickets the more-background, label and logo are hidden; otherwise
                // they are shown, and in landscape the ticket-cost text is removed from layout.
                if (((ThimblesTabAdapter) mAdapter).getTicketCache().size() == 0) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        moreBack.setVisibility(View.INVISIBLE);
                        label.setVisibility(View.INVISIBLE);
                        if (logo != null) logo.setVisibility(View.INVISIBLE);
                    } else {
                        moreBack.setVisibility(View.INVISIBLE);
                        label.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        moreBack.setVisibility(View.VISIBLE);
                        mMore.setVisibility(View.VISIBLE);
                        label.setVisibility(View.VISIBLE);
                        if (logo != null) logo.setVisibility(View.VISIBLE);
                        ticketCost.setVisibility(View.VISIBLE);
                        leftCount.setVisibility(View.VISIBLE);
                    } else {
                        moreBack.setVisibility(View.VISIBLE);
                        label.setVisibility(View.VISIBLE);
                        ticketCost.setVisibility(View.GONE);
                        leftCount.setVisibility(View.VISIBLE);
                    }
                }
                return change;
            }
        });
        ((BottomFlipView) list).setCurrentChildCallback(new BottomFlipView.CurrentChildCallback() {
            @Override
            public void OnCurrentChildChanged(int childrenFromBottom) {
                // Values -1 and 0 hide the bottom indicator; every other value, including any
                // other negative, shows it.
                switch (childrenFromBottom) {
                    case -1:
                        bottomIndicator.setVisibility(View.INVISIBLE);
                        break;
                    case 0:
                        bottomIndicator.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        bottomIndicator.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        bottomIndicator.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        bottomIndicator.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        bottomIndicator.setVisibility(View.VISIBLE);
                        break;
                    default:
                        bottomIndicator.setVisibility(View.VISIBLE);
                        break;
                }
                if (list.getChildAt(0) != null) {
                    if (list.getChildAt(0) instanceof ThimblesGame) {
                        ThimblesGame game = (ThimblesGame) list.getChildAt(0);
                        if (game.getTicket() != null) {
                            ThimblesItem item = game.getTicket().getData().getTicketCombinationList().get(0).getThimblesItem();
                            // Nothing is animated until the layout listener has set a first item,
                            // and nothing runs when the same item object is still on top.
                            if(currentThimbleItem != null && item != currentThimbleItem) {
                                // Root background fades over one second from the old item's
                                // gradient colours to the new one's, rebuilding the gradient for
                                // each colour set the animation reports.
                                ColorAnimation animation = new ColorAnimation(currentThimbleItem.getBackGradient(), item.getBackGradient());
                                animation.setColorsCallback(new ColorAnimation.ColorsCallback() {
                                    @Override
                                    public void onNewColors(int[] colors) {
                                        refreshRootBack(colors);
                                    }
                                });
                                animation.setDuration(1000);
                                root.startAnimation(animation);

                                // Tab colour fades in step with the background, running on the
                                // label.
                                ColorAnimation textAnimation = new ColorAnimation(currentThimbleItem.getTabColor(), item.getTabColor());
                                textAnimation.setColorCallback(new ColorAnimation.ColorCallback() {
                                    @Override
                                    public void onNewColor(int color) {
                                        refreshTabColor(color);
                                    }
                                });
                                textAnimation.setDuration(1000);
                                label.startAnimation(textAnimation);

                                // Remembered only after both animations start, so the next change
                                // animates from this item.
                                currentThimbleItem = item;
                            }
                        }
                    }
                }
            }
        });

        // Runs on each layout pass until the first child is a game holding a ticket; only then
        // does it paint the initial colours and remove itself, so earlier passes with no ticket
        // keep it registered.
        list.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (list.getChildAt(0) != null) {
                            if (list.getChildAt(0) instanceof ThimblesGame) {
                                ThimblesGame game = (ThimblesGame) list.getChildAt(0);
                                if (game.getTicket() != null) {
                                    ThimblesItem item = game.getTicket().getData().getTicketCombinationList().get(0).getThimblesItem();
                                    currentThimbleItem = item;
                                    refreshRootBack(item.getBackGradient());
                                    refreshTabColor(item.getTabColor());
                                    // Before Jelly Bean only the older removal method exists.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        list.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    } else {
                                        list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                }
                            }

                        }
                    }
                });

        // The more button is looked up and wired only in portrait, so mMore stays null in
        // landscape.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mMore = (Button) getView().findViewById(R.id.more);
            mMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ThimblesBuyActivity.display(getActivity());
                }
            });

            ((BottomFlipView) list).setDeadView(mMore);
        }
        ticketCost = (TextView) getView().findViewById(R.id.txtTicketCost);
        // Cost line is a format string whose number is the lowest item price.
        ticketCost.setText(NumberFormatter.formatMoney("\u0421\u0422\u041e\u0418\u041c\u041e\u0421\u0422\u042c \u0411\u0418\u041b\u0415\u0422\u0410 \u2014 \u041e\u0422 %d", ThimblesItem.getMinPrice()));
    }

    /**
     * Paints the root with a vertical gradient through the given colours; with null positions they
     * are spread evenly from top to bottom.
     */
    private void refreshRootBack(final int[] colors) {
        // One-element array lets the anonymous factory store the gradient it builds in a local
        // that must stay final.
        final LinearGradient[] lg = new LinearGradient[1];
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // Built again on each resize so the gradient always spans the drawable's current
                // height.
                lg[0] = new LinearGradient(0, 0,
                        0, height,
                        colors,
                        null, Shader.TileMode.REPEAT);
                return lg[0];
            }
        };
        PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        p.setShaderFactory(sf);
        root.setBackgroundDrawable(p);
    }

    /**
     * Applies one colour to the label, remaining count, cost text, more button and logo.
     */
    private void refreshTabColor(int color){
        ((TextView) label).setTextColor(color);
        leftCount.setTextColor(color);
        ticketCost.setTextColor(color);
        try {
            // In landscape mMore is null, so this throws and the rest of the block is skipped; the
            // text colours above are already set.
            mMore.getBackground().setColorFilter(color,PorterDuff.Mode.SRC_ATOP);
            mMore.setTextColor(color);
            ((ImageView) logo).getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }catch (NullPointerException ignored){

        }
    }

    @Override
    protected void refreshCount() {
        int count = 0;
        // Count stays 0 when the shared map or its entry for this game type is missing.
        if(MomentaryTickets.MAP!= null && MomentaryTickets.MAP.get(gameType) != null ){
            count = MomentaryTickets.MAP.get(gameType).size();
        }
        // First letter of the plural word is upper-cased and the rest lower-cased; the text then
        // reads that word, the count and the lower-cased ticket noun, each separated by a space.
        String left = PluralName.LEFT.toString(count).substring(0, 1).toUpperCase() + PluralName.LEFT.toString(count).substring(1).toLowerCase() + " ";
        String s = " "+PluralName.TICKET.toString(count).toLowerCase();
        leftCount.setText(left + count + s);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ((ThimblesTabAdapter) mAdapter).clearTickets();
        // Tickets are cleared before the superclass saves, so its saved state follows the cleared
        // adapter.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void refreshAdapter() {
        // The adapter exists only after setList has run, so earlier calls do nothing.
        if (mAdapter != null) {
            ((ThimblesTabAdapter) mAdapter).refreshTicketCache();
            // Invalidated rather than changed, so the list rebuilds its views from the reloaded
            // cache.
            mAdapter.notifyDataSetInvalidated();
        }
    }
}
