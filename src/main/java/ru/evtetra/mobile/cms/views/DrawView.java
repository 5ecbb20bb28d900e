/*
 * Renders one expandable list row for a draw-based lottery game and sends its buttons to that
 * game's screens. refresh() loads the GameInfo for an id from GameCache and fills in the prize,
 * draw number, countdown, stake, colours, help button and ticket badge. It also makes a header tap
 * toggle between select() and unselectAnim(). Selecting changes the container's height between two
 * pixel heights that the constructor computes once, animates the change over 300 ms and reports it
 * to an optional OnSelectListener. Only the selected flag is saved and restored with the instance
 * state; refresh() applies the height that flag implies.
 */
package ru.evtetra.mobile.cms.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.GoslotoActivity;
import ru.evtetra.mobile.activities.KenoActivity;
import ru.evtetra.mobile.activities.MultiGoslotoActivity;
import ru.evtetra.mobile.activities.MultiKenoActivity;
import ru.evtetra.mobile.activities.MultiRapidoActivity;
import ru.evtetra.mobile.activities.MultiRuslottoActivity;
import ru.evtetra.mobile.activities.MultiTop3Activity;
import ru.evtetra.mobile.activities.RapidoActivity;
import ru.evtetra.mobile.activities.RuslottoActivity;
import ru.evtetra.mobile.activities.Top3Activity;
import ru.evtetra.mobile.animations.AListener;
import ru.evtetra.mobile.animations.DropDownAnimation;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.objects.UserAuthData;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.stuff.MomentaryTickets;
import ru.evtetra.mobile.utils.DateParser;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.utils.ViewHelper;
import ru.evtetra.mobile.views.DigitalClock;

public class DrawView extends FrameLayout {
	/**
	 * Null until refresh() runs, and null again if the cache has no entry for the id; the click
	 * listeners check for this.
	 */
	private GameInfo mGameInfo;
	/**
	 * Stored by refresh() only so that callers can read it back through getPosition().
	 */
	private int mPosition;
	/**
	 * Becomes true only when the expand animation ends, but becomes false as soon as an unselect
	 * method starts.
	 */
	private boolean mSelected;

	private OnSelectListener onSelectListener;

	private ViewGroup container;

	private View background;
	private TextView prize;
	private TextView title;
	private TextView time;
	private TextView label2;
	private TextView label3;
	private TextView stake;
	private TextView draw;

	private ImageView logo;
	private Button btnPlay;
	private Button btnMultiplay;
	private Button btnHelp;

	private View gameHeader;

	private TextView txtTicketCount;
	private View timerParent;
	private DigitalClock timer;

	/**
	 * Collapsed and expanded container heights in pixels, filled in once by initHeights().
	 */
	private int headerHeightPx;
	private int headerSelectedHeightPx;

