/*
 * Shows one page of the guide, chosen by the GuideActivity.Page passed under ARG_PAGE. Once the
 * activity exists, it sets the page's title and label and builds that page's guide view. It then
 * installs the view's page-change listener on the host activity and inserts the view at the top of
 * the root layout. The static LAST_CURRENT_PAGE and PREVIOUS_PAGE are shared by all instances and
 * passed into those listeners. On the GUARANTIES page, roll events swap the title and label texts,
 * and the roll index is saved and restored with the instance state. Every page shown sends a
 * TourView analytics event.
 */
package ru.evtetra.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.GuideActivity;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.AnimPack;
import ru.evtetra.mobile.animations.AnimationChain;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.views.guide.GuideDraw;
import ru.evtetra.mobile.views.guide.GuideGuaranties;
import ru.evtetra.mobile.views.guide.GuideInstant;
import ru.evtetra.mobile.views.guide.GuideResult;
import ru.evtetra.mobile.views.guide.GuideWallet;

public class GuideFragment extends Fragment {

    /**
     * Argument key for the Page. onActivityCreated throws if the fragment has no arguments at all.
     */
    public static final String ARG_PAGE = "arguments_label";

    private static final String STATE_GUARANTIES_CURRENT_INDEX = "state_guaranties_current_index";

    /**
     * Static, so every instance reads the same value when building its page-change listener.
     */
    public static int PREVIOUS_PAGE = 0;

    public static int LAST_CURRENT_PAGE = 0;

    private View mRoot;

    private View mGuide;

    private TextView mTitle;

    private TextView mLabel;

    /**
     * Public no-argument constructor; the page arrives through the arguments bundle instead.
     */
    public GuideFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_guide, null);

        mRoot = v.findViewById(R.id.root);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() == null) {
            throw new NullPointerException("Must set arguments");
        }

        GuideActivity.Page page = (GuideActivity.Page)getArguments().getSerializable(ARG_PAGE);

        mTitle = (TextView)getView().findViewById(R.id.title);
        mTitle.setText(page.title);

        mLabel = (TextView)getView().findViewById(R.id.label);
        mLabel.setText(page.label);

        View guide = null;

        // The host must be a GuideActivity, or this cast fails. Each guide page installs its
        // page-change listener on it, replacing any earlier one.
        final GuideActivity activity = (GuideActivity)getActivity();
        switch (page) {
            case WELCOME:
                // WELCOME uses a plain layout and installs no page-change listener.
                guide = activity.getLayoutInflater().inflate(R.layout.guide_start, null);
                break;

            case WALLET:
                guide = new GuideWallet(activity);
                activity.setOnPageChangeListener(((GuideWallet)guide).getOnPageChangeListener(LAST_CURRENT_PAGE, PREVIOUS_PAGE));
                break;

            case DRAW:
                guide = new GuideDraw(activity);
                activity.setOnPageChangeListener(((GuideDraw)guide).getOnPageChangeListener(LAST_CURRENT_PAGE, PREVIOUS_PAGE));

                // The draw guide starts in its left idle state only when LAST_CURRENT_PAGE is 0.
                if(LAST_CURRENT_PAGE == 0) {
                    ((GuideDraw)guide).onIdleLeft();
                }
                break;

            case GUARANTIES:
                guide = new GuideGuaranties(activity);
                ((GuideGuaranties) guide).setOnStartRollListener(new GuideGuaranties.OnStartRollListener() {
                    @Override
                    public void onStartRoll(final int id, final boolean previous) {
                        // Going back sets both texts at once. Going forward first cancels any
                        // running animation on both views, so rapid rolls do not stack.
                        if (previous) {
                            mLabel.clearAnimation();
                            // id indexes both GuideGuaranties.LABELS and GuideGuaranties.TITLES,
                            // so the two arrays must cover the same range.
                            mLabel.setText(GuideGuaranties.LABELS[id]);
                            mTitle.clearAnimation();
                            mTitle.setText(GuideGuaranties.TITLES[id]);
                        } else {
                            // Two steps run in order: label and title animate from 1.0 to 0.0, the
                            // label's end callback swaps both texts, and then both animate back
                            // from 0.0 to 1.0 after an offset of the same duration.
                            final int duration = 100;
                            mLabel.clearAnimation();
                            mTitle.clearAnimation();
                            new AnimationChain().add(new AnimPack[] {
                                new AnimPack(mLabel, new ABuilder().aa(1.0f, 0.0f).dur(duration), new AListener() {
                                    @Override
                                    public void onEnd(Animation a) {
                                        mLabel.setText(GuideGuaranties.LABELS[id]);
                                        mTitle.setText(GuideGuaranties.TITLES[id]);
                                    }
                                }),
                                new AnimPack(mTitle, new ABuilder().aa(1.0f, 0.0f).dur(duration), null)
                            }, 0).add(new AnimPack[] {
                                new AnimPack(mLabel, new ABuilder().aa(0.0f, 1.0f).stOff(duration).dur(duration), null),
                                new AnimPack(mTitle, new ABuilder().aa(0.0f, 1.0f).stOff(duration).dur(duration), null)
                            }, 0).start();
                        }
                    }
                });
                // Restores the roll index saved in onSaveInstanceState, defaulting to 0 when the
                // key is missing.
                if(savedInstanceState != null) {
                    ((GuideGuaranties)guide).setCurrentIndex(savedInstanceState.getInt(STATE_GUARANTIES_CURRENT_INDEX,0));
                }
                activity.setOnPageChangeListener(((GuideGuaranties)guide).getOnPageChangeListener(LAST_CURRENT_PAGE, PREVIOUS_PAGE));
                break;

            case RESULTS:
                guide = new GuideResult(activity);
                activity.setOnPageChangeListener(((GuideResult)guide).getOnPageChangeListener(LAST_CURRENT_PAGE, PREVIOUS_PAGE));
                break;

            case INSTANT:
                guide = new GuideInstant(activity);
                activity.setOnPageChangeListener(((GuideInstant)guide).getOnPageChangeListener(LAST_CURRENT_PAGE, PREVIOUS_PAGE));
                break;

            default:
                break;
        }

        if (guide != null) {
            guide.setId(Integer.MAX_VALUE);
            // Height 0 with weight 4 gives the guide its weighted share of the root's height, and
            // index 0 places it before the existing children.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 4.0f);
            ((ViewGroup) mRoot).addView(guide, 0, p);
            mGuide = guide;
        }

        // slides are numbered from 1
        MixpanelHelper.track(new MixpanelHelper.Event("TourView")
                .addSlide(page.ordinal() + 1)
        );
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the GUARANTIES view has state to save: its current roll index.
        if(mGuide != null && mGuide instanceof GuideGuaranties) {
            outState.putInt(STATE_GUARANTIES_CURRENT_INDEX,((GuideGuaranties)mGuide).getCurrentIndex());
        }
    }
}
