/*
 * Builds a full-screen overlay that celebrates a completed word, shows its prize, and offers
 * either a take button or a label that opens an info dialog. setWord must come first: it stores
 * the game type and the word view, inflates the layout through init, and records whether the
 * letters were already collected. show or showFirstTime fades the overlay in, and customize picks
 * the button or label by prize size and starts the spinning sunburst. The take button sends PAY to
 * the listener, and the host answers through onPostPay. hide fades the overlay out, resets its
 * subviews, and can decrease the letters before sending REFRESH_COUNTS; mDialogState makes show
 * run only from hidden and hide only from showing.
 */
package ru.evtetra.mobile.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.loaders.WordsLoader;
import ru.evtetra.mobile.stuff.AbcdeWords;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.utils.Player;

public class AbcdeWordComplete extends RelativeLayout {

    // 209 -- badge is hidden
    public static final int DIALOG_STATE_HIDDEN = 209;
    // 208 -- badge is showing
    public static final int DIALOG_STATE_SHOWING = 208;
    // 210 -- animation in progress
    public static final int DIALOG_STATE_PASSING = 210;
    /**
     * Both the setVisibility override and the animation listeners in show and hide write this
     * field, so it always tracks the visibility most recently requested.
     */
    private int mDialogState = DIALOG_STATE_HIDDEN;
    private GameType mGameType;
    /**
     * Word view passed in by the host; show checks it for collected letters and hide pushes new
     * counts to it. It is separate from mAbcdeWord, the copy inflated inside this overlay.
     */
    private AbcdeWord mWord;
    /**
     * Computed once in setWord; when true, showFirstTime does nothing.
     */
    private boolean alreadyCollected = false;

    public AbcdeWordComplete(Context context) {
        super(context);
    }

