/*
 * Game board view for two ten-row games, SAPPER and 50x50, where the player picks one of two
 * targets on the active row and the host supplies the outcomes. An XML mode attribute chooses the
 * layout and the row class. A host first calls restore with the shared ViewState, then setState
 * with a numeric state, ticket and result; setState either draws a final win or lose list,
 * advances the rows through passToNext, or rebuilds the rows from ViewState.sapperState. Pressing
 * play expands the view to the parent's height, locks the surrounding list by broadcast, blinks
 * the rows ahead and then enables touches on the active row, whose pick is reported to the
 * listener as START. Taking winnings or losing ends in stopPlaying, which shrinks the view back to
 * the padding and size captured after the first layout.
 */
package ru.evtetra.mobile.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.adapters.stuff.ViewState;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.AnimPack;
import ru.evtetra.mobile.animations.AnimationChain;
import ru.evtetra.mobile.animations.ResponsiveAnimation;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.BarcodeHelper;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.utils.Player;

/**
 * Holds the ten rows of one board and tracks progress in activePosition, which starts at 9 and
 * moves toward 0 as rows are passed.
 */
public class Sapper extends RelativeLayout {

    /**
     * Values of the sapperMode XML attribute: SAPPER is used when the attribute is absent, and any
     * other value selects the 50x50 layout, row class, texts and sounds.
     */
    public static final int SAPPER = 0;
    public static final int GAME50x50 = 1;

    /**
     * Read once in init; it decides the layout, the row class through gameType, the prompt texts,
     * the label animations and the sounds.
     */
    private int                  mode;
    /**
     * Last code given to setState: 0 idle, 2 win screen, 4 lose screen, 99 to 198 a pick in
     * progress on row state minus 100, and 199 or more a finished pick with the next row at state
     * minus 200.
     */
    private int                  state;
    /**
     * Index of this board in its host list, sent with every lock and unlock broadcast.
     */
    private int                  position;
    /**
     * Left, top, right and bottom padding captured before play; play animates it to zero,
     * stopPlaying animates it back, and SavedState keeps it across recreation.
     */
    private int[]                initialPadding;
    private GameType             gameType;
    /**
     * Index into items of the row awaiting a pick; rows with a lower index are still ahead, and
     * the row played just before is activePosition + 1.
     */
    private int                  activePosition;
    /**
     * Shared progress object set by restore; setState and the fill methods read isPlayClicked,
     * sapperState, sapperLastClicked and sapperLastOpened from it, so restore must run first.
     */
    private ViewState            viewState;
    /**
     * Set once the game ends by taking or losing; it keeps stopPlaying from re-attaching the play
     * listener.
     */
    private boolean              isPassed              = false;
    private Ticket               mTicket;
    /**
     * Last non-null result; its prize decides win or loss in passToNext, and its flat state array
     * feeds the revealed rows of the final lists.
     */
    private MomentaryResult      mResult;
    private OnSapperEventListener mListener;

    private View      root;
    private View      main;
    private View      ring;
    private ImageView play;
    private View      backPlay;
    private View      backWin;
    private View      backLose;
    private View      label;
    private View      labelPlay;
    private View      labelWin;
    private TextView  labelText;
    private TextView  prize;
    private Button    take;
    private ImageView imgBarcode;
    private ImageView imgBarcodeWin;
    private ImageView imgBarcodeLose;
    private Bitmap    barcode;
    private Bitmap    barcode50;
    private View      back;

    private float       density;
    private SapperItem[] items;
    private LinearLayout loseList;
    private LinearLayout winList;
    /**
     * Parent size supplied by the host; parentHeight is the height the board grows to while
     * playing.
     */
    private float        parentWidth;
    private float        parentHeight;
    /**
     * Set by a play press or a pick and cleared by restore; while it is false, setState rebuilds
     * the rows from the shared ViewState.
     */
    private boolean      isPlayClicked;
    /**
     * True only while this instance holds the static IS_PLAYING, so restore releases the shared
     * flag and the list lock only for the board that took them.
     */
    private boolean      holdsPlayLock;
    /**
     * Size measured before play; initialWidth still being 0 tells playListener that the layout
     * listener has not run yet.
     */
    private float        initialHeight;
    private float        initialWidth         = 0;

    public Sapper(Context context) {
        super(context);
    }

