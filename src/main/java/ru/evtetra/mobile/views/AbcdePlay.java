/*
 * A custom RelativeLayout that plays an instant ticket. The user taps one covered field. That
 * field and then each remaining field flips in a loop until the result is known, and then shows
 * its number or mark. After the last field stops, the ticket flips to a letter-or-money choice
 * panel on a win, or to a lose panel. Outside code drives the view through setState with the
 * STATE_ constants and resets it per ticket with restore. Touch handlers and animation listeners
 * share per-ticket maps and flags. The static IS_PLAYING flag, set by the lock broadcasts, blocks
 * new field taps in every instance while one plays.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.animations.ABuilder;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.AnimPack;
import ru.evtetra.mobile.animations.AnimationChain;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.AbcdeTicket;
import ru.evtetra.mobile.objects.MomentaryResult;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.stuff.FlipAnimation;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.BarcodeHelper;
import ru.evtetra.mobile.utils.LocalBroadcaster;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.utils.Player;
import ru.evtetra.mobile.utils.ViewHelper;

/**
 * Stacks three layers: backPlay holds the fields, backManual the choice or result panel, and
 * backLose the lose panel. Each settled state in setState shows exactly one of them.
 */
public class AbcdePlay extends RelativeLayout implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Values accepted by setState. The PASS_TO_ values start a transition. STATE_PASS_TO_WIN_MONEY
	 * and its error twin are rewritten to STATE_WIN_MONEY or STATE_WIN_MONEY_ERROR before
	 * animating, so the final re-render lands on a settled state.
	 */
	public static final int STATE_WAIT = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PASS_TO_MANUAL = 3;
	public static final int STATE_MANUAL = 4;
	public static final int STATE_WIN_MONEY = 6;
	public static final int STATE_LOSE = 7;
	public static final int STATE_WIN_LETTER = 8;
	public static final int STATE_LOADING_MONEY = 9;
	public static final int STATE_PASS_TO_WIN_MONEY = 10;
	public static final int STATE_WIN_MONEY_ERROR = 11;
	public static final int STATE_PASS_TO_WIN_MONEY_ERROR = 12;

	/**
	 * Label and hint texts for the manual panel. setState and the touch handler pick pairs of them
	 * by state and by prize size.
	 */
	private static final String STRING_LETTER = "Вы выбрали букву,\nПоздравляем!";
	private static final String STRING_MONEY = "Вы выбрали деньги,\nПоздравляем!";
	private static final String STRING_LETTER_LABEL = "Если передумаете, вы можете забрать деньги в разделе «Квитанции».";
	private static final String STRING_MANUAL_LABEL = "Выберите\nбукву или деньги";
	private static final String STRING_MANUAL_HINT = "Если забрать выигрыш — буква сгорает, при выборе буквы деньги можно получить позже.";
	private static final String STRING_WIN_MONEY = "Выигрышный билет,\nвы выбрали деньги.";
	private static final String STRING_WIN_LETTER = "Выигрышный билет,\nвы выбрали букву.";
	private static final String STRING_WIN_LETTER_LABEL = "Вы можете отказаться от буквы в разделе «Квитанции».";
	private static final String STRING_MONEY_LABEL = "Выигрыш перечислен в Кошелёк Пример, буква сгорела.";
	private static final String STRING_MONEY_LABEL_ERROR = "При перечислении выигрыша произошла ошибка. Вы можете повторить попытку в разделе «Квитанции».";
	private static final String STRING_WIN_MONEY_LABEL = "Выигрыш перечислен в Кошелёк Пример, буква сгорела.";
	/**
	 * Used instead of the normal money hint when the prize is above 100000. manualHint then gets
	 * this view as click listener, and a click sends SHOW_HINT.
	 */
	private static final String STRING_WIN_MONEY_LABEL_TOO_MUCH_MONEY = "Как получить выигрыш\nболее 100 000 ₽?";
	/**
	 * Static, so it is shared by every instance. lockList sets it true and unlockList sets it
	 * false. While it is true, onTouch ignores field taps.
	 */
	public static boolean IS_PLAYING = false;
	/**
	 * Slop in dp, scaled by density before use. At density 2, a tap is ignored when the view's top
	 * is more than 60 px above the parent or its bottom more than 60 px past the parent's measured
	 * height.
	 */
	private static final int PLAY_SLOP = 30;
	private static final int WHITE = 0xffffffff;
	private static final int MANUAL_COLOR = 0xffff781e;
	private static final int RESULT_COLOR = 0xfff3f3f3;
	private static final int RESULT_LABEL_COLOR = 0xff5c5c5c;
	private static final int RESULT_HINT_COLOR = 0xffb2b2b2;
	/**
	 * Bottom padding in dp, multiplied by density, applied to manualLetter whenever the result
	 * letter is "Д".
	 */
	private static final int dPadding = 6;

	/**
	 * onAbcdeEvent carries the current result and is used for requests: START, START_LOADING_MONEY
	 * and SHOW_HINT. onAbcdePassed reports transitions with only the ticket.
	 */
	public interface OnAbcdeListener {
		public void onAbcdeEvent(AbcdeEvent event, Ticket ticket, MomentaryResult result);

		public void onAbcdePassed(AbcdeEvent event, Ticket ticket);
	}

	public enum AbcdeEvent {
		START, START_LOADING_MONEY, SHOW_HINT, PASSED_TO_SELECT, PASSED_TO_WIN_LETTER, PASSED_TO_WIN_FINISH_LETTER, PASSED_TO_WIN_MONEY, PASSED_TO_WIN_FINISH_MONEY, PASSED_TO_LOSE
	}

	/**
	 * Resource set per game mode. The ordinal must match the abcdeWordType attribute value,
	 * because init indexes values() by it. It must also match AbcdeWord.Word, which is indexed by
	 * mode.ordinal(). Most fields are CMS string ids for CMSR.placeDrawable. wordCompleteBg is a
	 * drawable id and wordPrize is a plain number.
	 */
	public enum DrawableCache {
		RUSSIAN(R.string.cms_russiangames_ticketfront_0,
				R.string.cms_russiangames_ticketfront_1,
				R.string.cms_russiangames_ticketfront_2,
				R.string.cms_russiangames_ticketback_0,
				R.string.cms_russiangames_ticketback_1,
				R.string.cms_russiangames_ticketback_2,
				R.string.cms_abvgd_field_button_hollow,
				R.string.cms_russiangames_result_letteronly,
				R.string.cms_russiangames_resultchoice_selected, 
				R.string.cms_russiangames_resultchoice_hollow,
				1500, 
				R.string.cms_russiangames_outoftickets_bg,
				R.drawable.bg_russiangames_completed_dialog, 
				R.string.cms_russiangames_sound_lose,
				R.string.cms_russiangames_sound_win),
		/**
		 * This mode shows only two fields, so the third-slot front and back reuse the second
		 * slot's resources. onModeChanged hides the third field.
		 */
		GO_TO_VICTORY(R.string.cms_gotovictory_ticketfront_0,
				R.string.cms_gotovictory_ticketfront_1,
				R.string.cms_gotovictory_ticketfront_1,
				R.string.cms_gotovictory_ticketback_0,
				R.string.cms_gotovictory_ticketback_1,
				R.string.cms_gotovictory_ticketback_1,
				R.string.cms_abvgd_field_button_hollow,
				R.string.cms_gotovictory_result_letteronly,
				R.string.cms_gotovictory_resultchoice_selected,
				R.string.cms_gotovictory_resultchoice_hollow, 
				20000, 
				R.string.cms_gotovictory_outoftickets_bg,
				R.drawable.bg_gotovictory_completed_dialog,
				R.string.cms_gotovictory_sound_lose,
				R.string.cms_gotovictory_sound_win),
		FASTER(R.string.cms_faster_ticketfront_0,
				R.string.cms_faster_ticketfront_1,
				R.string.cms_faster_ticketfront_2,
				R.string.cms_faster_ticketback_0,
				R.string.cms_faster_ticketback_1,
				R.string.cms_faster_ticketback_2,
				R.string.cms_abvgd_field_button_hollow,
				R.string.cms_faster_result_letteronly,
			    R.string.cms_faster_resultchoice_selected, 
			    R.string.cms_faster_resultchoice_hollow,
				10000, 
				R.string.cms_faster_outoftickets_bg,
				R.drawable.bg_faster_completed_dialog, 
				R.string.cms_faster_sound_lose,
				R.string.cms_faster_sound_win);
		public int playBg0;
		public int playBg1;
		public int playBg2;
		public int playResultBg0;
		public int playResultBg1;
		public int playResultBg2;
		public int playButton;
		public int letterOnlyBg;
		public int resultBg;
		public int resultBgHollow;
		public int wordPrize;
		public int outOfTicketsBg;
		public int wordCompleteBg;
		public int soundWin;
		public int soundLose;

		/**
		 * soundLose comes before soundWin here, matching the argument order in the constants
		 * above.
		 */
		private DrawableCache(int playBg0, int playBg1, int playBg2,
				int playResultBg0, int playResultBg1, int playResultBg2,
				int playButton, int letterOnlyBg, int resultBg,
				int resultBgHollow, int wordPrize, int outOfTicketsBg,
				int wordCompleteBg, int soundLose, int soundWin) {
			this.playBg0 = playBg0;
			this.playBg1 = playBg1;
			this.playBg2 = playBg2;
			this.playResultBg0 = playResultBg0;
			this.playResultBg1 = playResultBg1;
			this.playResultBg2 = playResultBg2;
			this.playButton = playButton;
			this.letterOnlyBg = letterOnlyBg;
			this.resultBg = resultBg;
			this.resultBgHollow = resultBgHollow;
			this.wordPrize = wordPrize;
			this.outOfTicketsBg = outOfTicketsBg;
			this.wordCompleteBg = wordCompleteBg;
			this.soundWin=soundWin;
			this.soundLose=soundLose;
		}

		/**
		 * Any GameType other than GO_TO_VICTORY and FASTER falls back to RUSSIAN.
		 */
		public static DrawableCache getFromGameType(GameType gameType) {
			DrawableCache d = DrawableCache.RUSSIAN;

			switch (gameType) {
			case GO_TO_VICTORY:
				d = GO_TO_VICTORY;
				break;
			case FASTER:
				d = FASTER;
				break;
			default:
				d = DrawableCache.RUSSIAN;
			}

			return d;
		}
	}

	/**
	 * May be null. Every call through it in this class is null-checked.
	 */
	private OnAbcdeListener mListener;

	/**
	 * playItems lists the tappable fields. A field's index in it is the index used by every other
	 * per-field list. playedItems holds the fields already started, so the next unstarted field
	 * can be found.
	 */
	private ArrayList<View> playItems;
	private ArrayList<View> playResultBgs;
	private ArrayList<View> playResultLabels;
	private ArrayList<View> playResultTexts;
	private ArrayList<View> playedItems;
	private ArrayList<ImageView> playBgs;
	private ArrayList<ImageView> playButtons;
	private ArrayList<TextView> playTexts;

	private View playItem0;
	private View playItem1;
	private View playItem2;

	private ImageView playBg0;
	private ImageView playBg1;
	private ImageView playBg2;

	private ImageView playButton0;
	private ImageView playButton1;
	private ImageView playButton2;

	private TextView playText0;
	private TextView playText1;
	private TextView playText2;

	private ImageView playResultBg0;
	private ImageView playResultBg1;
	private ImageView playResultBg2;

	private ImageView playResultLabel0;
	private ImageView playResultLabel1;
	private ImageView playResultLabel2;

	/**
	 * Only used in GO_TO_VICTORY mode, one hint per field.
	 */
	private TextView playResultTextHint0;
	private TextView playResultTextHint1;

	private View backPlay;
	private View backLose;
	private View backManual;

	private View manualBg;

	private TextView manualPrize;
	private TextView manualLabel;
	private TextView manualHint;

	private View manualPrizeBack;

	/**
	 * loseLetter shows the result letter on the lose panel. manualLetter is the letter choice
	 * button, and its screen position is broadcast on a letter win.
	 */
	private AbcdeLetter loseLetter;
	private AbcdeLetter manualLetter;

	/**
	 * mResult stays null until setState supplies a result, and restore sets it back to null. Paths
	 * that may run earlier check it first.
	 */
	private MomentaryResult mResult;
	private Ticket mTicket;

	private float density;
	/**
	 * isStartedLoading makes START go out once per ticket. isPlayClicked records whether the user
	 * started a field, which decides how STATE_PASS_TO_MANUAL proceeds.
	 */
	private boolean isStartedLoading = false;
	private boolean isPlayClicked = false;

	/**
	 * Sent with the lock broadcast when a field is tapped.
	 */
	private int position;
	private DrawableCache mode;

	/**
	 * Field indices whose flips should now draw the real result. notifyListeners sets them, and
	 * restore clears them.
	 */
	private SparseBooleanArray played;

	/**
	 * anims and listeners are keyed by field index and always filled together, so notifyListeners
	 * can read both for each key.
	 */
	private Map<Integer, Animation> anims;
	private Map<Integer, AListener> listeners;
	/**
	 * Maps a field index to the 0-based order in which it was started. It drives last-field
	 * detection, chaining, the own/opponent split and the arrow.
	 */
	private Map<Integer, Integer> capsOrder;

	private ImageView arrow;
	private ImageView imgBarcodeWin;
	private ImageView imgBarcodeLose;

	private TextView textBarCodeAlter;
	private TextView textBarCode;
	private Bitmap barcode;

	private ProgressBar progressBar;
	private boolean listenersNotified = false;
	private boolean passedToManual = false;
	private boolean isTablet = false;

	/**
	 * capClickCount is the next order value to hand out. animCount goes up when a flip starts and
	 * down when one ends.
	 */
	private int capClickCount = 0;
	private int animCount = 1;
	/**
	 * Last state given to setState. The touch handler overwrites it with STATE_WIN_LETTER, and
	 * passToWinResult renders from it.
	 */
	private int state;

	/**
	 * Position in the hosting list, sent by lockList when play starts.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public AbcdePlay(Context context) {
		super(context);
	}

	public AbcdePlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public AbcdePlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * Only registered on manualHint, and only when the prize is above 100000. It asks the listener
	 * to show the hint.
	 */
	@Override
	public void onClick(View v) {
		if (mListener != null)
			mListener.onAbcdeEvent(AbcdeEvent.SHOW_HINT, mTicket, mResult);
	}

	/**
	 * Always returns true, so every event on a registered view is consumed here.
	 */
	@Override
	public boolean onTouch(final View view, MotionEvent event) {
		int action = event.getAction();
		int i;

		switch (view.getId()) {
		case R.id.abcde_front_0:
		case R.id.abcde_front_1:
		case R.id.abcde_front_2:
			i = playItems.indexOf(view);

			// The -1 case covers a field id that is not in playItems, such as the hidden third
			// field in two-field mode.
			if (i == -1 || IS_PLAYING)
				break;

			// Refuses to start while the whole ticket is scrolled more than the slop outside its
			// parent, or is detached.
			if (getParent() == null || getTop() < -PLAY_SLOP * density
					|| getBottom() > ((View) getParent()).getMeasuredHeight()
							+ PLAY_SLOP * density)
				break;

			// DOWN shows the pressed button. CANCEL puts the normal one back without starting.
			if (action == MotionEvent.ACTION_DOWN)
				CMSR.placeDrawable(playButtons.get(i),
						mode.playButton);
			else if (action == MotionEvent.ACTION_UP) {
				// Locking first sets IS_PLAYING, so further taps are dropped on every field.
				// Removing this field's listener keeps it from being started twice.
				lockList(getContext(), position);
				CMSR.placeDrawable(playButtons.get(i),
						R.string.cms_abvgd_field_button);
				// Only this one field is started by the user. Every other field is chained from
				// the flip listener's onEnd.
				view.setOnTouchListener(null);
				onStartPlaying(view, i);
			} else if (action == MotionEvent.ACTION_CANCEL)
				CMSR.placeDrawable(playButtons.get(i),
						R.string.cms_abvgd_field_button);
			break;

		case R.id.text_manual_prize:
		case R.id.text_manual_letter:
			// Press feedback for the two choice buttons. The letter button is its own background,
			// while the prize uses manualPrizeBack.
			if (action == MotionEvent.ACTION_DOWN) {
				if (view == manualLetter) {
					CMSR.placeDrawable(manualLetter,
							R.string.cms_abvgd_choicebutton_hollow);
					
					// буква «Д» требует дополнительного отступа снизу
					if(mResult!=null)
						if (mResult.getLetter().equals("Д"))
								manualLetter.setPadding(0, 0, 0, (int) (density * dPadding));
					manualLetter.setTextColor(WHITE);
				} else if (view == manualPrize) {
					CMSR.placeDrawable(manualPrizeBack,
							R.string.cms_abvgd_choicebutton_hollow);
					manualPrize.setTextColor(WHITE);
				}
			} else if (action == MotionEvent.ACTION_UP) {
				// Both buttons are detached on release, so exactly one choice goes through per
				// panel.
				manualLetter.setOnTouchListener(null);
				manualPrize.setOnTouchListener(null);

				// Money path: the listener loads the transfer. This view only slides the label
				// away and shows the progress bar. It continues when outside code calls setState
				// with STATE_PASS_TO_WIN_MONEY or STATE_PASS_TO_WIN_MONEY_ERROR.
				if (view == manualPrize) {
					CMSR.placeDrawable(manualPrizeBack,
							R.string.cms_abvgd_choicebutton_selected);
					manualPrize.setTextColor(WHITE);
					if (mListener != null)
						mListener
								.onAbcdeEvent(AbcdeEvent.START_LOADING_MONEY,
										mTicket, mResult);

					// Moves the label up by 1.5 of its own height over 200 ms. The progress bar
					// appears only once the move has ended.
					manualLabel
							.startAnimation(new ABuilder()
									.ta(Animation.RELATIVE_TO_SELF,
											0, Animation.RELATIVE_TO_SELF, 0,
											Animation.RELATIVE_TO_SELF, 0,
											Animation.RELATIVE_TO_SELF, -1.5F)
									.dur(200)
									.lis(new AListener() {
										@Override
										public void onEnd(Animation animation) {
											progressBar.setVisibility(View.VISIBLE);
										}
									}).get());
				} else if (view == manualLetter) {
					// Letter path: this side finishes on its own, without waiting for any outside
					// call.
					CMSR.placeDrawable(manualLetter,
							R.string.cms_abvgd_choicebutton_selected);
					manualLetter.setTextColor(WHITE);
					
					if(mResult!=null)
					if (mResult.getLetter().equals("Д"))
								manualLetter.setPadding(0, 0, 0, (int) (density * dPadding));
					if (mListener != null)
						mListener.onAbcdePassed(
								AbcdeEvent.PASSED_TO_WIN_LETTER, mTicket);
					// Set before the delayed passToWinResult, which re-renders through
					// setState(state) and reports PASSED_TO_WIN_FINISH_LETTER.
					state = AbcdePlay.STATE_WIN_LETTER;

					// Each chain slides the view out, swaps its text in the first pack's onEnd
					// while the view is off position, then slides it back. The label moves up and
					// the hint moves down.
					new AnimationChain()
							.add(new AnimPack(manualLabel, (new ABuilder())
									.ta(Animation.RELATIVE_TO_SELF, 0,
											Animation.RELATIVE_TO_SELF, 0,
											Animation.RELATIVE_TO_SELF, 0,
											Animation.RELATIVE_TO_SELF, -1.5F)
									.dur(200), new AListener() {
								@Override
								public void onEnd(Animation animation) {
									manualLabel
											.setText(STRING_LETTER);
								}
							}))
							.add(new AnimPack(
									manualLabel,
									new ABuilder()
											.ta(
													Animation.RELATIVE_TO_SELF,
													0,
													Animation.RELATIVE_TO_SELF,
													0,
													Animation.RELATIVE_TO_SELF,
													-1.5F,
													Animation.RELATIVE_TO_SELF,
													0).dur(200), null))
							.start();
					new AnimationChain()
							.add(new AnimPack(
									manualHint,
									(new ABuilder())
											.ta(
													Animation.RELATIVE_TO_SELF,
													0,
													Animation.RELATIVE_TO_SELF,
													0,
													Animation.RELATIVE_TO_SELF,
													0,
													Animation.RELATIVE_TO_SELF,
													1.5F).dur(200),
									new AListener() {
										@Override
										public void onEnd(Animation animation) {
											manualHint
													.setText(STRING_LETTER_LABEL);
										}
									}))
							.add(new AnimPack(
									manualHint,
									new ABuilder()
											.ta(
													Animation.RELATIVE_TO_SELF,
													0,
													Animation.RELATIVE_TO_SELF,
													0,
													Animation.RELATIVE_TO_SELF,
													1.5F,
													Animation.RELATIVE_TO_SELF,
													0).dur(200), null))
							.start();

					manualPrize.setTextColor(WHITE);
					CMSR.placeDrawable(manualPrizeBack,
							R.string.cms_abvgd_choicebutton_hollow);

					// Broadcasts the letter with win=true and manualLetter's position relative to
					// the R.id.root ancestor, so the letter view must already be laid out. mResult
					// must be non-null here.
					sendIncreaseCount(mResult.getLetter(), true);

					// 3000 ms lets the label and hint swaps play before the panel flips to the
					// final letter layout.
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							passToWinResult();
						}
					}, 3000);
				}
			} else if (action == MotionEvent.ACTION_CANCEL) {
				// A cancelled press puts back the idle look with the orange text colour.
				if (view == manualPrize) {
					CMSR.placeDrawable(manualPrizeBack,
							R.string.cms_abvgd_choicebutton);
					manualPrize.setTextColor(MANUAL_COLOR);

				} else if (view == manualLetter) {
					CMSR.placeDrawable(manualLetter,
							R.string.cms_abvgd_choicebutton);
					manualLetter.setTextColor(MANUAL_COLOR);
				}
			}
			break;
		}

		return true;
	}

	/**
	 * Public entry that replaces the mode read from XML and sets the listener, then applies the
	 * mode's resources again.
	 */
	public void init(GameType gameType, OnAbcdeListener listener) {
		this.mListener = listener;
		mode = DrawableCache.getFromGameType(gameType);
		onModeChanged(mode);

	}

	public void setOnAbcdeEventListener(OnAbcdeListener listener) {
		this.mListener = listener;
	}

	/**
	 * Reads abcdeWordType, with 0 as default, and indexes DrawableCache.values() with it, so only
	 * 0 to 2 are valid. It then looks up every child view and wires the field touches.
	 */
	private void init(AttributeSet attrs) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		density = metrics.density;

		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
				R.styleable.AbcdeWord, 0, 0);

		int modeInt;
		try {
			modeInt = a.getInt(R.styleable.AbcdeWord_abcdeWordType, 0);
		} finally {
			// Recycled in finally, so the TypedArray is freed even if reading the attribute
			// throws.
			a.recycle();
		}
		isTablet = getResources().getBoolean(R.bool.isTablet);
		mode = DrawableCache.values()[modeInt];
		played = new SparseBooleanArray(3);

		View root = LayoutInflater.from(getContext()).inflate(
				R.layout.abcde_play, this, true);

		backPlay = root.findViewById(R.id.back_play);

		playBgs = new ArrayList<ImageView>();
		playBg0 = (ImageView) root.findViewById(R.id.abcde_front_0_bg);
		playBg1 = (ImageView) root.findViewById(R.id.abcde_front_1_bg);
		playBg2 = (ImageView) root.findViewById(R.id.abcde_front_2_bg);
		playBgs.add(playBg0);
		playBgs.add(playBg1);
		playBgs.add(playBg2);

		playButtons = new ArrayList<ImageView>();
		playButton0 = (ImageView) root.findViewById(R.id.abcde_front_0_button);
		playButton1 = (ImageView) root.findViewById(R.id.abcde_front_1_button);
		playButton2 = (ImageView) root.findViewById(R.id.abcde_front_2_button);
		playButtons.add(playButton0);
		playButtons.add(playButton1);
		playButtons.add(playButton2);

		playTexts = new ArrayList<TextView>();
		playText0 = (TextView) root.findViewById(R.id.abcde_front_0_text);
		playText1 = (TextView) root.findViewById(R.id.abcde_front_1_text);
		playText2 = (TextView) root.findViewById(R.id.abcde_front_2_text);
		playTexts.add(playText0);
		playTexts.add(playText1);
		playTexts.add(playText2);

		playResultBgs = new ArrayList<View>();
		playResultBg0 = (ImageView) root
				.findViewById(R.id.abcde_front_0_result_bg);
		playResultBg1 = (ImageView) root
				.findViewById(R.id.abcde_front_1_result_bg);
		playResultBg2 = (ImageView) root
				.findViewById(R.id.abcde_front_2_result_bg);
		playResultBgs.add(playResultBg0);
		playResultBgs.add(playResultBg1);
		playResultBgs.add(playResultBg2);

		playResultLabels = new ArrayList<View>();
		playResultLabel0 = (ImageView) root
				.findViewById(R.id.abcde_front_0_result_label);
		playResultLabel1 = (ImageView) root
				.findViewById(R.id.abcde_front_1_result_label);
		playResultLabel2 = (ImageView) root
				.findViewById(R.id.abcde_front_2_result_label);
		playResultLabels.add(playResultLabel0);
		playResultLabels.add(playResultLabel1);
		playResultLabels.add(playResultLabel2);

		playResultTexts = new ArrayList<View>();
		playResultTexts.add(root.findViewById(R.id.abcde_front_0_result_text));
		playResultTexts.add(root.findViewById(R.id.abcde_front_1_result_text));
		playResultTexts.add(root.findViewById(R.id.abcde_front_2_result_text));

		// Only the first two fields go into playItems here. onModeChanged adds the third unless
		// the mode is GO_TO_VICTORY, so the list size equals getItemsCount.
		playItems = new ArrayList<View>();
		playItem0 = root.findViewById(R.id.abcde_front_0);
		playItem1 = root.findViewById(R.id.abcde_front_1);
		playItem2 = root.findViewById(R.id.abcde_front_2);
		playItems.add(playItem0);
		playItems.add(playItem1);

		backLose = root.findViewById(R.id.back_lose);
		loseLetter = (AbcdeLetter) root.findViewById(R.id.lose_letter);

		backManual = root.findViewById(R.id.back_manual);
		manualBg = root.findViewById(R.id.manual_bg);
		manualPrize = (TextView) root.findViewById(R.id.text_manual_prize);
		manualPrizeBack = root.findViewById(R.id.text_manual_prize_back);
		manualLetter = (AbcdeLetter) root.findViewById(R.id.text_manual_letter);
		manualLabel = (TextView) root.findViewById(R.id.text_manual_label);
		manualHint = (TextView) root.findViewById(R.id.text_manual_hint);

		imgBarcodeWin = (ImageView) root.findViewById(R.id.imgBarCode_win);
		imgBarcodeLose = (ImageView) root.findViewById(R.id.imgBarCode_lose);

		progressBar = (ProgressBar) root.findViewById(R.id.progress);
		textBarCode = (TextView) root.findViewById(R.id.textBarCode);
		textBarCodeAlter = (TextView) root.findViewById(R.id.textBarCode_alter);
		arrow = (ImageView) root.findViewById(R.id.arrow);

		playResultTextHint0 = (TextView) root
				.findViewById(R.id.abcde_front_0_result_text_hint);
		playResultTextHint1 = (TextView) root
				.findViewById(R.id.abcde_front_1_result_text_hint);

		// Must come after every view lookup and after playItems holds its first two entries.
		onModeChanged(mode);

		playItem0.setOnTouchListener(this);
		playItem1.setOnTouchListener(this);
		playItem2.setOnTouchListener(this);
		// Per-ticket bookkeeping. restore replaces all of these with fresh instances.
		anims = new HashMap<Integer, Animation>();
		listeners = new HashMap<Integer, AListener>();
		capsOrder = new HashMap<Integer, Integer>();

		playedItems = new ArrayList<View>();
	}

	/**
	 * Applies a mode. It hides the third field for two-field play, places the front and result
	 * drawables, and requests the result backgrounds that the win states use later.
	 */
	private void onModeChanged(DrawableCache mode) {
		if (mode == DrawableCache.GO_TO_VICTORY)
			playItem2.setVisibility(View.GONE);
		else
			playItems.add(playItem2);

		CMSR.placeDrawable(playBg0, mode.playBg0);
		CMSR.placeDrawable(playBg1, mode.playBg1);
		CMSR.placeDrawable(playBg2, mode.playBg2);

		CMSR.placeDrawable(playResultBg0, mode.playResultBg0);
		CMSR.placeDrawable(playResultBg1, mode.playResultBg1);
		CMSR.placeDrawable(playResultBg2, mode.playResultBg2);

		CMSR.placeDrawable(playButton0, R.string.cms_abvgd_field_button);
		CMSR.placeDrawable(playButton1, R.string.cms_abvgd_field_button);
		CMSR.placeDrawable(playButton2, R.string.cms_abvgd_field_button);

		CMSR.placeDrawable(playResultLabel0,
				R.string.cms_abvgd_ticket_fieldbadge_0);
		CMSR.placeDrawable(playResultLabel1,
				R.string.cms_abvgd_ticket_fieldbadge_1);
		CMSR.placeDrawable(playResultLabel2,
				R.string.cms_abvgd_ticket_fieldbadge_2);

		CMSR.placeDrawable(loseLetter, mode.letterOnlyBg);
		// warmupCache is called for the same ids that setState later places for STATE_WIN_LETTER
		// and STATE_WIN_MONEY.
		CMSR.warmupCache(getContext(), R.string.cms_abvgd_result_bg);
		CMSR.warmupCache(getContext(), mode.resultBg);
		CMSR.warmupCache(getContext(), mode.resultBgHollow);
		
		
		// The colour comes from AbcdeWord.Word at this mode's ordinal, which depends on both enums
		// sharing one order.
		playText0.setTextColor(AbcdeWord.Word.values()[mode.ordinal()].mainColor);
		playText1.setTextColor(AbcdeWord.Word.values()[mode.ordinal()].mainColor);
		playText2.setTextColor(AbcdeWord.Word.values()[mode.ordinal()].mainColor);
	}

	/**
	 * Three fields for FASTER and RUSSIAN, two for GO_TO_VICTORY. The last index, count minus 1,
	 * marks the final field and the barcode field.
	 */
	private int getItemsCount() {
		int count = -1;
		switch (mode) {
		case FASTER:
		case RUSSIAN:
			count = 3;
			break;
		case GO_TO_VICTORY:
			count = 2;
			break;
		}

		return count;
	}

	/**
	 * Starts one field. It builds its looping flip, records the field's tap order, and fires START
	 * on the first start only.
	 */
	private void onStartPlaying(final View item, int index) {
		isPlayClicked = true;

		Animation capAnimation = getCapAnimation(index);
		anims.put(index, capAnimation);
		capsOrder.put(index, capClickCount);

		if (mResult != null) // результат уже есть - анимировать один раз
			capAnimation.setRepeatCount(0);

		// capClickCount increments after the order is stored, so the first field gets order 0, the
		// next 1, and so on.
		capClickCount++;
		animCount++;

		item.startAnimation(capAnimation);
		playedItems.add(item);
		// After the first call, isStartedLoading stays true, so chained fields do not send START
		// again.
		onStartLoading();
	}

	private void onStartLoading() {
		if (!isStartedLoading) {
			isStartedLoading = true;
			if (mListener != null)
				mListener.onAbcdeEvent(AbcdeEvent.START, mTicket, mResult);
		}
	}

	/**
	 * Builds an endless 300 ms vertical flip of the field onto itself. The listener decides at
	 * each midpoint what the field shows, and at the end whether to chain or finish.
	 */
	private Animation getCapAnimation(final int index) {
		FlipAnimation.FlipListener listener = new FlipAnimation.FlipListener() {
			@Override
			public void onMiddle(Animation animation) {
				super.onMiddle(animation);

				// While the repeat count is non-zero, midpoints alternate by count parity between
				// the back and the front. After the field is marked in played, even-count
				// midpoints draw the real result. With a repeat count of 0, the single flip shows
				// the result directly.
				if (animation.getRepeatCount() != 0)
					if (getCount() % 2 == 0) {
						// The result back shows the badge and text. The plain back only shows the
						// result background and hides the button, text and barcode.
						if (played.get(index)) {
							showLastResultBack(index);
						} else {
							playResultBgs.get(index).setVisibility(View.VISIBLE);

							playButtons.get(index).setVisibility(View.GONE);
							playTexts.get(index).setVisibility(View.GONE);
							showBarcode(index, false);
						}
					} else {
						// Odd midpoints bring the front back, including the barcode text on the
						// last field.
						playResultBgs.get(index).setVisibility(View.GONE);

						playButtons.get(index).setVisibility(View.VISIBLE);
						playTexts.get(index).setVisibility(View.VISIBLE);
						showBarcode(index, true);
					}
				else
					showLastResultBack(index);
			}

			// capsOrder may be replaced by restore while old animations still run. This code reads
			// the field, not a captured copy.
			@Override
			public void onEnd(Animation animation) {
				if (capsOrder == null)
					return;

				// Reached when the field started last ends. It checks the win and plays a sound.
				// One second later it moves to the choice panel or the lose panel.
				if (capsOrder.get(index) == getItemsCount() - 1) {
					if (mode == DrawableCache.GO_TO_VICTORY)
						setArrow();

					final boolean won = checkWin();
					playSound(won);

					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (won)
								passToManual();
							else
								passToLose();
						}
					}, 1000);
				} else if (capsOrder.size() < getItemsCount()
						&& capsOrder.get(index) == capsOrder.size() - 1) {
					// Chains to the next unstarted field in playItems order. Example: with three
					// fields the user taps field 1 and it gets order 0. When it ends, the
					// unstarted list is [field 0, field 2], so field 0 starts with order 1, then
					// field 2 with order 2.
					ArrayList<View> buff = new ArrayList<View>(playItems);
					buff.removeAll(playedItems);
					onStartPlaying(buff.get(0),
							playItems.indexOf((buff.get(0))));
				}

				// Runs on every end, whether the field chained, finished or did nothing.
				animCount--;
			}

			// Shows the result layer of one field and fills it from getResultText. It also hides
			// the barcode text on the last field.
			void showLastResultBack(int index) {
				playResultBgs.get(index).setVisibility(View.VISIBLE);
				playResultLabels.get(index).setVisibility(View.VISIBLE);
				playResultTexts.get(index).setVisibility(View.VISIBLE);

				((TextView) playResultTexts.get(index))
						.setText(getResultText(index));
				showBarcode(index, false);
				showResultTextHint(index);
			}

			// In GO_TO_VICTORY the field tapped first carries the player's mark. If field 0 was
			// tapped first, both fields meet the order-equals-index test, so hint 0 reads own
			// result. If field 1 was tapped first, neither does, so hint 1 reads own result.
			void showResultTextHint(int index) {
				if (mode == DrawableCache.GO_TO_VICTORY) {

					// The test only chooses between the two text layouts. Each field then makes
					// only its own hint visible.
					if ((capsOrder.get(index) == 0 && index == 0)
							|| (capsOrder.get(index) == 1 && index == 1)) {
						playResultTextHint0.setText("Ваш результат");
						playResultTextHint1.setText("Результат соперника");
					} else {
						playResultTextHint0.setText("Результат соперника");
						playResultTextHint1.setText("Ваш результат");

					}

					if (index == 0)
						playResultTextHint0.setVisibility(View.VISIBLE);
					else
						playResultTextHint1.setVisibility(View.VISIBLE);
				}
			}

		};
		listeners.put(index, listener);
		return FlipAnimation.getVertical(playItems.get(index),
				playItems.get(index)).setFlipListener(listener)
				.setFlipDuration(300).setFlipRepeatCount(Animation.INFINITE);
	}

	/**
	 * Chooses the arrow drawable. The first branch is taken when field 0 holds the lower mark, or
	 * an equal one on a loss, because a tie is not a win. Field 0 holds the opponent's mark when
	 * its order is 1.
	 */
	private void setArrow() {
		if ((checkWin() && capsOrder.get(0) == 1)
				|| (!checkWin() && capsOrder.get(0) == 0))
			CMSR.placeDrawable(arrow,
					R.string.cms_gotovictory_result_arrow);
		else
			CMSR.placeDrawable(arrow,
					R.string.cms_gotovictory_result_arrow_down);

		arrow.setVisibility(View.VISIBLE);
		// Scales the arrow in from 0 about its centre over 300 ms, with an overshoot of 1.5.
		arrow.startAnimation(new ABuilder().sa(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F).inter(new OvershootInterpolator(1.5F)).dur(300).get());
	}

	/**
	 * Only the field at the last index toggles the barcode text. Calls for other fields do
	 * nothing.
	 */
	private void showBarcode(int index, boolean show) {
		if (index == getItemsCount() - 1)
			showBarcodeView(show);
	}

	/**
	 * GO_TO_VICTORY uses the alternate barcode text view, and the other modes use textBarCode.
	 */
	private void showBarcodeView(boolean show) {

		(mode == DrawableCache.GO_TO_VICTORY ? textBarCodeAlter : textBarCode)
				.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns an empty string while no result is known.
	 */
	private String getResultText(int index) {
		String testText = "";
		if (mResult != null)
			switch (mode) {
			case FASTER:
			case RUSSIAN:
				testText = NumberFormatter.formatMoney("%,d", mResult.getNumbers()[index]);
				break;
			case GO_TO_VICTORY:
				// The field started first shows the player's mark and any other shows the
				// opponent's, matching showResultTextHint.
				if (capsOrder.get(index) == 0)
					testText = String.valueOf(mResult.getMyMark());
				else
					testText = String.valueOf(mResult.getEnemyMark());
				break;
			}

		return testText;
	}

	/**
	 * Needs a non-null mResult.
	 */
	private boolean checkWin() {
		boolean isWin = false;

		switch (mode) {

		case FASTER:
		case RUSSIAN:
			int[] numbers = mResult.getNumbers();
			// A win needs all three numbers equal. For example, 500, 500, 500 wins and 500, 500,
			// 1000 loses.
			isWin = numbers[0] == numbers[1] && numbers[1] == numbers[2];
			break;
		case GO_TO_VICTORY:
			// Strictly greater, so a tie counts as a loss.
			isWin = mResult.getMyMark() > mResult.getEnemyMark();
			break;
		}

		return isWin;
	}

	/**
	 * Fills the letter and prize, enables the choice buttons, then flips backPlay to backManual.
	 */
	private void passToManual() {
		if (mListener != null)
			mListener.onAbcdePassed(AbcdeEvent.PASSED_TO_SELECT, mTicket);
		setResultState();

		manualLetter.setOnTouchListener(this);
		manualPrize.setOnTouchListener(this);

		// At the end, backManual is forced visible and its animation cleared, so the panel stays
		// in its final position.
		startAnimation(FlipAnimation.getHorizontal(backPlay, backManual)
				.setFlipDuration(500)
				.setFlipListener(new FlipAnimation.FlipListener() {
					@Override
					public void onEnd(Animation animation) {
						backManual.setVisibility(View.VISIBLE);
						backManual.clearAnimation();
					}
				}));
	}
	
	/**
	 * Local broadcast with action 3, the letter, the win flag, and the screen position of the view
	 * showing the letter. On a win that is manualLetter, otherwise loseLetter.
	 */
	private void sendIncreaseCount(String letter, boolean win)
	{
		Intent i = new Intent("abcde_play_intent_filter_custom");

		i.putExtra("action", 3);
		i.putExtra("letter", letter);

		if (win)
		{
			// Positions are measured against the ancestor with id R.id.root.
			i.putExtra("left", ViewHelper.getAbsoluteLeft(manualLetter, R.id.root));
			i.putExtra("top", ViewHelper.getAbsoluteTop(manualLetter, R.id.root));
		}
		else
		{
			i.putExtra("left", ViewHelper.getAbsoluteLeft(loseLetter, R.id.root));
			i.putExtra("top", ViewHelper.getAbsoluteTop(loseLetter, R.id.root));					
		}

		i.putExtra("win", win);
		LocalBroadcaster.sendBroadcast(getContext(), i);
	}

	/**
	 * Runs after setState has rewritten the state to STATE_WIN_MONEY or STATE_WIN_MONEY_ERROR. The
	 * error flag only chooses the hint text.
	 */
	private void passToWinMoney(final boolean error) {
		if (mListener != null)
			mListener.onAbcdePassed(AbcdeEvent.PASSED_TO_WIN_MONEY, mTicket);

		// Text is set before the label slides back in from above. The progress bar hides when that
		// slide starts.
		manualLabel.setText(STRING_MONEY);

		manualLetter.setTextColor(getResources().getColor(android.R.color.white));
		CMSR.placeDrawable(manualLetter,
				R.string.cms_abvgd_choicebutton_hollow);
		if(mResult!=null)
		if (mResult.getLetter().equals("Д"))
					manualLetter.setPadding(0, 0, 0, (int) (density * dPadding));
		
		// The label comes back from 1.5 heights above to its place over 200 ms.
		manualLabel.startAnimation((new ABuilder())
				.ta(Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, -1.5F,
						Animation.RELATIVE_TO_SELF, 0).dur(200)
				.lis(new AListener() {
					@Override
					public void onStart(Animation animation) {
						progressBar.setVisibility(View.GONE);
					}
				}).get());

		new AnimationChain()
				.add(new AnimPack(
						manualHint,
						(new ABuilder())
								.ta(Animation.RELATIVE_TO_SELF, 0,
										Animation.RELATIVE_TO_SELF, 0,
										Animation.RELATIVE_TO_SELF, 0,
										Animation.RELATIVE_TO_SELF, 1.5F)
								.dur(200), new AListener() {
							@Override
							public void onEnd(Animation animation) {								
										if (mResult!=null) {
											// A prize of exactly 100000 still gets the normal or
											// error text. Only larger prizes get the clickable
											// explanation.
											if (mResult.getPrize() <= 100000) {
												if (error)
													manualHint
															.setText(STRING_MONEY_LABEL_ERROR);
												else
													manualHint
															.setText(STRING_WIN_MONEY_LABEL);
											} else {
												manualHint
														.setText(STRING_WIN_MONEY_LABEL_TOO_MUCH_MONEY);
												manualHint.setOnClickListener(AbcdePlay.this);
											}
										}
									}
								}))
				.add(new AnimPack(
						manualHint,
						new ABuilder()
								.ta(Animation.RELATIVE_TO_SELF, 0,
										Animation.RELATIVE_TO_SELF, 0,
										Animation.RELATIVE_TO_SELF, 1.5F,
										Animation.RELATIVE_TO_SELF, 0)
								.dur(200), null)).start();

		// 2500 ms lets the hint swap finish before the final flip.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				passToWinResult();
			}
		}, 2500);
	}

	/**
	 * Flips to the lose panel. Only at the end of the flip does it broadcast the lost letter,
	 * unlock the list and report PASSED_TO_LOSE.
	 */
	private void passToLose() {
		startAnimation(FlipAnimation.getHorizontal(backPlay, backLose)
				.setFlipDuration(500)
				.setFlipListener(new FlipAnimation.FlipListener() {
					@Override
					public void onEnd(Animation animation) {
						sendIncreaseCount(mResult.getLetter(), false);
						unlockList(getContext());
						makePassEvent(AbcdeEvent.PASSED_TO_LOSE);
					}
				}));
		// The letter is set right away, so it is already in place when the flip reveals backLose.
		loseLetter.setText(mResult.getLetter());
	}

	/**
	 * Flips backManual onto itself so the final layout can swap in while the panel is edge-on.
	 */
	private void passToWinResult() {
		startAnimation(FlipAnimation.getHorizontal(backManual, backManual)
				.setFlipDuration(500).setFlipListener(new FlipAnimation.FlipListener() {
					@Override
					public void onMiddle(Animation animation) {
						super.onMiddle(animation);
						// Re-renders the current state at the flip's midpoint.
						AbcdePlay.this.setState(state, mTicket, mResult);
					}

					@Override
					public void onEnd(Animation animation) {
						unlockList(getContext());
						// Only STATE_WIN_MONEY maps to PASSED_TO_WIN_FINISH_MONEY. Every other
						// state reports the letter finish.
						makePassEvent(state == STATE_WIN_MONEY ? AbcdeEvent.PASSED_TO_WIN_FINISH_MONEY
								: AbcdeEvent.PASSED_TO_WIN_FINISH_LETTER);
					}

				}));
	}

	private void makePassEvent(AbcdeEvent event) {
		if (mListener != null)
			mListener.onAbcdePassed(event, mTicket);
	}

	/**
	 * A null ticket is ignored. Otherwise the ticket supplies its own state and result.
	 */
	public void setState(AbcdeTicket ticket) {
		if (ticket != null)
			setState(ticket.getState(), ticket, ticket.getResult());
	}

	/**
	 * Null ticket or result arguments keep the stored ones, so a caller can re-render by passing
	 * only a state. The barcode is rebuilt on every call.
	 */
	public void setState(int state, Ticket ticket, MomentaryResult result) {
		this.state = state;

		// mTicket must be set before setBarcode reads it.
		if (ticket != null)
			mTicket = ticket;
		if (result != null) {
			mResult = result;
			if (mResult.getLetter().equals("Д"))
				manualLetter.setPadding(0, 0, 0, (int) (density * dPadding));
		}
		// The label is made visible here for every state. STATE_LOADING_MONEY hides it again
		// below.
		setBarcode();
		manualLabel.setVisibility(View.VISIBLE);

		switch (state) {
		// Shows the choice panel in its idle look, with the progress bar instead of the label,
		// while a transfer is pending.
		case STATE_LOADING_MONEY:
			backPlay.setVisibility(View.GONE);
			backLose.setVisibility(View.GONE);
			backManual.setVisibility(View.VISIBLE);

			manualLabel.setText(STRING_MANUAL_LABEL);
			manualHint.setText(STRING_MANUAL_HINT);

			CMSR.placeDrawable(manualBg, R.string.cms_abvgd_choice_bg);
			CMSR.placeDrawable(manualPrizeBack,
					R.string.cms_abvgd_choicebutton);
			manualPrize.setTextColor(MANUAL_COLOR);
			CMSR.placeDrawable(manualLetter,
					R.string.cms_abvgd_choicebutton);
			if(mResult!=null)
				if (mResult.getLetter().equals("Д"))
					manualLetter.setPadding(0, 0, 0, (int) (density * dPadding));
			manualLetter.setTextColor(MANUAL_COLOR);

			// The label is hidden here and the progress bar takes its place.
			manualLabel.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);

			break;

		// The state is rewritten before animating, so the midpoint re-render in passToWinResult
		// settles on the final state instead of starting the transition again.
		case STATE_PASS_TO_WIN_MONEY_ERROR:
			this.state = STATE_WIN_MONEY_ERROR;
			passToWinMoney(true);
			break;

		case STATE_PASS_TO_WIN_MONEY:
			this.state = STATE_WIN_MONEY;
			passToWinMoney(false);
			break;

		// Final letter layout: the letter button takes the filled result background and the prize
		// the hollow one. STATE_WIN_MONEY swaps these two.
		case STATE_WIN_LETTER:
			setResultState();
			backPlay.setVisibility(View.GONE);
			backLose.setVisibility(View.GONE);
			backManual.setVisibility(View.VISIBLE);

			manualLabel.setText(STRING_WIN_LETTER);
			manualHint.setText(STRING_WIN_LETTER_LABEL);

			manualLabel.setTextColor(RESULT_LABEL_COLOR);
			manualHint.setTextColor(RESULT_HINT_COLOR);

			CMSR.placeDrawable(manualBg, R.string.cms_abvgd_result_bg);
			CMSR.placeDrawable(manualPrizeBack, mode.resultBgHollow);
			manualPrize
					.setTextColor(AbcdeWord.Word.values()[mode.ordinal()].mainColor);
			CMSR.placeDrawable(manualLetter, mode.resultBg);
			if(mResult!=null)
			if (mResult.getLetter().equals("Д"))
				manualLetter.setPadding(0, 0, 0, (int) (density * dPadding));
			manualLetter.setTextColor(RESULT_COLOR);
			imgBarcodeWin.setVisibility(View.VISIBLE);
			break;

		// Both money outcomes share one layout and differ only in the hint text.
		case STATE_WIN_MONEY:
		case STATE_WIN_MONEY_ERROR:
			setResultState();

			backPlay.setVisibility(View.GONE);
			backLose.setVisibility(View.GONE);
			backManual.setVisibility(View.VISIBLE);

			manualLabel.setText(STRING_WIN_MONEY);

			// Same 100000 threshold as passToWinMoney. Without a result, the hint text is left as
			// it was.
			if (mResult != null)
				if (mResult.getPrize() <= 100000) {
					if (state == STATE_WIN_MONEY_ERROR)
						manualHint.setText(STRING_MONEY_LABEL_ERROR);
					else
						manualHint.setText(STRING_MONEY_LABEL);
				} else {
					manualHint.setText(STRING_WIN_MONEY_LABEL_TOO_MUCH_MONEY);
					manualHint.setOnClickListener(this);
				}

			manualLabel.setTextColor(RESULT_LABEL_COLOR);
			manualHint.setTextColor(RESULT_HINT_COLOR);

			CMSR.placeDrawable(manualBg, R.string.cms_abvgd_result_bg);
			CMSR.placeDrawable(manualPrizeBack, mode.resultBg);
			manualPrize.setTextColor(RESULT_COLOR);
			CMSR.placeDrawable(manualLetter, mode.resultBgHollow);
			if(mResult!=null)
			if (mResult.getLetter().equals("Д"))
				manualLetter.setPadding(0, 0, 0, (int) (density * dPadding));
			manualLetter
					.setTextColor(AbcdeWord.Word.values()[mode.ordinal()].mainColor);
			imgBarcodeWin.setVisibility(View.VISIBLE);
			break;

		case STATE_PLAYING:
			backPlay.setVisibility(View.VISIBLE);
			backLose.setVisibility(View.GONE);
			backManual.setVisibility(View.GONE);

			break;

		// passedToManual makes this act once per ticket until restore.
		case STATE_PASS_TO_MANUAL:
			
			if(!passedToManual)
			{
				passedToManual = true;
				// If the user started fields, the looping flips are made finite here, and their
				// onEnd later moves to the choice or lose panel. The touch listeners on the fields
				// are removed.
				if (isPlayClicked && !listenersNotified) {
					listenersNotified = true;
					notifyListeners();
	
					playItem0.setOnTouchListener(null);
					playItem1.setOnTouchListener(null);
					playItem2.setOnTouchListener(null);
				} else {
					// If no field was started, the view jumps straight to the choice panel without
					// animation.
					setState(STATE_MANUAL, mTicket, mResult);
					if (mListener != null)
						mListener.onAbcdePassed(AbcdeEvent.PASSED_TO_SELECT,
								mTicket);
				}
			}
			break;

		// Idle choice panel. It re-attaches the button touch handlers that onTouch removes on
		// release.
		case STATE_MANUAL:
			setResultState();

			backPlay.setVisibility(View.GONE);
			backLose.setVisibility(View.GONE);
			backManual.setVisibility(View.VISIBLE);

			manualLabel.setText(STRING_MANUAL_LABEL);
			manualHint.setText(STRING_MANUAL_HINT);

			CMSR.placeDrawable(manualBg, R.string.cms_abvgd_choice_bg);
			CMSR.placeDrawable(manualPrizeBack,
					R.string.cms_abvgd_choicebutton);
			manualPrize.setTextColor(MANUAL_COLOR);
			CMSR.placeDrawable(manualLetter,
					R.string.cms_abvgd_choicebutton);
			if(mResult!=null)
			if (mResult.getLetter().equals("Д"))
				manualLetter.setPadding(0, 0, 0, (int) (density * dPadding));
			manualLetter.setTextColor(MANUAL_COLOR);
			// Re-attached so a choice can be made after a restore or a direct jump.
			manualPrize.setOnTouchListener(this);
			manualLetter.setOnTouchListener(this);
			break;

		// Needs a result, whether passed now or stored earlier.
		case STATE_LOSE:
			loseLetter.setText(mResult.getLetter());

			backPlay.setVisibility(View.GONE);
			backLose.setVisibility(View.VISIBLE);
			backManual.setVisibility(View.GONE);
			break;

		// Resets each field to its front and re-enables its touch handler. The loop covers
		// getItemsCount fields, so the hidden third field stays untouched in two-field mode.
		case STATE_WAIT:
			backPlay.setVisibility(View.VISIBLE);
			backLose.setVisibility(View.GONE);
			backManual.setVisibility(View.GONE);

			for (int i = 0; i < getItemsCount(); i++) {
				playButtons.get(i).setVisibility(View.VISIBLE);
				playTexts.get(i).setVisibility(View.VISIBLE);
				playBgs.get(i).setVisibility(View.VISIBLE);

				playResultBgs.get(i).setVisibility(View.GONE);
				playResultLabels.get(i).setVisibility(View.GONE);
				playResultTexts.get(i).setVisibility(View.GONE);

				// Re-attached because onTouch and STATE_PASS_TO_MANUAL remove these listeners.
				playItems.get(i).setOnTouchListener(this);
			}
			break;
		}
	}

	/**
	 * Fills the letter and prize. Without a result it only shows an error toast and leaves the
	 * panel as it was.
	 */
	private void setResultState() {
		if (mResult == null)
			Toast.makeText(getContext(), "Произошла ошибка.",
					Toast.LENGTH_LONG).show();
		else {

			manualLetter.setText(mResult.getLetter());

			Spannable spannable = new SpannableString(NumberFormatter.formatMoney("%,d",
					mResult.getPrize()));
			// Bolds every character of the formatted amount except the last two.
			spannable.setSpan(new StyleSpan(Typeface.BOLD), 0,
					spannable.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			manualPrize.setText(spannable);
			// Size tiers: under 100000 is 46 sp, or 34 on tablets. Under 1000000 is 40 or 30.
			// Anything larger is 32 or 24. For example, 250000 gets 40 sp on a phone.
			if (mResult.getPrize() < 100000)
				manualPrize.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						isTablet ? 34 : 46);
			else if (mResult.getPrize() < 1000000) {
				manualPrize.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						isTablet ? 30 : 40);
			} else {
				manualPrize.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						isTablet ? 24 : 32);
			}
		}
	}

	/**
	 * For each started field, limits the endless flip to one or two more repeats depending on the
	 * parity of the listener's count. It also marks the field in played, so the remaining flips
	 * end on the real result.
	 */
	private void notifyListeners() {
		for (int i : anims.keySet()) {
			int count = listeners.get(i).getCount();

			// Changing the repeat count of a running animation is what lets onEnd fire at all.
			// Until then the flips repeat without end.
			anims.get(i).setRepeatCount(
					count % 2 == 0 ? 2 : 1);
			played.put(i, true);

		}
	}

	public void restore(AbcdeTicket ticket) {
		if (ticket != null)
			restore((Ticket) ticket);
	}

	/**
	 * Resets the view for a new ticket. It clears the result, stops animations, restores the idle
	 * choice panel and shows the barcode text again.
	 */
	public void restore(Ticket ticket) {
		this.mResult = null;
		this.mTicket = ticket;

		for (View v : playItems)
			v.clearAnimation();

		CMSR.placeDrawable(manualBg, R.string.cms_abvgd_choice_bg);

		backManual.clearAnimation();
		backPlay.clearAnimation();
		backLose.clearAnimation();
		manualLabel.clearAnimation();
		manualHint.clearAnimation();
		progressBar.setVisibility(View.GONE);
		CMSR.placeDrawable(manualPrizeBack,
				R.string.cms_abvgd_choicebutton);
		manualPrize.setTextColor(MANUAL_COLOR);
		CMSR.placeDrawable(manualLetter,
				R.string.cms_abvgd_choicebutton);
		if(mResult!=null)
		if (mResult.getLetter().equals("Д"))
			manualLetter.setPadding(0, 0, 0, (int) (density * dPadding));
		manualLetter.setTextColor(MANUAL_COLOR);
		manualLabel.setTextColor(WHITE);
		manualHint.setTextColor(WHITE);
		
		showBarcodeView(true);
		imgBarcodeWin.setVisibility(View.GONE);
		
		arrow.clearAnimation();
		arrow.setVisibility(View.GONE);

		playResultTextHint0.setVisibility(View.GONE);
		playResultTextHint1.setVisibility(View.GONE);
		

		manualLabel.setText(STRING_MANUAL_LABEL);
		manualHint.setText(STRING_MANUAL_HINT);
		manualLabel.setVisibility(View.VISIBLE);

		// These flags and the maps below must be reset together, or the once-per-ticket guards
		// would block the next ticket.
		this.isStartedLoading = false;
		this.isPlayClicked = false;
		this.listenersNotified = false;
		this.passedToManual = false;

		this.capClickCount = 0;

		// Fresh instances replace the old ones. Listeners from earlier animations read these
		// fields, so they see the new, empty maps.
		anims = new HashMap<Integer, Animation>();
		listeners = new HashMap<Integer, AListener>();
		capsOrder = new HashMap<Integer, Integer>();
		playedItems = new ArrayList<View>();
		played = new SparseBooleanArray(3);
	}

	/**
	 * Clears IS_PLAYING and broadcasts action 2 with position -1.
	 */
	public static void unlockList(Context context) {
		lockList(context, 0, false);
	}

	public static void lockList(Context context, int position) {
		lockList(context, position, true);
	}

	/**
	 * With a null context it returns before touching IS_PLAYING, so the flag keeps its old value.
	 */
	private static void lockList(Context context, int position, boolean lock) {
		if (context == null)
			return;

		Intent intent = new Intent("abcde_play_intent_filter");
		// The flag is set in the same step as the broadcast, so this instance and others see the
		// lock before any receiver runs.
		IS_PLAYING = lock;
		intent.putExtra("action",
				lock ? 1
						: 2);
		intent.putExtra("position",
				lock ? position : -1);

		LocalBroadcaster.sendBroadcast(context, intent);
	}
	
	/**
	 * Only runs when the ticket has data with a non-null first combination. That combination's
	 * barcode string feeds both the text and the image.
	 */
	private void setBarcode()
	{
		if (mTicket !=null && mTicket.getData()!=null && mTicket.getData().getTicketCombinationList() != null
        		&& mTicket.getData().getTicketCombinationList().get(0) != null) {
            String strBarcode = mTicket.getData().getTicketCombinationList().get(0).getBarCode();
            // Encodes with the colour for the ticket's game type, using the sizes given in this
            // call.
            barcode = BarcodeHelper.engodeToBitmap(strBarcode, GameType.getBarcodeColor(GameType.getGameType(mTicket)), false, 100, 50, 10);

            if (mode == DrawableCache.GO_TO_VICTORY) {
            	textBarCodeAlter.setVisibility(View.VISIBLE);
            	textBarCodeAlter.setText("№ " + strBarcode);
			} else {
            	textBarCode.setVisibility(View.VISIBLE);
            	textBarCode.setText("№ " + strBarcode);
			}
            
            if (barcode != null) {
                Bitmap newBarCode = Bitmap.createBitmap(barcode.getWidth(), barcode.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBarCode);
                Paint paint = new Paint();
                // SRC_ATOP keeps the alpha of each barcode pixel and replaces its colour with the
                // grey hint colour. Transparent gaps stay transparent.
                paint.setColorFilter(new PorterDuffColorFilter(RESULT_HINT_COLOR, PorterDuff.Mode.SRC_ATOP));
                canvas.drawBitmap(barcode, 0, 0, paint);

                imgBarcodeLose.setImageBitmap(newBarCode);
                imgBarcodeWin.setImageBitmap(newBarCode);
			}
		}
	}

	/**
	 * Plays the mode's win or lose sound resource through Player.
	 */
	private void playSound(boolean win)
	{
		Player.play(getContext(), win?mode.soundWin:mode.soundLose, null, null);
	}
}