	public DrawView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_game, this);
		findViews();
		// Must run after the layout is inflated, and before any select, unselect or refresh call
		// uses the heights.
		initHeights(context);
	}

	/**
	 * The integer resources are in dp and are multiplied by the screen density, with the fraction
	 * dropped by the int cast. For example, a value of 100 at density 2.0 gives 200 px, and at
	 * density 1.5 gives 150 px.
	 */
	private void initHeights(Context context) {
		Resources r = context.getResources();
		float px = r.getDisplayMetrics().density;
		headerHeightPx = (int) (r.getInteger(R.integer.game_height) * px);
		headerSelectedHeightPx = (int) (r.getInteger(R.integer.game_height_expanded) * px);
	}

	/**
	 * Caches references to the child views of the inflated item_game layout. It also attaches the
	 * play and multiplay handlers, which read mGameInfo when they are clicked, so they don't need
	 * to be reattached when refresh() changes the game.
	 */
	private void findViews() {
		mSelected = false;
		container = (ViewGroup) findViewById(R.id.containerGame);
		background = findViewById(R.id.gameBackground);
		prize = (TextView) findViewById(R.id.txtPrize);
		title = (TextView) findViewById(R.id.txtPrizeName);
		time = (TextView) findViewById(R.id.txtTime);
		label2 = (TextView) findViewById(R.id.txtLabel2);
		label3 = (TextView) findViewById(R.id.txtLabel3);
		stake = (TextView) findViewById(R.id.txtStake);
		draw = (TextView) findViewById(R.id.txtDraw);
		logo = (ImageView) findViewById(R.id.imgLogo);
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnMultiplay = (Button) findViewById(R.id.btnMultiplay);
		btnHelp = (Button) findViewById(R.id.btnHelp);
		gameHeader = findViewById(R.id.gameHeader);
		txtTicketCount = (TextView) findViewById(R.id.txtTicketCount);

		timerParent = findViewById(R.id.timer_parent);
		timer = (DigitalClock) findViewById(R.id.timer);

		btnPlay.setOnClickListener(new GameClickListener());
		btnMultiplay.setOnClickListener(new MultiGameClickListener());
	}

	public GameInfo getGameInfo() {
		return mGameInfo;
	}

	@Override
	public boolean isSelected() {
		return mSelected;
	}

	/**
	 * Collapses at once, with no animation. It notifies the listener first, then clears the flag
	 * and any running animation, then sets the collapsed height directly.
	 */
	public void unselect() {
		if (onSelectListener != null) {
			onSelectListener.onUnselect(this);
		}
		mSelected = false;
		container.clearAnimation();

		container.getLayoutParams().height = headerHeightPx;
		container.requestLayout();
	}

	/**
	 * Animated collapse. The listener is notified and the flag is cleared before the animation
	 * starts, so isSelected() is already false during the 300 ms shrink from the expanded height.
	 */
	public void unselectAnim() {
		if (onSelectListener != null) {
			onSelectListener.onUnselect(this);
		}
		mSelected = false;
		container.clearAnimation();

		Animation anim = new DropDownAnimation(container, headerSelectedHeightPx, headerHeightPx, false);

		anim.setDuration(300);

		container.startAnimation(anim);
	}

	/**
	 * Animated expand from the collapsed height to the expanded height. The listener hears
	 * onStartSelect when the animation begins and onEndSelect when it ends. mSelected is set only
	 * at the end, so until then the header toggle still treats the row as unselected.
	 */
	public void select() {
		Animation anim = new DropDownAnimation(container, headerHeightPx, headerSelectedHeightPx, true);

		anim.setDuration(300);
		anim.setAnimationListener(new AListener() {
			@Override
			public void onStart(Animation animation) {
				if (onSelectListener != null) {
					onSelectListener.onStartSelect(DrawView.this);
				}
			}

			@Override
			public void onEnd(Animation animation) {
				mSelected = true;
				if (onSelectListener != null) {
					onSelectListener.onEndSelect(DrawView.this);
				}
			}
		});
		container.startAnimation(anim);
	}

	public int getPosition() {
		return mPosition;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	/**
	 * Rebinds this row to another game. The header listener is set before the null check, so an
	 * uncached id still gets a working expand toggle. When info is missing, the method returns
	 * before any text, colour or height is written, and the views keep what they showed before.
	 */
	public void refresh(String id, int position, boolean selected) {
		mGameInfo = GameCache.getGameInfo(getContext(), id);
		mPosition = position;
		mSelected = selected;
		container.clearAnimation();

		gameHeader.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!mSelected) {
					select();
				} else {
					unselectAnim();
				}
			}
		});
		if (mGameInfo == null) {
			return;
		}
		prize.setText(mGameInfo.getFormattedPrizeValue());
		CMSR.placeDrawable(logo, CMSR.seekImageName(getContext(), id, "_list_logo_"));
		// A null draw means draw data has not arrived yet, so a loading placeholder is shown
		// instead of a number.
		if (mGameInfo.getDraw() == null) {
			draw.setText("ЗАГРУЗКА...");
		} else {
			draw.setText(String.valueOf(mGameInfo.getDraw().getNumber()));
			if (mGameInfo.getDraw().getDate() == null) {
				timer.stop();
				time.setVisibility(View.INVISIBLE);
				timerParent.setVisibility(View.GONE);
			} else {
				// Milliseconds left until the draw. For example, a draw 90 000 ms away gives 90000
				// and a countdown, while a draw time already past gives a negative value and the
				// in-progress text.
				long deltaTime = mGameInfo.getDraw().getDate().getTime() - System.currentTimeMillis();
				if (deltaTime < 0) {
					timer.stop();
					String startDateText = "ИДЕТ РОЗЫГРЫШ";
					time.setVisibility(View.VISIBLE);
					timerParent.setVisibility(View.GONE);
					time.setText(startDateText);
				} else {
					String startDateText = DateParser.getDateDiffString(deltaTime) + " ДО ТИРАЖА";

					// Only these three game types get a live ticking clock. Every other type gets
					// a static text, computed once here, that does not update until the next
					// refresh().
					if (mGameInfo.getType() == GameType.TOP3 || mGameInfo.getType() == GameType.KENO || mGameInfo.getType() == GameType.RAPIDO) {
						timerParent.setVisibility(View.VISIBLE);
						time.setVisibility(View.GONE);
						timer.setTimer(deltaTime);
						timer.setOnTimeChangeListener(new DigitalClock.OnTimeChangeListener() {
							@Override
							public void onTimeChanged(long l) {
								// The clock reports a negative remaining time once the draw time
								// has passed. At that point the row switches itself to the
								// in-progress text without waiting for a refresh.
								if (l < 0) {
									timer.stop();
									time.setVisibility(View.VISIBLE);
									timerParent.setVisibility(View.GONE);
									time.setText("ИДЕТ РОЗЫГРЫШ");
								}
							}
						});
					} else {
						timer.stop();
						time.setVisibility(View.VISIBLE);
						timerParent.setVisibility(View.GONE);
						time.setText(startDateText);
					}
				}
			}
		}
		stake.setText(NumberFormatter.formatMoney("%,d", mGameInfo.getBetCost()));
		if (mGameInfo.getDraw() != null) {
			title.setText(mGameInfo.getDraw().getSuperPrizeHint());
		}
		prize.setTextColor(mGameInfo.getType().getTextColor());
		time.setTextColor(mGameInfo.getType().getTextColor());
		title.setTextColor(mGameInfo.getType().getTextColor());
		stake.setTextColor(mGameInfo.getType().getTextColor());
		draw.setTextColor(mGameInfo.getType().getTextColor());
		label2.setTextColor(mGameInfo.getType().getTextColor());
		label3.setTextColor(mGameInfo.getType().getTextColor());

		// This label text is set only for these two game types.
		if (mGameInfo.getType().equals(GameType.GZHL) || mGameInfo.getType().equals(GameType.RUSLOTTO)) {
			label3.setText("СТОИМОСТЬ БИЛЕТА");
		}

		btnPlay.setTag(mGameInfo);
		btnMultiplay.setTag(mGameInfo);

		// Tints a shared item background with the game type's colour.
		background.setBackgroundDrawable(getItemBackground(mGameInfo.getType().getColor()));

		setHelpButton(mGameInfo);
		showTicketsCount(mGameInfo.getType());

		// A selected row gets the expanded height only if this view has no animation that is still
		// running. A collapsed row always gets the collapsed height.
		if (mSelected) {
			if (getAnimation() == null || getAnimation().hasEnded()) {
				container.getLayoutParams().height = headerSelectedHeightPx;
			}
		} else {
			container.getLayoutParams().height = headerHeightPx;
		}
	}

	/**
	 * A count of zero hides the badge completely rather than showing "0".
	 */
	private void showTicketsCount(GameType gameType) {
		int count = MomentaryTickets.getTicketsCount(gameType);
		if (count == 0) {
			txtTicketCount.setVisibility(GONE);
		} else {
			txtTicketCount.setVisibility(VISIBLE);
			txtTicketCount.setText(String.valueOf(count));
		}
	}

	/**
	 * With a null type, the button keeps whatever colours and listener it already had.
	 */
	private void setHelpButton(GameInfo gameInfo) {
		GameType gameType = gameInfo.getType();
		if (gameType != null) {
			ViewHelper.setColorsToTransparentButton(btnHelp, gameType, getContext());
			btnHelp.setOnClickListener(new HelpClickListener(gameType));
		}
	}

	/**
	 * Returns null for any game type not listed in the switch, and the help click then does
	 * nothing.
	 */
	private String getUrlHelp(GameType gameType) {
		String url = null;

		switch (gameType) {
			case ZP:
				url = "https://m.lottery.example/page/zp";
				break;
			case G6x36:
				url = "https://m.lottery.example/page/6x36";
				break;
			case GZHL:
				url = "https://m.lottery.example/page/gzhl";
				break;
			case RUSLOTTO:
				url = "https://m.lottery.example/page/ruslotto";
				break;
			case G5x36:
				url = "https://m.lottery.example/page/5x36";
				break;
			case G6x45:
				url = "https://m.lottery.example/page/6x45";
				break;
			case G6x49:
				url = "https://m.lottery.example/page/6x49";
				break;
			case G7x49:
				url = "https://m.lottery.example/page/7x49";
				break;
			case KENO:
				url = "https://m.lottery.example/page/keno";
				break;
			case RAPIDO:
				url = "https://m.lottery.example/page/rapido";
				break;
			case LOTO12x24:
				url = "https://m.lottery.example/page/12x24";
				break;
			case TOP3:
				url = "https://m.lottery.example/page/top3";
				break;
		}

		return url;
	}

	/**
	 * Holds the game type that was current when setHelpButton() ran, and looks up the page URL
	 * only at click time.
	 */
	private class HelpClickListener implements OnClickListener {

		private GameType gameType;

		private HelpClickListener(GameType gameType) {

			this.gameType = gameType;
		}

		@Override
		public void onClick(View v) {
			String url = getUrlHelp(gameType);

			if (url != null) {
				// Opens the help page in whichever app handles VIEW intents for the URL.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				getContext().startActivity(browserIntent);
			}

		}
	}

	/**
	 * SRC_ATOP paints the given colour over the drawable's opaque pixels and keeps the drawable's
	 * transparency, so the background shape stays the same and only its colour changes.
	 */
	private Drawable getItemBackground(int bgId) {
		Drawable d = getResources().getDrawable(R.drawable.bg_item_game);
		d.setColorFilter(bgId, PorterDuff.Mode.SRC_ATOP);
		return d;
	}

	public UserAuthData getAuthData() {
		// Returns the object stored under the "UserAuthData" key, cast to UserAuthData.
		return (UserAuthData) LocalPersistence.readObjectFromFile(getContext(), "UserAuthData");
	}

	/**
	 * Groups the game types by the activity that opens a single game. The analytics event is
	 * tracked after the switch, so it is sent even for types that fall into default and open
	 * nothing.
	 */
	private class GameClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mGameInfo == null) {
				return;
			}
			switch (mGameInfo.getType()) {
				case ZP:
				case G6x36:
				case GZHL:
				case RUSLOTTO:
					RuslottoActivity.display(getContext(), mGameInfo.getType());
					break;
				case G5x36:
				case G6x45:
				case G6x49:
				case G7x49:
					GoslotoActivity.display(getContext(), mGameInfo.getType(), null);
					break;
				case KENO:
					KenoActivity.display(getContext(), mGameInfo.getType(), null);
					break;
				case RAPIDO:
				case LOTO12x24:
					RapidoActivity.display(getContext(), mGameInfo.getType(), null);
					break;
				case TOP3:
					Top3Activity.display(getContext(), mGameInfo.getType(), null);
					break;
				default:
					break;
			}
			MixpanelHelper.track(new MixpanelHelper.Event("DgameView").addLotteryNameRus(mGameInfo.getType().getRusName()));
		}
	}

	/**
	 * Multi-game routing. Its grouping differs from the single-game one: LOTO12x24 goes to the
	 * multi Keno screen here but to the Rapido screen for a single game.
	 */
	private class MultiGameClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mGameInfo == null) {
				return;
			}
			switch (mGameInfo.getType()) {
				case ZP:
				case G6x36:
				case GZHL:
				case RUSLOTTO:
					MultiRuslottoActivity.display(getContext(), mGameInfo.getType());
					break;
				case G5x36:
				case G6x45:
				case G6x49:
				case G7x49:
					MultiGoslotoActivity.display(getContext(), mGameInfo.getType());
					break;
				case KENO:
				case LOTO12x24:
					MultiKenoActivity.display(getContext(), mGameInfo.getType());
					break;
				case RAPIDO:
					MultiRapidoActivity.display(getContext(), mGameInfo.getType());
					break;
				case TOP3:
					MultiTop3Activity.display(getContext(), mGameInfo.getType());
					break;
				default:
					break;
			}
			MixpanelHelper.track(new MixpanelHelper.Event("MultiView").addMultiNameRus(mGameInfo.getType().getRusName()));
		}
	}

	public interface OnSelectListener {
		void onStartSelect(DrawView v);

		void onEndSelect(DrawView v);

		void onUnselect(DrawView v);
	}

	/**
	 * Parcelable state that carries the selected flag as an int, 1 for selected and 0 for not, on
	 * top of the framework's view state.
	 */
	static class SavedState extends BaseSavedState {
		int selected;

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			this.selected = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(this.selected);
		}

		/**
		 * The framework needs this static CREATOR to rebuild SavedState from a Parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		DrawView.SavedState ss = new DrawView.SavedState(superState);
		ss.selected = this.mSelected ? 1 : 0;

		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// State that is not ours, such as a plain superclass state, is passed straight to the
		// superclass unchanged.
		if (!(state instanceof DrawView.SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		DrawView.SavedState ss = (DrawView.SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// Only the flag is restored here. The container height is not touched until refresh() or
		// an unselect call applies it.
		this.mSelected = ss.selected == 1;
	}

}