    public Sapper(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Sapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Must be called before play, because the expand animation and its end step size the board to
     * parentHeight.
     */
    public void setParentDimensions(int w, int h) {
        parentWidth = w;
        parentHeight = h;
    }

    public void setPosition(int p) {
        position = p;
    }

    /**
     * May be null; every notification checks for null first.
     */
    public void setOnSapperEventListener(OnSapperEventListener listener) {
        mListener = listener;
    }

    private void fillConstants() {
    }

    /**
     * Reads the mode, inflates the matching layout into this view, looks up the children and
     * initialises the ten rows. Capturing the padding and size is deferred to the first global
     * layout, because measured values are zero before layout.
     */
    private void init(final AttributeSet attrs) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;

        // With no progress yet, the last row, index 9, is the active one.
        activePosition = 9;

        // The Sapper styleable's mode attribute selects the mode, SAPPER by default, which
        // picks the layout and item type. Recycled in finally so it is released even if reading
        // throws.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Sapper, 0, 0);
        try {
            mode = a.getInt(R.styleable.Sapper_sapperMode, SAPPER);
        } finally {
            a.recycle();
        }

        // Inflating with attachToRoot true adds the layout as a child of this view and returns
        // this view, so each lookup below searches the whole inflated subtree.
        View inflated;
        if (mode == SAPPER) {
            gameType = GameType.SAPPER;
            inflated = LayoutInflater.from(getContext()).inflate(R.layout.sapper, this, true);
        } else {
            gameType = GameType.G50x50;
            inflated = LayoutInflater.from(getContext()).inflate(R.layout.game50x50, this, true);
        }

        // Lets children draw outside this view's bounds, so content moved by animations is not cut
        // off at the edge.
        setClipChildren(false);

        state = 0;
        mTicket = null;

        // Every id below must exist in both layouts; play gets its click listener here, so the
        // board answers a press even before the first setState.
        imgBarcode = (ImageView) inflated.findViewById(R.id.imgBarCode);
        imgBarcodeWin = (ImageView) inflated.findViewById(R.id.imgBarCode_win);
        imgBarcodeLose = (ImageView) inflated.findViewById(R.id.imgBarCode_lose);
        back = inflated.findViewById(R.id.imgBack);
        prize = (TextView) inflated.findViewById(R.id.prize);
        winList = (LinearLayout) inflated.findViewById(R.id.win_list);
        backWin = inflated.findViewById(R.id.global_back_win);
        loseList = (LinearLayout) inflated.findViewById(R.id.lose_list);
        backLose = inflated.findViewById(R.id.global_back_lose);
        labelPlay = inflated.findViewById(R.id.label_play);
        labelWin = inflated.findViewById(R.id.label_win);
        take = (Button) inflated.findViewById(R.id.take);
        label = inflated.findViewById(R.id.label);
        labelText = (TextView) inflated.findViewById(R.id.label_text);
        main = inflated.findViewById(R.id.main);
        play = (ImageView) inflated.findViewById(R.id.play);
        play.setOnClickListener(playListener);
        backPlay = inflated.findViewById(R.id.back_play);
        root = inflated.findViewById(R.id.root);

        // Rows in id order, with index 0 being sapper_item1 and index 9 being sapper_item10; every
        // loop over rows assumes exactly ten.
        items =
                new SapperItem[]{(SapperItem) inflated.findViewById(R.id.sapper_item1),
                        (SapperItem) inflated.findViewById(R.id.sapper_item2),
                        (SapperItem) inflated.findViewById(R.id.sapper_item3),
                        (SapperItem) inflated.findViewById(R.id.sapper_item4),
                        (SapperItem) inflated.findViewById(R.id.sapper_item5),
                        (SapperItem) inflated.findViewById(R.id.sapper_item6),
                        (SapperItem) inflated.findViewById(R.id.sapper_item7),
                        (SapperItem) inflated.findViewById(R.id.sapper_item8),
                        (SapperItem) inflated.findViewById(R.id.sapper_item9),
                        (SapperItem) inflated.findViewById(R.id.sapper_item10)};
        // Each row is initialised before setState or restore can touch it.
        for (SapperItem item : items) {
            item.init();
        }

        // Runs after the first layout pass, when the padding and measured size are real. It
        // removes itself so that later layouts, including the expanded play size, do not overwrite
        // the captured values.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                initialPadding =
                        new int[]{getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()};
                initialHeight = getMeasuredHeight();
                initialWidth = getMeasuredWidth();

                // removeOnGlobalLayoutListener exists only from Jelly Bean on; older releases need
                // the deprecated name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Applies a state code from the host. A null ticket or result keeps the previous one, so a
     * refresh can pass null. Cases 2 and 4 draw a final list and return early; the other codes set
     * the visibility of the screens and then fall into the common block, which rebuilds the rows
     * unless a pick has happened since restore.
     */
    public void setState(int mState, Ticket ticket, MomentaryResult result) {
        state = mState;

        if (ticket != null) {
            mTicket = ticket;
        }

        if (result != null) {
            mResult = result;
        }

        // Barcodes are regenerated on each call; nothing is drawn until a ticket has been supplied
        // at least once.
        setBarcode();

        // Re-attached here because ending a game clears it; cases 2 and 4 clear it again right
        // away.
        play.setOnClickListener(playListener);

        switch (mState) {
            case 0:
                main.setVisibility(View.VISIBLE);
                backLose.setVisibility(View.INVISIBLE);
                backWin.setVisibility(View.INVISIBLE);
                backPlay.setVisibility(View.INVISIBLE);
                if (mode == SAPPER) {
                    labelText.setText("Выберите одну из мин");
                } else {
                    labelText.setText("Выберите одну из монет");
                    labelText.requestLayout();
                }

                break;

            // Win screen; returning early skips the row rebuild and the label update below.
            case 2:
                main.setVisibility(View.VISIBLE);
                play.setOnClickListener(null);
                backLose.setVisibility(View.INVISIBLE);
                backWin.setVisibility(View.VISIBLE);
                backPlay.setVisibility(View.INVISIBLE);
                fillWinScreen();

                return;

            case 4:
                main.setVisibility(View.VISIBLE);
                play.setOnClickListener(null);
                backLose.setVisibility(View.VISIBLE);
                backWin.setVisibility(View.INVISIBLE);
                backPlay.setVisibility(View.INVISIBLE);
                fillLoseScreen();

                return;

            default:
                // Finished pick: state 207 gives activePosition 7, so passToNext treats row 8 as
                // the row just played and row 7 as the next one.
                if (mState >= 199) {
                    activePosition = mState - 200;
                    main.setVisibility(View.INVISIBLE);
                    backLose.setVisibility(View.INVISIBLE);
                    backWin.setVisibility(View.INVISIBLE);
                    backPlay.setVisibility(View.VISIBLE);

                    if (mode == SAPPER) {
                        labelText.setText("Выберите одну из мин");
                    } else {
                        labelText.setText("Выберите одну из монет");
                    }

                    passToNext();

                    break;
                } else if (mState >= 99) {
                    activePosition = mState - 100;
                    main.setVisibility(View.INVISIBLE);
                    backLose.setVisibility(View.INVISIBLE);
                    backWin.setVisibility(View.INVISIBLE);
                    backPlay.setVisibility(View.VISIBLE);

                    int sc = viewState.sapperLastClicked;

                    items[activePosition].setState(10, sc);
                    View[] startViews2 = items[activePosition].getStartViews();
                    for (View v : startViews2) {
                        v.setOnTouchListener(null);
                    }

                    break;
                }
        }

        // Skipped once a play or pick has happened since restore, so the rebuild does not
        // overwrite rows that the running animations are moving.
        if (!isPlayClicked) {
            // Shows the idle board only when the shared state says play was not pressed; otherwise
            // the play screen chosen by the switch stays.
            if (!viewState.isPlayClicked) {
                main.setVisibility(View.VISIBLE);
                backLose.setVisibility(View.INVISIBLE);
                backWin.setVisibility(View.INVISIBLE);
                backPlay.setVisibility(View.INVISIBLE);
            }

            // takeListener does nothing unless IS_PLAYING is set, so attaching it here has no
            // effect while the board is idle.
            take.setOnTouchListener(takeListener);

            // Rows of sapperState are stored in reverse: row r describes item 9 - r, and column 0
            // holds -1 for a row not yet played.
            final int[][] st = viewState.sapperState;

            if (st != null) {
                activePosition = getFirstActivePosition(st);

                // Rows ahead of the active one are put in state 0 with their index.
                for (int i = 0; i < activePosition; i++) {
                    items[i].setState(0, 0);
                    items[i].setPosition(i);
                }
                // After a finished pick the new active row accepts touches at once, without
                // another play press.
                if (mState >= 199) {
                    View[] startViews = items[activePosition].getStartViews();
                    for (View v : startViews) {
                        v.setOnTouchListener(mineListener);
                    }
                }
                items[activePosition].setState(1, 0);
                items[activePosition].setPosition(activePosition);
                for (int i = activePosition + 1; i < 10; i++) {
                    // Example: item 8 reads st[1][0]; a 0 gives win flag 0, and any other value
                    // gives 1.
                    final int s = st[9 - i][0];
                    final int win = s == 0 ? 0 : 1;
                    items[i].setState(2, win);
                    items[i].setPosition(i);
                }
            }

            // activePosition 9 means no row has been passed, so the play label shows. Otherwise
            // the win label shows, and take offers the prize of the last passed row; for example,
            // activePosition 7 offers the prize of items[8].
            if (activePosition != 9) {
                labelPlay.setVisibility(View.INVISIBLE);
                labelWin.setVisibility(View.VISIBLE);

                take.setText("ЗАБРАТЬ " + items[activePosition + 1].getPrize() + " Р");
            } else {
                labelPlay.setVisibility(View.VISIBLE);
                labelWin.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Scans sapperState from row 0 and maps the first -1 to its item index; with rows 0 and 1
     * played and row 2 at -1, the result is 7. With no -1 at all, or an empty array, it returns 9.
     */
    private int getFirstActivePosition(int[][] st) {
        for (int i = 0; i < st.length; i++) {
            if (st[i][0] == -1) {
                return 9 - i;
            }
        }
        return 9;
    }

    /**
     * Advances after the host reports a finished pick, and does so only if a pick was made since
     * restore. A positive prize on mResult means the pick on oldActive won: past row 0 the
     * listener gets STOP; otherwise the played row animates out and the new active row animates
     * in. A prize of zero or less runs the loss sequence and ends the game.
     */
    private void passToNext() {
        int win = 0;
        // The row just played is one above the new active index, so oldActive 0 means row 0, the
        // last one, was passed.
        final int oldActive = activePosition + 1;
        if (isPlayClicked) {
            if (mResult.getPrize() > 0) {
                playSound(true);

                // The win flag for the played row comes from its sapperState entry: non-zero gives
                // 1.
                if (viewState.sapperState[9 - oldActive][0] != 0) {
                    win = 1;
                }
                // No rows remain after row 0, so only STOP with the ticket is reported, and no
                // animation starts here.
                if (oldActive == 0) {
                    if (mListener != null) {
                        mListener.onSapperPassed(SapperEvent.STOP, mTicket);
                    }
                } else {
                    // take is re-armed because mineListener cleared it when the pick started.
                    take.setOnTouchListener(takeListener);
                    // Attached before the animations below start. When the new active row reports
                    // PASSED_TO_ACTIVE, it enables that row's targets and updates the label and
                    // take text for the prize of oldActive.
                    items[activePosition].setOnSapperItemEventListener(new SapperItem.OnSapperItemEventListener() {
                        public void onSapperItemEvent(SapperItem.Event event) {
                            if (event == SapperItem.Event.PASSED_TO_ACTIVE) {
                                for (View v : items[activePosition].getStartViews()) {
                                    v.setOnTouchListener(mineListener);
                                }
                                if (mode == SAPPER) {
                                    // In SAPPER mode only the first passed row, which makes 8
                                    // active, fades the label out and back to swap the play label
                                    // for the win label; later steps only change the take text,
                                    // since the win label is already showing.
                                    if (activePosition == 8) {
                                        new AnimationChain().add(new AnimPack(label,
                                                new ABuilder().aa(1, 0).dur(500), new AListener() {
                                            public void onEnd(Animation animation) {
                                                labelWin.setVisibility(View.VISIBLE);
                                                labelPlay.setVisibility(View.INVISIBLE);
                                                take.setText("ЗАБРАТЬ " + items[oldActive].getPrize() + " Р");
                                            }
                                        })).add(new AnimPack(label, new ABuilder().aa(0, 1).dur(500), null))
                                                .start();
                                    } else {
                                        take.setText("ЗАБРАТЬ " + items[oldActive].getPrize() + " Р");
                                    }
                                } else {
                                    // 50x50 mode runs a four-step chain on the label. It moves out
                                    // while fading and swaps in a new text with the play label,
                                    // moves back in, waits 1000 ms, moves out again to show the
                                    // win label and the take text, and moves back in.
                                    new AnimationChain().add(new AnimPack(label, new ABuilder().set(new Animation[]{
                                            new ABuilder().aa(1, 0).get(),
                                            new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0f,
                                                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                                                    0f, Animation.RELATIVE_TO_SELF, 1f).get()})
                                            .dur(200), new AListener() {
                                        public void onEnd(Animation animation) {
                                            labelText.setText("Поздравляем!");
                                            labelWin.setVisibility(View.INVISIBLE);
                                            labelPlay.setVisibility(View.VISIBLE);
                                        }
                                    }))
                                            .add(new AnimPack(label, new ABuilder().set(new Animation[]{
                                                    new ABuilder().aa(0, 1).get(),
                                                    new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0f,
                                                            Animation.RELATIVE_TO_SELF, 0f,
                                                            Animation.RELATIVE_TO_SELF, -1f,
                                                            Animation.RELATIVE_TO_SELF, 0f).get()
                                            }).dur(200), null))
                                            .add(new AnimPack(label, new ABuilder().set(new Animation[]{
                                                    new ABuilder().aa(1, 0).get(),
                                                    new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0f,
                                                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                                                            0f, Animation.RELATIVE_TO_SELF, 1f)
                                                            .get()
                                            }).dur(200).stOff(1000), new AListener() {
                                                public void onEnd(Animation animation) {
                                                    labelWin.setVisibility(View.VISIBLE);
                                                    labelPlay.setVisibility(View.INVISIBLE);
                                                    take.setText("ЗАБРАТЬ " + items[oldActive].getPrize() + " Р");
                                                }
                                            }))
                                            .add(new AnimPack(label, new ABuilder().set(new Animation[]{
                                                    new ABuilder().aa(0, 1).get(),
                                                    new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0f,
                                                            Animation.RELATIVE_TO_SELF, 0f,
                                                            Animation.RELATIVE_TO_SELF, -1f,
                                                            Animation.RELATIVE_TO_SELF, 0f).get()
                                            }).dur(200), null)).start();
                                }
                            }
                        }
                    });
                    // The played row animates with its win flag, then the new active row animates
                    // into the active state.
                    items[oldActive].passToNext(win);
                    items[activePosition].passToActive();
                }
            } else {
                // On a loss the flag is the reverse of the win branch: a zero entry gives 1.
                if (viewState.sapperState[9 - oldActive][0] != 0) {
                    win = 0;
                } else {
                    win = 1;
                }
                // When the played row finishes its loss animation, the lose sound plays, the label
                // is swapped to the loss text for the mode, and the lose list is drawn.
                items[oldActive].setOnSapperItemEventListener(new SapperItem.OnSapperItemEventListener() {
                    public void onSapperItemEvent(SapperItem.Event event) {
                        if (event == SapperItem.Event.PASSED_TO_LOSE) {
                            playSound(false);
                            if (mode == SAPPER) {
                                new AnimationChain().add(new AnimPack(label, new ABuilder().aa(1, 0).dur(500),
                                        new AListener() {
                                            public void onEnd(Animation animation) {
                                                labelWin.setVisibility(View.INVISIBLE);
                                                labelPlay.setVisibility(View.VISIBLE);
                                                labelText.setText("Увы, вы не смогли обезвредить мину");
                                            }
                                        })).add(new AnimPack(label, new ABuilder().aa(0, 1).dur(500), null))
                                        .start();
                            } else {
                                new AnimationChain()
                                        .add(new AnimPack(label, new ABuilder().set(new Animation[]{
                                                new ABuilder().aa(1, 0).get(),
                                                new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0f,
                                                        Animation.RELATIVE_TO_SELF, 0f,
                                                        Animation.RELATIVE_TO_SELF, 0f,
                                                        Animation.RELATIVE_TO_SELF, 1f).get()
                                        }).dur(200), new AListener() {
                                            public void onEnd(Animation animation) {
                                                labelWin.setVisibility(View.INVISIBLE);
                                                labelPlay.setVisibility(View.VISIBLE);
                                                labelText.setText("Увы, вы проиграли");
                                            }
                                        }))
                                        .add(new AnimPack(label, new ABuilder().set(new Animation[]{
                                                new ABuilder().aa(0, 1).get(),
                                                new ABuilder().ta(Animation.RELATIVE_TO_SELF, 0f,
                                                        Animation.RELATIVE_TO_SELF, 0f,
                                                        Animation.RELATIVE_TO_SELF, -1f,
                                                        Animation.RELATIVE_TO_SELF, 0f).get()
                                        }).dur(200), null)).start();
                            }
                            fillLoseScreen();
                        }
                    }
                });
                // Reported at once, while the visual loss sequence waits for the row's event.
                if (mListener != null) {
                    mListener.onSapperPassed(SapperEvent.PASSED_TO_LOSE, mTicket);
                }
                // Ends the game for this board, so stopPlaying will not offer play again.
                isPassed = true;
                play.setOnClickListener(null);
                items[oldActive].passToLose(win);
                // After 3 s it broadcasts action 1000; getHandler returns null for a view not
                // attached to a window, so the board must still be attached here.
                getHandler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent("ru.evtetra.mobile.fragments.SapperFragment_Custom");
                        intent.putExtra("action", 1000);
                        getContext().sendBroadcast(intent);
                    }
                }, 3000);
            }
        }
    }

    /**
     * Returns a new row whose class matches the type: SapperItem for SAPPER and Game50x50Item for
     * any other type. The row is created without attributes and initialised so it can take
     * setState.
     */
    public static SapperItem getCorrectSapperItem(Context context, GameType type) {
        if (type == GameType.SAPPER) {
            SapperItem si = new SapperItem(context, null);
            si.init();
            return si;
        } else {
            SapperItem si = new Game50x50Item(context, null);
            si.init();
            return si;
        }
    }

    /**
     * Rebuilds the lose list. Rows before sapperLastOpened show revealed outcomes from mResult in
     * state 3, a red separator follows when any such rows exist, the losing row is enlarged in
     * state 5, and the remaining rows take state 4 from sapperState.
     */
    private void fillLoseScreen() {
        backLose.setVisibility(View.VISIBLE);

        // Old rows are removed first, so repeated calls do not append duplicates.
        loseList.removeAllViewsInLayout();

        // Fewer than 20 values cannot fill ten rows of two, so the list stays empty and only the
        // background shows.
        if ((mResult.getState() == null) || (mResult.getState().length < 20)) {
            return;
        }

        // The flat array is reshaped so that row i takes elements 2i and 2i + 1; for example,
        // elements 6 and 7 form row 3.
        final int[][] resultState = new int[10][2];

        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 2; j++) {
                resultState[i][j] = mResult.getState()[i * 2 + j];
            }
        }

        final int lastOpened = viewState.sapperLastOpened;

        // Like sapperState, result rows are reversed: item i reads resultState[9 - i].
        for (int i = 0; i < lastOpened; i++) {
            final int s = resultState[9 - i][0];
            final int win = s == 0 ? 0 : 1;

            SapperItem item = getCorrectSapperItem(getContext(), gameType);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            params.weight = 1.0f;
            loseList.addView(item, params);
            item.setState(3, win);

            item.setPosition(i);
        }

        // The separator is 1 dp high with 60 dp side margins and 5 dp vertical margins, converted
        // by density; at density 2 it is 2 px high with 120 px side margins.
        if (lastOpened != 0) {
            View line = new View(getContext());
            LinearLayout.LayoutParams params2 =
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (1.0f * density));
            params2.setMargins((int) (60 * density), (int) (5 * density), (int) (60 * density),
                    (int) (5 * density));
            line.setBackgroundColor(getResources().getColor(R.color.evtetra_red_game));
            loseList.addView(line, params2);

        }

        SapperItem itemLose;
        // The highlighted row reads the shared sapperState, not the result, so sapperLastOpened
        // must lie in 0..9.
        int state = viewState.sapperState[9 - lastOpened][0];
        final int win = state == 0 ? 0 : 1;

        itemLose = getCorrectSapperItem(getContext(), gameType);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // Weight 1.2 against 1.0: with nine normal rows the weights sum to 10.2, so the
        // highlighted row gets about 11.8% of the remaining height against about 9.8% for each
        // other row.
        params3.weight = 1.2f;
        loseList.addView(itemLose, params3);
        itemLose.setState(5, win);
        itemLose.setPosition(lastOpened);

        for (int i = lastOpened + 1; i < 10; i++) {
            state = viewState.sapperState[9 - i][0];

            final int w = state == 0 ? 0 : 1;

            SapperItem item = getCorrectSapperItem(getContext(), gameType);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            params.weight = 1.0f;
            loseList.addView(item, params);
            item.setState(4, w);

            item.setPosition(i);
        }
    }

    /**
     * Same structure as fillLoseScreen, but it fills winList with a green separator and puts the
     * highlighted row in state 6.
     */
    private void fillWinScreen() {
        backWin.setVisibility(View.VISIBLE);

        winList.removeAllViewsInLayout();

        if ((mResult.getState() == null) || (mResult.getState().length < 20)) {
            return;
        }

        final int[][] resultState = new int[10][2];

        for (int i = 0; i < 10; ++i) {
            for (int j = 0; j < 2; j++) {
                resultState[i][j] = mResult.getState()[i * 2 + j];
            }
        }

        final int lastOpened = viewState.sapperLastOpened;

        for (int i = 0; i < lastOpened; i++) {
            final int s = resultState[9 - i][0];
            final int win = s == 0 ? 0 : 1;

            SapperItem item = getCorrectSapperItem(getContext(), gameType);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            params.weight = 1.0f;
            winList.addView(item, params);
            item.setState(3, win);

            item.setPosition(i);
        }

        if (lastOpened != 0) {
            View line = new View(getContext());
            LinearLayout.LayoutParams params2 =
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (1.0f * density));
            params2.setMargins((int) (60 * density), (int) (5 * density), (int) (60 * density),
                    (int) (5 * density));
            line.setBackgroundColor(getResources().getColor(R.color.evtetra_green_light));
            winList.addView(line, params2);

        }

        SapperItem itemWin;
        int state = viewState.sapperState[9 - lastOpened][0];
        final int win = state == 0 ? 0 : 1;

        itemWin = getCorrectSapperItem(getContext(), gameType);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params3.weight = 1.2f;
        winList.addView(itemWin, params3);
        itemWin.setState(6, win);
        itemWin.setPosition(lastOpened);

        for (int i = lastOpened + 1; i < 10; i++) {
            state = viewState.sapperState[9 - i][0];

            final int w = state == 0 ? 0 : 1;

            SapperItem item = getCorrectSapperItem(getContext(), gameType);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
            params.weight = 1.0f;
            winList.addView(item, params);
            item.setState(4, w);

            item.setPosition(i);
        }
    }

    /**
     * Must be called before setState. Resets the local play flag, releases the shared one and the
     * list if this board took them, restores every item and stops the label animation.
     */
    public void restore(ViewState vs) {
        viewState = vs;
        isPlayClicked = false;
        if (holdsPlayLock) {
            holdsPlayLock = false;
            IS_PLAYING = false;
            lockList(false);
        }

        for (int i = 0; i < 10; i++) {
            items[i].restore();
        }

        label.clearAnimation();
    }

    /**
     * Broadcasts action 100 with the ticket. Then, for the idle state or a finished pick, it
     * spaces steps 100 ms apart: one blink per row ahead of the active one, nearest first, and
     * finally enabling the active row's targets. With activePosition 9, rows 8 down to 0 blink at
     * 0 to 800 ms, and touches open at 900 ms.
     */
    private void startPlaying() {
        Intent intent = new Intent("ru.evtetra.mobile.fragments.SapperFragment_Custom");
        intent.putExtra("action", 100);
        intent.putExtra("ticket", mTicket);
        getContext().sendBroadcast(intent);

        if (state >= 199 || state == 0) {
            for (int i = 0; i <= activePosition; i++) {
                final int finalI = i;
                getHandler().postDelayed(new Runnable() {
                    public void run() {
                        // activePosition is read when each runnable runs, not when it is posted.
                        if (finalI == activePosition) {
                            for (View v : items[activePosition].getStartViews()) {
                                v.setOnTouchListener(mineListener);
                            }
                        } else {
                            items[activePosition - 1 - finalI].blink();
                        }
                    }
                }, i * 100);
            }
        }
    }

    /**
     * Ends a game by taking the winnings: it reports PASSED_TO_WIN, shows the formatted prize when
     * a result is given, draws the win list, blocks play and shrinks the board.
     */
    public void stopAfterTaking(MomentaryResult result) {
        if (mListener != null) {
            mListener.onSapperPassed(SapperEvent.PASSED_TO_WIN, mTicket);
        }

        if (result != null) {
            mResult = result;
            prize.setText(NumberFormatter.formatMoney("%,d", mResult.getPrize()));
        }
        fillWinScreen();
        isPassed = true;
        play.setOnClickListener(null);
        stopPlaying();
    }

    /**
     * Reverses the play expansion. The shared isPlayClicked flag is cleared at once, but
     * IS_PLAYING and the list lock are released only at the animation's end, so no other board can
     * start before this one is back to size.
     */
    public void stopPlaying() {
        viewState.isPlayClicked = false;

        ResponsiveAnimation animation = new ResponsiveAnimation();
        animation.setOnTransormListener(new ResponsiveAnimation.OnTransormListener() {
            public void onTransform(float value, Transformation transform) {
                // At transform value 0 the padding is zero and the height is parentHeight; at
                // value 1 both are back to their initial values. For example, with initialHeight
                // 300, parentHeight 1000 and value 0.5, the height is 650.
                setPadding((int) (initialPadding[0] * value), (int) (initialPadding[1] * value),
                        (int) (initialPadding[2] * value), (int) (initialPadding[3] * value));

                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.height = (int) (initialHeight + (1 - value) * (parentHeight - initialHeight));
                setLayoutParams(lp);
            }
        });

        new AnimationChain().add(new AnimPack[]{
                new AnimPack(main, new ABuilder().aa(0, 1).dur(500), null),
                new AnimPack(backPlay, new ABuilder().aa(1, 0).dur(500), null),
                new AnimPack(root, new ABuilder(animation).dur(500), new AListener() {
                    public void onEnd(Animation animation) {
                        take.setVisibility(View.GONE);
                        // The end step writes the exact initial values, because the per-frame
                        // values are truncated to int.
                        setPadding(initialPadding[0], initialPadding[1], initialPadding[2], initialPadding[3]);
                        ViewGroup.LayoutParams lp = getLayoutParams();
                        lp.height = (int) initialHeight;
                        setLayoutParams(lp);

                        // The range check keeps the items index valid whatever value setState left
                        // in activePosition.
                        if (activePosition < 10 && activePosition >= 0) {
                            // Делаем мину неактивной
                            View[] startViews = items[activePosition].getStartViews();
                            for (View v : startViews) {
                                v.setOnTouchListener(null);
                            }
                        }

                        // Play is offered again only if the game did not end.
                        if (!isPassed) {
                            play.setOnClickListener(playListener);
                        }

                        lockList(false);

                        IS_PLAYING = false;
                        holdsPlayLock = false;
                    }
                })}, 2).start();
    }

    /**
     * Consumes every event on the active row's targets but acts only on ACTION_UP. It marks a
     * pick, chooses side 1 for sapper_mine2 and 0 for any other target, starts the row's
     * animation, disables the row's targets and take, and reports START with the row index and
     * side.
     */
    private View.OnTouchListener mineListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Stops parents such as a scrolling list from taking over the gesture, so ACTION_UP
            // reaches this handler.
            requestDisallowInterceptTouchEvent(true);

            if (event.getAction() == MotionEvent.ACTION_UP) {
                int side = 0;
                viewState.isPlayClicked = true;
                isPlayClicked = true;
                if (v.getId() == R.id.sapper_mine2) {
                    side = 1;
                }
                final int x = backPlay.getLeft();
                final int y = backPlay.getTop();
                // The row receives the side, the ring view and backPlay's left and top, in that
                // order, in an Object array.
                items[activePosition].onStartPlaying(new Object[]{side, ring, x, y});
                View[] startViews = items[activePosition].getStartViews();
                for (View v2 : startViews) {
                    v2.setOnTouchListener(null);
                }
                take.setOnTouchListener(null);
                if (mListener != null) {
                    mListener.onSapperEvent(SapperEvent.START, activePosition, side);
                }
            }
            return true;
        }
    };

    /**
     * Returns false while no game is playing, so the touch passes on. While playing, a down event
     * adds 2 dp of top padding as press feedback. An up or cancel event removes it and asks for
     * confirmation with the prize of the last passed row, or of row 9 when none has been passed;
     * Yes reports STOP.
     */
    private View.OnTouchListener takeListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (IS_PLAYING) {
                requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPadding(0, 0, 0, 0);

                    final int pos = activePosition == 9 ? activePosition :
                                    activePosition + 1;

                    new AlertDialog.Builder(getContext()).setMessage(
                            "Вы уверены, что хотите забрать " + items[pos].getPrize() + " Р?").setTitle(
                            "Забрать выигрыш").setPositiveButton("Да", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (mListener != null) {
                                mListener.onSapperPassed(SapperEvent.STOP, mTicket);
                            }
                        }
                    }).setNegativeButton("Нет", null).show();
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPadding(0, (int) (2 * density), 0, 0);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Acts only when no board is playing. It sets the local and shared flags, locks the list,
     * takes IS_PLAYING, reports PASSED_TO_MANUAL with zeros, and expands the board to parentHeight
     * before startPlaying runs.
     */
    private View.OnClickListener playListener = new OnClickListener() {
        public void onClick(View v) {
            if (!IS_PLAYING) {
                take.setVisibility(View.VISIBLE);
                isPlayClicked = true;
                viewState.isPlayClicked = true;

                lockList(true);

                IS_PLAYING = true;
                holdsPlayLock = true;

                fillConstants();
                play.setOnTouchListener(null);

                if (mListener != null) {
                    mListener.onSapperEvent(SapperEvent.PASSED_TO_MANUAL, 0, 0);
                }

                // Captures the padding and size here if play is pressed before the layout listener
                // has run.
                if (initialWidth == 0) {
                    initialPadding =
                            new int[]{getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()};
                    initialHeight = getMeasuredHeight();
                    initialWidth = getMeasuredWidth();
                }

                final ViewGroup.LayoutParams params = getLayoutParams();

                // Mirror of stopPlaying: value 0 gives the initial padding and height, and value 1
                // gives zero padding and parentHeight.
                final ResponsiveAnimation translate = new ResponsiveAnimation();
                translate.setOnTransormListener(new ResponsiveAnimation.OnTransormListener() {
                    public void onTransform(float value, Transformation transform) {
                        setPadding((int) (initialPadding[0] * (1 - value)), (int) (initialPadding[1] * (1 - value)),
                                (int) (initialPadding[2] * (1 - value)), (int) (initialPadding[3] * (1 - value)));

                        params.height = (int) (initialHeight + (parentHeight - initialHeight) * value);
                        setLayoutParams(params);
                    }
                });

                new AnimationChain().add(new AnimPack[]{
                        new AnimPack(main, new ABuilder().aa(1, 0).dur(500), null),
                        new AnimPack(backPlay, new ABuilder().aa(0, 1).dur(500), null),
                        new AnimPack(root, new ABuilder(translate).dur(500), new AListener() {
                            public void onEnd(Animation animation) {
                                // Exact final values are set before the blink sequence starts,
                                // since the per-frame values are truncated.
                                setPadding(0, 0, 0, 0);
                                ViewGroup.LayoutParams lp = getLayoutParams();
                                lp.height = (int) parentHeight;
                                setLayoutParams(lp);

                                startPlaying();
                            }
                        })}, 2).start();
            }
        }
    };

    /**
     * For a down event forwarded by the host, a touch outside backPlay's bounds broadcasts action
     * 1000. The event is compared directly with backPlay's left, top, right and bottom, so its
     * coordinates must be in the space of backPlay's parent.
     */
    public void onDown(MotionEvent event) {
        if (event.getX() > backPlay.getRight() || event.getX() < backPlay.getLeft() ||
                event.getY() < backPlay.getTop() || event.getY() > backPlay.getBottom()) {

            Intent intent = new Intent("ru.evtetra.mobile.fragments.SapperFragment_Custom");
            intent.putExtra("action", 1000);
            getContext().sendBroadcast(intent);
        }
    }

    /**
     * Sends two broadcasts: action 1 to lock or 2 to unlock with this board's position, then
     * action 0 to the tab filter with fade equal to lock.
     */
    private void lockList(boolean lock) {
        Intent intent = new Intent("ru.evtetra.mobile.fragments.SapperFragment");
        if (lock) {
            intent.putExtra("action", 1);
        } else {
            intent.putExtra("action", 2);
        }
        intent.putExtra("position", position);
        getContext().sendBroadcast(intent);

        intent = new Intent("SapperTabFragment_filter");
        intent.putExtra("action", 0);
        intent.putExtra("fade", lock);
        getContext().sendBroadcast(intent);
    }

    /**
     * Only initialPadding is saved; no other field is written to the state.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);
        ss.initialPadding = initialPadding;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // State not created by this class goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        initialPadding = ss.initialPadding;
    }

    /**
     * The int array is written after the superclass data and read back in the same order.
     */
    static class SavedState extends BaseSavedState {
        private int[] initialPadding;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            initialPadding = in.createIntArray();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeIntArray(initialPadding);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public static float itemHeight;
    public static float mineHeight;
    /**
     * Static, so all boards in the process share it: playListener sets it, and stopPlaying's end
     * step or restore on the owning board clears it. The take and play listeners check it.
     */
    public static boolean IS_PLAYING = false;

    /**
     * Builds two barcode bitmaps from the first combination of the ticket: the main image shows
     * the first, and the win and lose screens show the second. The combination list must not be
     * empty, since get(0) throws on an empty list.
     */
    private void setBarcode() {
        if (mTicket == null) {
            return;
        }
        if (mode == SAPPER) {
            barcode = BarcodeHelper.engodeToBitmap(String.valueOf(
                    mTicket.getData().getTicketCombinationList().get(0).getBarCode()),
                    GameType.getBarcodeColor(GameType.SAPPER),
                    -90,
                    100,
                    10,
                    10.0F);
            barcode50 = BarcodeHelper.engodeToBitmap(String.valueOf(
                    mTicket.getData().getTicketCombinationList().get(0).getBarCode()),
                    GameType.getBarcodeColor(GameType.SAPPER),
                    -90,
                    100,
                    10,
                    10.0F);
        } else {
            barcode = BarcodeHelper.engodeToBitmap(String.valueOf(
                    mTicket.getData().getTicketCombinationList().get(0).getBarCode()),
                    GameType.getBarcodeColor(GameType.G50x50),
                    false,
                    100,
                    10,
                    10.0F);
            barcode50 = BarcodeHelper.engodeToBitmap(String.valueOf(
                    mTicket.getData().getTicketCombinationList().get(0).getBarCode()),
                    GameType.getBarcodeColor(GameType.G50x50),
                    -90,
                    100,
                    10,
                    10.0F);
        }
        imgBarcode.setImageBitmap(barcode);
        imgBarcodeWin.setImageBitmap(barcode50);
        imgBarcodeLose.setImageBitmap(barcode50);
    }

    /**
     * onSapperEvent receives START with the active row and chosen side, or PASSED_TO_MANUAL with
     * zeros; onSapperPassed receives STOP, PASSED_TO_WIN or PASSED_TO_LOSE with the current
     * ticket.
     */
    public static interface OnSapperEventListener {
        public void onSapperEvent(SapperEvent event, int playedPosition, final int realPrizePosition);

        public void onSapperPassed(SapperEvent event, Ticket ticket);
    }

    public static enum SapperEvent {
        START,
        PASSED_TO_WIN,
        PASSED_TO_LOSE,
        PASSED_TO_MANUAL,
        STOP
    }

    /**
     * Picks a string resource id by outcome and mode and passes it to Player.play.
     */
    private void playSound(boolean win) {
        int soundId;
        if (win) {
            if (mode == SAPPER) {
                soundId = R.string.cms_sapper_sound_win;
            } else {
                soundId = R.string.cms_game50x50_sound_win;
            }
        } else {
            if (mode == SAPPER) {
                soundId = R.string.cms_sapper_sound_lose;
            } else {
                soundId = R.string.cms_game50x50_sound_lose;
            }
        }
        Player.play(getContext(), soundId);
    }
}
