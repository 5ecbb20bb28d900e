/*
 * Shows a batch of lottery coupons fetched from the server as a checkable list, and turns the
 * checked ones into a bet for payment or gifting. onResume decides whether to keep the current
 * RuslottoBet or start a fresh one, and a fresh bet triggers TicketLoader, which fills the coupon
 * list and then attaches or refreshes RuslottoAdapter. Every check change in the adapter writes to
 * the coupon, redraws the list and calls updateCounters, which keeps checkedCoupons and the price,
 * ticket and refresh controls in step. onPay and onGift read checkedCoupons, so updateCounters
 * must have run after the last change before they fill the bet.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.objects.RuslottoBet;
import ru.evtetra.mobile.objects.RuslottoCoupon;
import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.views.NumericTable;
import ru.evtetra.mobile.views.VIGenericListView;

public class RuslottoActivity extends GameActivity {
	
	/**
	 * Number of coupons requested per load; when this many are checked, the refresh control is
	 * hidden.
	 */
	private static final int COUPONS_COUNT = 20;
	private static final int REQUEST_LOGIN_CODE = 61359;
	
	private RuslottoBet bet;
	private VIGenericListView containerTickets;
	
	/**
	 * Cached count of checked coupons, recomputed from scratch by updateCounters and read by
	 * fillBet, onPay and onGift.
	 */
	private int checkedCoupons = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_ruslotto);
		setRuslottoVisibility(true);
		hideSideMenu();
		containerTickets = (VIGenericListView) findViewById(R.id.containerTickets);
		// Layouts provide either a list or a grid container under different ids; the grid one is
		// used when the list id is absent.
		if ( containerTickets == null )
			containerTickets = (VIGenericListView) findViewById(R.id.containerTicketsGrid);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(RuslottoActivity.this, R.string.refresh, Toast.LENGTH_LONG).show();
				btnRefresh.setEnabled(false);
				// Refresh reloads coupons into the existing bet; the button stays disabled until
				// TicketLoader's post step enables it again.
				new TicketLoader().execute();
				MixpanelHelper.track(new MixpanelHelper.Event("DgameRefresh"));
			}
		});
		
		if (!gameInfo.isSaleAvailable()) {
			ErrorActivity.showNoTicketScreen(this, gameInfo);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A new random player id is made and the bet dropped when auth data and player id are both
		// set or both missing; the existing id and bet survive only when exactly one of the two is
		// present.
		if ( (getAuthData() != null && getPlayerId() != null) || (getAuthData() == null && getPlayerId() == null) ) {
			setPlayerId(UUID.randomUUID().toString());
			bet = null;
		}
		// A new bet starts empty and is filled by the loader, while a kept bet only needs a new
		// adapter bound to its existing coupons.
		if ( bet == null ) {
			bet = new RuslottoBet(gameType, GameMode.NORMAL, gameInfo.getBetCost());
			new TicketLoader().execute();
		} else {
			BaseAdapter adapter = new RuslottoAdapter(gameType);
			containerTickets.setAdapter(adapter);
			updateCounters();
		}
		hideCoupons();
		updateCounters();
	}
	
	/**
	 * Launches this activity
	 * @param context
	 * @param gameType
	 */
	public static void display(Context context, GameType gameType) {
		context.startActivity(getDisplayIntent(context, gameType));
	}
	
	/**
	 * Returns an intent to launch this activity
	 * @param context
	 * @param gameType
	 */
	public static Intent getDisplayIntent(Context context, GameType gameType) {
		Intent i = new Intent(context, RuslottoActivity.class);
		i.putExtra("comb_size", gameType);
		return i;
	}

    @Override
    protected Bet getBet() {
        return this.bet;
    }

    @Override
    protected void setBet(Bet bet) {
        this.bet = (RuslottoBet) bet;
    }
	
	@Override
	protected void updateCounters() {
		// Counts from zero each time instead of adjusting, so toggles made from any listener
		// cannot drift the total. Example: 3 of 20 checked sets fields and tickets to 3 and leaves
		// refresh visible; at 20 of 20 refresh and its label are hidden.
		checkedCoupons = 0;
		for (RuslottoCoupon rc : bet.getRuslottoCoupons())
			if (rc.isChecked())
				checkedCoupons++;
		setFields(checkedCoupons);
		setTickets(checkedCoupons);
		setPrice(bet.getPrice());
		setBtnGiftAppearance(checkedCoupons);
		if ( checkedCoupons == COUPONS_COUNT ) {
			btnRefresh.setVisibility(View.INVISIBLE);
			labelRefresh.setVisibility(View.INVISIBLE);
		} else {
			btnRefresh.setVisibility(View.VISIBLE);
			labelRefresh.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onShakeDetected() {}
	
	/**
	 * Fills RuslottoBet with data
	 * @see GameActivity#getBet()
	 */
	private Bet fillBet() {
		// result is the same object as bet, so the fields set below end up on the returned bet.
		Bet result = getBet();
		bet.ticketsCount = checkedCoupons;
		bet.label2 = PluralName.TICKET.toString(checkedCoupons);
		bet.display2 = String.valueOf(checkedCoupons);
		return result;
	}
	
	@Override
	public int getPrice() {
		return bet.getPrice();
	}
	
	@Override
	protected void onGift() {
		// Gifting needs exactly one checked coupon; both 0 and 2 show the toast.
		if ( checkedCoupons == 1 ) {
			fillBet();
			GiftMainActivity.display(this, bet);
		}
		else
			showToast("Выберите один билет");
	}
	
	@Override
	protected void onPay() {
		// Payment accepts any positive count of checked coupons.
		if ( checkedCoupons > 0 ) {
			fillBet();
			PaymentActivity.display(this, bet);
		}
		else
			showToast("Выберите хотя бы один билет");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// whatPressed PAY repeats onPay and GIFT repeats onGift; it is reset to 0 so a later result
		// cannot replay the action.
		if ( requestCode == CALL_LOGIN && resultCode == Activity.RESULT_OK ) {
			if (whatPressed == PAY) {
				onPay();
			} else if (whatPressed == GIFT) {
				onGift();
			}		
			whatPressed = 0;
		}
		
	}
	
	// Пакетная загрузка билетов
	class TicketLoader extends BaseTask<Void, Void, Void> {
		
		/**
		 * 1 makes work() call the server again, 2 marks a failed load, and any other value ends
		 * the loop without an error toast.
		 */
		private int status = 1;
		private List<RuslottoCoupon> cache;
		
		@Override
		protected void onPreExecute() {
			containerTickets.setLoadingState(true);
			btnRefresh.setEnabled(false);	
		}
		
		@Override
		protected Void work() {
			// Copies the bet's current coupons so the server call works on a separate list; the
			// bet only takes the result in onPostExecute.
			cache = new LinkedList<RuslottoCoupon>(bet.getRuslottoCoupons());
			while ( status == 1 ) {
				// Repeats the request for as long as it returns 1, each time passing the same
				// cache and asking for COUPONS_COUNT coupons.
				status = client.getLottoCoupons(getAuthData(), getPlayerId(), cache, gameInfo.getBetCost(), getGameType(), COUPONS_COUNT);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {
			// The coupons are stored even when status is 2, so the list shows whatever cache holds
			// at that point.
			bet.setRuslottoCoupons(cache);
			BaseAdapter adapter = containerTickets.getTrueAdapter();
			// The adapter is created on the first load and only notified on later ones.
			if ( adapter == null ) {
				adapter = new RuslottoAdapter(gameType);
				containerTickets.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			if ( status == 2 ) {
				showToast("Ошибка при загрузке билетов");
			}
			btnRefresh.setEnabled(true);
			containerTickets.setLoadingState(false);
		}
	}
	// Адаптер списка купонов
	private class RuslottoAdapter extends BaseAdapter {
		
		private static final int RUSLOTTO_LAYOUT = R.layout.item_ruslotto;
		private static final int GAME_6X36_LAYOUT = R.layout.item_game6x36;
		
		private int itemLayout = RUSLOTTO_LAYOUT;
		
		private GameType gameType;
		
		RuslottoAdapter(GameType gameType) {
			super();
			this.gameType = gameType;
			// RUSLOTTO, ZP and GZHL share the lotto item layout, G6x36 uses its own, and any other
			// type keeps the default lotto layout.
			switch (gameType) {
			case RUSLOTTO:
			case ZP:
			case GZHL:
				itemLayout = RUSLOTTO_LAYOUT;
				break;
			case G6x36:
				itemLayout = GAME_6X36_LAYOUT;
				break;
			}
		}
		
		@Override
		public int getCount() {
			return bet.getCouponsCount();
		}
		
		@Override
		public Object getItem(int position) {
			return bet.getCoupons().get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RuslottoCoupon rc = (RuslottoCoupon) bet.getCoupons().get(position);
			final CheckBox chk;
			// Rows are recycled, so every view below is reset for this coupon each time rather
			// than only when inflated.
			if ( convertView == null ) {
				convertView = inflater.inflate(itemLayout, parent, false);
			}
			chk = (CheckBox) convertView.findViewById(R.id.checkBox);
			chk.setButtonDrawable(CMSR.getStateDrawable(RuslottoActivity.this,
					new CMSR.DrawableState(new int[] {android.R.attr.state_checked}, R.string.cms_ui_btn_checkbox_on),
					new CMSR.DrawableState(new int[] {-android.R.attr.state_checked}, R.string.cms_ui_btn_checkbox_off),
					new CMSR.DrawableState(new int[] {android.R.attr.state_focused}, R.string.cms_ui_btn_checkbox_on_focused),
					new CMSR.DrawableState(CMSR.D_STATE_DEFAULT, R.string.cms_ui_btn_checkbox_off)));
			// A recycled checkbox still holds the listener for its previous coupon; removing it
			// first stops setChecked below from toggling that other coupon.
			chk.setOnCheckedChangeListener(null);
			NumericTable nt = (NumericTable) convertView.findViewById(R.id.table);
			nt.setAltNumbers(rc.getNumbers());
			nt.setTextColor(Color.BLACK);
			nt.setMaxSelectedCount(0);
			TextView title = (TextView) convertView.findViewById(R.id.txtCouponTitle);
			title.setText(rc.getBarCode());
			View header = convertView.findViewById(R.id.containerHeader);
			chk.setChecked(rc.isChecked());
			chk.setTag(convertView);
			if ( rc.isChecked() ) {
				// Keeps the game colour's RGB and replaces its alpha with 0x22 for a faint row
				// tint, or 0x66 for the number table; an unchecked row uses fixed grey tones and a
				// transparent header.
				convertView.setBackgroundDrawable(new ColorDrawable(gameType.getColor() & 0x00ffffff | 0x22000000));
				header.setBackgroundColor(gameType.getColor());
				nt.setMainColor(gameType.getColor() & 0x00ffffff | 0x66000000);
			} else {
				convertView.setBackgroundColor(0xffebf1f4);
				header.setBackgroundColor(0);
				nt.setMainColor(0xff999999);
			}
			chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					rc.setChecked(isChecked);
					notifyDataSetChanged();
					updateCounters();
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Row and table taps invert the checkbox's current state on the coupon itself;
					// notifyDataSetChanged then rebinds the checkbox from the coupon.
					rc.setChecked(!chk.isChecked());
					notifyDataSetChanged();
					updateCounters();
				}
			});
			nt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rc.setChecked(!chk.isChecked());
					notifyDataSetChanged();
					updateCounters();
				}
			});
			return convertView;
		}
	}
}
