/*
 * Base screen for buying a multi-bet in one number game. It takes the game type from the
 * "comb_size" extra and looks up its GameInfo in GameCache before the base class is created. It
 * then wires four rolls with their labels, a pay button and a cart button. Subclasses own the Bet
 * through getBet and setBet and supply onPay. The bet is saved in onSaveInstanceState and passed
 * back to setBet on recreation. The cart button runs Downloader, which sends the current bet to
 * the cart and then refreshes the cart indicator.
 */
package ru.evtetra.mobile.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.views.HorizontalCycledRoll;
import ru.evtetra.mobile.views.MoneyView;
import ru.evtetra.mobile.views.ViewDequeSwitcher;

public abstract class MultiGameActivity extends BaseActivity {
	/**
	 * The number of rolls and of their labels; both arrays below are indexed 0 to 3.
	 */
	private final int COUNT = 4;

	GameType gameType;
	GameInfo gameInfo;
	final HorizontalCycledRoll[] roll = new HorizontalCycledRoll[COUNT];
	final TextView[] txtRoll = new TextView[COUNT];
	TextView txtStatic;
	MoneyView btnPay;
	private CartActionBar actionBar;
	private ViewDequeSwitcher vdsCart;

	@Override
	public EvtetraMenuItem getMenuItemType() {
		return EvtetraMenuItem.LOTTERY;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be set before super.onCreate and before any subclass code, because the background,
		// title and subclass roll setup all read gameType and gameInfo.
		gameType = (GameType) getIntent().getSerializableExtra("comb_size");
		GameCache cache = GameCache.getGameCache(this);
		gameInfo = cache.getGameInfo(gameType);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multigame);

		// The saved bet goes to the subclass through setBet before the subclass's own onCreate
		// body runs; that body creates a default bet only when none was restored.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("bet")) {
				setBet((Bet) savedInstanceState.getSerializable("bet"));
			}
		}

		if (getMenu() != null) getMenu().setTouchModeAbove(0);
		hideSideMenu();

		findViewById(R.id.containerBackground).setBackgroundColor(gameType.getColor());
		btnPay = (MoneyView) findViewById(R.id.btnPay);
		btnPay.setPrefix("ОПЛАТИТЬ ");
		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Pay proceeds only for a logged-in user; otherwise checkAuth opens the login
				// screen with the "BuyTicket" source instead.
				if (checkAuth()) onPay();
			}
		});
		txtStatic = (TextView) findViewById(R.id.txtStatic1);
		roll[0] = (HorizontalCycledRoll) findViewById(R.id.roll1);
		roll[1] = (HorizontalCycledRoll) findViewById(R.id.roll2);
		roll[2] = (HorizontalCycledRoll) findViewById(R.id.roll3);
		roll[3] = (HorizontalCycledRoll) findViewById(R.id.roll4);
		txtRoll[0] = (TextView) findViewById(R.id.txtSign1);
		txtRoll[1] = (TextView) findViewById(R.id.txtSign2);
		txtRoll[2] = (TextView) findViewById(R.id.txtSign3);
		txtRoll[3] = (TextView) findViewById(R.id.txtSign4);

		// setting text color to the roll signs
		for (TextView aTxtRoll : txtRoll) {
			aTxtRoll.setTextColor(gameType.getTextColor());
		}

		final ImageView bottomArrow = (ImageView) findViewById(R.id.bottomArrow);

		// Keno shows the top arrow and hides the bottom one with INVISIBLE, so it still takes up
		// its layout space.
		if (gameType == GameType.KENO) {
			findViewById(R.id.topArrow).setVisibility(View.VISIBLE);
			bottomArrow.setVisibility(View.INVISIBLE);
		} else if (gameType == GameType.G6x49) {
			CMSR.placeDrawable(bottomArrow, R.string.cms_ui_game_arrow_bottom_white);
		}

		actionBar = new CartActionBar(this);
		actionBar.init();

        /* Инициализация ViewDequeSwitcher для отображения кнопки корзины */
		vdsCart = (ViewDequeSwitcher) findViewById(R.id.vdsCart);
		vdsCart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Switches the button to its next child while the request runs;
				// Downloader.onPostExecute switches it back with showPrevious.
				vdsCart.showNext();
				new Downloader().execute();
			}
		});
	}

	@Override
	public String getActivityTitle() {
		return gameType.getRusName();
	}

	protected boolean checkAuth() {
		// Returns true when auth data exists; otherwise it starts LoginActivity and returns false,
		// so the caller skips its action.
		if (getAuthData() != null) return true;
		LoginActivity.display(this, "BuyTicket");
		return false;
	}

	void setPrice(int val) {
		btnPay.setPrice((float) val);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under "bet", the key onCreate checks when the activity is recreated.
		outState.putSerializable("bet", getBet());
	}

	@Override
	protected void onResume() {
		super.onResume();
		actionBar.onResume();

        /* Кнопка корзины скрывается, если пользователь не авторизован */
		if (getAuthData() != null) {
			vdsCart.setVisibility(View.VISIBLE);
		} else {
			vdsCart.setVisibility(View.GONE);
		}
	}

	/**
	 * Subclasses hold the bet itself; getBet may be called for saving state, analytics, adding to
	 * the cart or paying.
	 */
	protected abstract Bet getBet();

	protected abstract void setBet(Bet bet);

	protected abstract void onPay();

	/**
	 * AsyncTask с кастомным onPostExecute для добавления ставки в корзину
	 */
	class Downloader extends BaseActivity.ErrorHandlerTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			MixpanelHelper.track(
					new MixpanelHelper.Event("InterBasket")
							.addInterParams(getBet()));
		}

		@Override
		protected Void work() throws Exception {
			// Sends the current bet to the cart with the user's auth data; exceptions thrown here
			// are left to ErrorHandlerTask.
			Client.getInstance(MultiGameActivity.this).addToCart(getAuthData(), getBet());
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Restores the cart button's first child, then updates the cart badge and animates its
			// dot.
			vdsCart.showPrevious();
			actionBar.refreshCartState();
			actionBar.animateCartDot();
		}
	}
}