    public AbcdeWordComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbcdeWordComplete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private OnAbcdeWordCompleteListener mListener;
    /**
     * Returns true for every touch, so touches never reach views under the overlay. Only ACTION_UP
     * on the back view hides it, with counts left untouched; the dialog uses this listener just to
     * swallow touches.
     */
    private View.OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getId() == R.id.word_complete_back) {
                    hide(false);
                }
            }

            return true;
        }
    };
    private AbcdeWord mAbcdeWord;
    private FontTextView mWordCompletePrize;
    private View mWordCompleteLabel;
    private View mWordCompleteLabelExtra;
    private View mWordCompleteDialog;
    private View mWordCompleteTake;
    private View mWordCompleteProgress;
    private View mWordCompleteTwister;

    /**
     * Reads mGameType, so it must run after that field is set, as setWord does. Each call inflates
     * the layout into this view again.
     */
    private void init() {
        clearAnimation();

        LayoutInflater.from(getContext()).inflate(R.layout.abcde_word_complete, this, true);
        View view;
        view = findViewById(R.id.word_complete_back);
        view.setOnTouchListener(touchListener);
        mWordCompleteTwister = findViewById(R.id.word_complete_twister);
        CMSR.placeDrawable(mWordCompleteTwister, R.string.cms_abvgd_sunburst);

        mAbcdeWord = (AbcdeWord) findViewById(R.id.abcde_word);
        mAbcdeWord.setType(mGameType.getAbcdeType());
        // The inner word view only mirrors counts here, with simulation turned on.
        mAbcdeWord.simulateCounts(true);

        mWordCompleteDialog = findViewById(R.id.word_complete_dialog);
        mWordCompleteDialog.setOnTouchListener(touchListener);
        // The abcde type is used as an index into DrawableCache's values, so it must lie between 0
        // and the number of constants minus 1.
        mWordCompleteDialog.setBackgroundResource(AbcdePlay.DrawableCache.values()[mGameType.getAbcdeType()].wordCompleteBg);

        mWordCompletePrize = (FontTextView) findViewById(R.id.word_complete_prize);

        mWordCompleteProgress = findViewById(R.id.word_complete_progress);

        mWordCompleteTake = findViewById(R.id.word_complete_take);
        mWordCompleteTake.setOnClickListener(takeListener);

        mWordCompleteLabel = findViewById(R.id.word_complete_label);

        mWordCompleteLabelExtra = findViewById(R.id.word_complete_label_extra);
        // The extra label is shown in place of the take button for large prizes and after a failed
        // payment. Tapping it opens a dialog: close hides the overlay without decreasing counts,
        // and the call button opens the dialer.
        mWordCompleteLabelExtra.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext())
                        .setTitle(getContext().getResources().getString(R.string.big_prize_title))
                        .setMessage(getContext().getResources().getString(R.string.big_prize_message))
                        .setNegativeButton("Закрыть", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                hide(false);
                            }
                        }).setNeutralButton(R.string.big_prize_call, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + getResources().getString(R.string.big_prize_phone)));
                        // If no app can dial, a toast appears only when the context is a
                        // BaseActivity; otherwise the failure is silently ignored.
                        try {
                            getContext().startActivity(callIntent);
                        } catch (ActivityNotFoundException e) {
                            if (getContext() instanceof BaseActivity) {
                                BaseActivity activity = (BaseActivity) getContext();
                                activity.showToast(getResources().getString(R.string.big_prize_no_activity));
                            }
                        }
                    }
                }).create().show();
                // The tracking event is recorded each time the dialog is opened, whichever button
                // is chosen later.
                MixpanelHelper.track(new MixpanelHelper.Event("TicketHowTake"));
            }
        });
    }

    /**
     * Any value other than VISIBLE, INVISIBLE as well as GONE, puts the state back to hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            this.mDialogState = DIALOG_STATE_SHOWING;
        } else {
            this.mDialogState = DIALOG_STATE_HIDDEN;
        }
    }

    public void refreshPrize(int prize) {
        this.mWordCompletePrize.setText(NumberFormatter.formatMoney("%,d", prize));
    }

    /**
     * The only entry point that sets mGameType and builds the child views. Every other public
     * method dereferences those fields, so none of them may run before this.
     */
    public void setWord(GameType type, AbcdeWord word) {
        this.mGameType = type;
        this.mWord = word;
        init();
        setAlreadyCollected(type);
    }

    /**
     * If no word item exists for the type, the flag keeps its previous value.
     */
    public void setAlreadyCollected(GameType gameType) {
        WordsLoader.WordItem wordItem = AbcdeWords.getWordItem(gameType);
        if (wordItem != null) {
            this.alreadyCollected = isLettersCollected(wordItem.getLetterCounts());
        }
    }

    /**
     * An empty list returns true. For counts [1, 0, 2], the 0 returns false at once; a null entry
     * counts as missing too.
     */
    private boolean isLettersCollected(ArrayList<Integer> letterCounts) {
        for (Integer count : letterCounts) {
            if (count == null || count == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The listener detaches itself first so a second tap cannot send PAY twice; customize attaches
     * it again the next time the overlay is shown. The button slides down by twice its own height
     * over 200 ms and is then removed from layout.
     */
    private OnClickListener takeListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            mWordCompleteTake.setOnClickListener(null);
            mWordCompleteTake.startAnimation(new ABuilder()
                    .ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2)
                    .lis(new AListener() {
                        @Override
                        public void onEnd(Animation animation) {
                            mWordCompleteTake.clearAnimation();
                            mWordCompleteTake.setVisibility(View.GONE);
                        }
                    })
                    .dur(200)
                    .get());
            if (mListener != null) {
                mListener.onAbcdeWordCompleteEvent(Event.PAY);
            }
        }
    };

    public void setOnAbcdeWordCompleteListener(OnAbcdeWordCompleteListener listener) {
        this.mListener = listener;
    }

    public interface OnAbcdeWordCompleteListener {
        public void onAbcdeWordCompleteEvent(Event event);
    }

    public enum Event {
        PAY,
        REFRESH_COUNTS,
    }

    public int getDialogState() {
        return mDialogState;
    }

    public void showFirstTime() {
        if (!alreadyCollected) {
            show();
        }
    }

    /**
     * Three things are all required: a word item exists, its prize is above 0, and the host's word
     * reports every letter collected. Even then it acts only from the hidden state, so repeated
     * calls during or after the fade-in are ignored.
     */
    public void show() {
        if (AbcdeWords.getWordItem(mGameType) != null
                && AbcdeWords.getWordItem(mGameType).getPrize() > 0 && mWord.isLettersCollected()) {
            if (mDialogState == DIALOG_STATE_HIDDEN) {
                customize();
                // INVISIBLE also moves the state to hidden through the override, and the
                // animation's onStart then moves it to passing. Only the end of the 500 ms fade
                // makes it visible and showing.
                setVisibility(View.INVISIBLE);
                startAnimation(new ABuilder()
                        .aa(0, 1)
                        .dur(500)
                        .lis(new AListener() {
                            @Override
                            public void onStart(Animation animation) {
                                mDialogState = DIALOG_STATE_PASSING;
                            }

                            @Override
                            public void onEnd(Animation animation) {
                                mDialogState = DIALOG_STATE_SHOWING;

                                setVisibility(View.VISIBLE);
                            }
                        })
                        .get());
                ru.evtetra.mobile.utils.Player.play(getContext(), R.string.cms_abcde_sound_win_jackpot);
            }
        }
    }

    /**
     * With a prize above 100000, for example 150000, the take button is hidden and the extra label
     * shown. A prize of exactly 100000 still shows the take button, with its click listener
     * attached again.
     */
    private void customize() {
        if (AbcdeWords.getWordItem(mGameType) != null) {
            if (AbcdeWords.getWordItem(mGameType).getPrize() > 100000) {
                mWordCompleteTake.setVisibility(View.GONE);
                mWordCompleteLabelExtra.setVisibility(View.VISIBLE);
            } else {
                mWordCompleteTake.setVisibility(View.VISIBLE);
                mWordCompleteLabelExtra.setVisibility(View.GONE);
                mWordCompleteTake.setOnClickListener(takeListener);
            }

            // The rotation pivot is half of the first non-zero size found. A twister that is not
            // laid out yet inside a 600-pixel-wide parent gets a horizontal pivot of 300.
            int width = seekNonZeroDimen(mWordCompleteTwister, true) / 2;
            int height = seekNonZeroDimen(mWordCompleteTwister, false) / 2;

            // One full turn every 5000 ms, restarting forever at a constant speed until hide
            // clears it.
            mWordCompleteTwister.startAnimation(new ABuilder()
                    .ra(0, 359, 0, width, 0, height)
                    .dur(5000)
                    .repC(Animation.INFINITE)
                    .repM(Animation.RESTART)
                    .inter(new LinearInterpolator())
                    .get());
            mWordCompleteTwister.invalidate();
        }
    }

    /**
     * Measures the view from its layout edges and climbs through its parents while the size is 0.
     * It returns 0 when it runs out of parents.
     */
    private int seekNonZeroDimen(View view, boolean isWidth) {
        int dimen = 0;
        if (view != null) {
            if (isWidth) {
                dimen = view.getRight() - view.getLeft();
            } else {
                dimen = view.getBottom() - view.getTop();
            }
            if (dimen == 0) {
                ViewGroup v = (ViewGroup) view.getParent();
                dimen = seekNonZeroDimen(v, isWidth);
            }
        }
        return dimen;
    }

    /**
     * Acts only from the showing state, so a call during either fade is ignored. The end callback
     * puts every child back to its default look so the next show starts fresh.
     */
    public void hide(final boolean decreaseCounts) {
        if (mDialogState == DIALOG_STATE_SHOWING) {
            startAnimation(new ABuilder()
                    .aa(1, 0)
                    .dur(500)
                    .lis(new AListener() {
                        @Override
                        public void onStart(Animation animation) {
                            mDialogState = DIALOG_STATE_PASSING;
                        }

                        @Override
                        public void onEnd(Animation animation) {
                            mDialogState = DIALOG_STATE_HIDDEN;

                            clearAnimation();
                            setVisibility(View.GONE);

                            mWordCompleteLabel.clearAnimation();
                            mWordCompleteLabelExtra.clearAnimation();

                            mWordCompleteTake.clearAnimation();

                            mWordCompleteLabel.setVisibility(View.GONE);
                            mWordCompleteLabelExtra.setVisibility(View.GONE);
                            mWordCompleteProgress.setVisibility(View.VISIBLE);
                            mWordCompleteTake.setVisibility(View.VISIBLE);

                            mWordCompleteTwister.clearAnimation();
                            // Only callers passing true use up the collected letters. The host's
                            // word gets the new counts at once, and the listener hears
                            // REFRESH_COUNTS 3000 ms later.
                            if (decreaseCounts) {
                                AbcdeWords.decreaseLetters(mGameType);
                                ArrayList<Integer> counts = AbcdeWords.getWordItem(mGameType).getLetterCounts();
                                mWord.setCounts(counts, true);

                                getHandler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (mListener != null) {
                                            mListener.onAbcdeWordCompleteEvent(Event.REFRESH_COUNTS);
                                        }

                                    }
                                }, 3 * 1000);
                            }
                        }
                    })
                    .get());
        }
    }

    /**
     * Host callback after PAY. Either result slides one label up from 1.5 times its own height
     * below over 200 ms, hiding the progress view as the slide starts: the normal label on
     * success, the extra label with its info dialog on failure.
     */
    public void onPostPay(boolean success) {
        if (success) {
            mWordCompleteLabel.setVisibility(View.VISIBLE);
            mWordCompleteLabel.startAnimation(new ABuilder()
                    .ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0)
                    .lis(new AListener() {
                        @Override
                        public void onStart(Animation animation) {
                            mWordCompleteProgress.setVisibility(View.GONE);
                        }
                    })
                    .dur(200)
                    .get());
        } else {
            mWordCompleteLabelExtra.setVisibility(View.VISIBLE);
            mWordCompleteLabelExtra.startAnimation(new ABuilder()
                    .ta(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 1.5f, Animation.RELATIVE_TO_SELF, 0)
                    .dur(200)
                    .lis(new AListener() {
                        @Override
                        public void onStart(Animation animation) {
                            mWordCompleteProgress.setVisibility(View.GONE);
                        }
                    }).get());
        }
    }
}
