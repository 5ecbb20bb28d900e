/*
 * Runs a numeric lottery ticket editor: a GoslotoBet holds coupons, each coupon holds fields, and
 * every field is shown as a NumericTable whose selections are written back into that field. Each
 * field and its table point to each other through their tags, and the counters, the filled flags,
 * the random fill and the centre-ticket tracking all depend on that link. onCreate must call
 * adjustGameParameters before restoreCoupon, because the tables are built from ticketSize and
 * maxNumbers. Every change to a selection ends in updateCounters, which recomputes the totals that
 * fillBet later copies into the bet before payment or gifting.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.adapters.NumericAdapter;
import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.objects.GoslotoBet;
import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.utils.ViewHelper;
import ru.evtetra.mobile.views.LettersView;
import ru.evtetra.mobile.views.NumericTable;
import ru.evtetra.mobile.views.ResponsiveScrollView;

public class GoslotoActivity extends GameActivity {
    public static int comboPrice = 30;

	private static final String COMB_SIZE = "comb_size";
    
	/**
	 * Comes from the "bet" intent extra when one was sent; otherwise a new manual bet is created
	 * in onCreate.
	 */
	private GoslotoBet bet;

	private ViewGroup container;
	private ViewGroup container2;
	private ViewGroup container3;

	/**
	 * Totals from the last updateCounters call; fillBet reads them, so they are only current after
	 * that call.
	 */
	private int filledCombos;
	private int filledFields;

	/**
	 * Defaults until adjustGameParameters runs: minNumbers and ticketSize are replaced from the
	 * bet, and maxNumbers is replaced by the game type.
	 */
	private int minNumbers = 6;
	private int maxNumbers = 15;
	private int ticketSize = 45;

	private LettersView letters;

	int coupons = 1;

	int draws = 1;

	private GoslotoBet.LottoCoupon oldCoupon;

	/**
	 * Last field found nearest the scroll view's centre, compared by reference so the update runs
	 * only when a different field arrives at the centre.
	 */
	private GoslotoBet.LottoField oldCenterTicketId = null;
	
	private ResponsiveScrollView scroll;
	
	private final ResponsiveScrollView.OnScrollListener onScroll = new ScrollListener();
	
	private class ScrollListener implements ResponsiveScrollView.OnScrollListener {
		@Override
		public void onScroll(int x, int y, int oldX, int oldY) {
			GoslotoBet.LottoField centerTicket = getCenterTicket();
			if (oldCenterTicketId != centerTicket) {
				// Stores the new centre field before notifying, so the next scroll event compares
				// against it.
				onCenterTicket(oldCenterTicketId = centerTicket);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without game info nothing can be built, so the activity closes right away.
		if (gameInfo == null) {
			finish();
		} else {

			setContentView(R.layout.game_numeric);
			hideSideMenu();

			if (getIntent().getSerializableExtra("bet") != null) {
				bet = (GoslotoBet) getIntent().getSerializableExtra("bet");
			}

			if (bet == null) {
				bet = new GoslotoBet(getGameType(), GameMode.MANUAL, gameInfo.getBetCost());
			}

			adjustGameParameters();

			containerTickets = (ViewGroup) findViewById(R.id.containerTickets);
			containerTickets2 = (ViewGroup) findViewById(R.id.containerTickets2);
			containerTickets3 = (ViewGroup) findViewById(R.id.containerTickets3);
			scroll = (ResponsiveScrollView) findViewById(R.id.scrollView);
			letters = (LettersView) findViewById(R.id.lettersWidget);

			if (scroll != null) {
				scroll.setOnScrollListener(onScroll);
			}

			if (letters != null) {
				letters.setLetters(new String[] { "А", "Б", "В", "Г", "Д", "Е" });
			}

			restoreCoupon();

			findViewById(R.id.txtDraw).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleSelection();
				}
			});

			// Before a draw count is applied, the bet is checked against the maximum ticket cost
			// with position + 1 draws; if that check fails the bet keeps its old draw count and a
			// toast is shown.
			roll.setAdapter(new NumericAdapter(gameInfo.getMultiDraws(), R.layout.item_roll_vertical));
			roll.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if(bet.isBelowLimit(gameInfo.getMaxTicketCost(), position + 1)) {
						bet.setDrawingsCount((int) id);
						setDraws((int) id);
						updateCounters();
					} else {
						showOverlimitToast();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});

			updateCounters();
			checkAllTickets();
		}
	}

	private void restoreCoupon() {
		// A new bet has no coupons, so one empty coupon is created; a bet passed in gets its own
		// coupons rebuilt in their stored order.
		if (bet.coupons.size() == 0) {
			addCoupon();
		} else {
			for (GoslotoBet.LottoCoupon c : bet.coupons) {
				addCoupon(c);
			}
		}
	}

	private void showOverlimitToast() {
		showToast(NumberFormatter.formatMoney(getString(R.string.draw_over_limit), Integer.valueOf(gameInfo.getMaxTicketCost())));
	}

	@Override
	protected void updateCounters() {
		// A field counts as filled once at least minNumbers cells are selected, and a coupon
		// counts once any of its fields is filled. Each filled field adds calcCombos(selected,
		// minNumbers) to the combination total.
		filledFields = 0;
		filledCombos = 0;
		int filledCoupons = 0;
		for(GoslotoBet.LottoCoupon c : bet.coupons) {
			int x = 0;
			for(GoslotoBet.LottoField f : c.fields) {
				NumericTable nt = (NumericTable) f.getTag();
				if(nt.getSelectedCount() >= minNumbers) {
					x++;
					filledFields++;
					filledCombos += GoslotoBet.calcCombos(nt.getSelectedCount(), minNumbers);
				}
				updateTableHeader(nt);
			}
			if(x > 0) {
				filledCoupons++;
			}
		}
		setFields(filledFields);
		setCombinations(filledCombos);
		setPrice(bet.getPrice());
		setCoupons(filledCoupons);
		setBtnGiftAppearance(filledCoupons);
	}

	void adjustGameParameters() {
		this.minNumbers = bet.getMinComboSize();
		this.ticketSize = bet.getTicketSize();
		// maxNumbers caps how many cells a table allows, e.g. 20 for G6x49; any other game type
		// keeps the current value.
		switch(gameType) {
		case G6x45: this.maxNumbers = 16; break;
		case G5x36: this.maxNumbers = 15; break;
		case G6x49: this.maxNumbers = 20; break;
		case G7x49: this.maxNumbers = 18; break;
		default: break;
		}
	}

	@Override
	protected void onShakeDetected() {
		// Phones only: a shake fills the field nearest the centre with random numbers, then
		// vibrates. A failure to vibrate is swallowed so the fill still goes through.
		if (
					!getResources().getBoolean(R.bool.isTablet)
						) {
			setRandomCombination(getCenterTicket());
			updateCounters();
			checkAllTickets();

            try {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(500L);
            } catch (Exception ignored) {
            }

            updateTableHeader((NumericTable)getCenterTicket().getTag());
		}
	}

	private void setRandomCombination(GoslotoBet.LottoField f) {
		// Draws minNumbers values from 1 to ticketSize. If that would exceed the maximum ticket
		// cost, the field and its table are left as they were.
		int s[] = getRandomArray(1, ticketSize, this.minNumbers);
		if (f.isBelowLimit(this.gameInfo.getMaxTicketCost(), s)) {
			f.setCombination(s);
			NumericTable nt = (NumericTable) f.getTag();
			nt.setSelectedItems(s);
		}
	}

	/**
	 * Linear search matching the field whose tag is this exact table; returns null when no field
	 * is linked to it.
	 */
	GoslotoBet.LottoField getField(NumericTable nt) {
		for(GoslotoBet.LottoCoupon c : bet.coupons) {
			for(GoslotoBet.LottoField field : c.fields) {
				if(field.getTag() == nt) {
					return field;
				}
			}
		}
		return null;
	}

	final private NumericTable.OnSelectedCellsChanged listener = new NumericTable.OnSelectedCellsChanged() {
		@Override
		public boolean onSelectedChanged(NumericTable table) {
			GoslotoBet.LottoField field = (GoslotoBet.LottoField) table.getTag();
			boolean result;

			// Returning false reports that the change was rejected because it would exceed the
			// cost limit; on success the header, the filled flag and the totals are refreshed in
			// that order.
			if (!field.isBelowLimit(gameInfo.getMaxTicketCost(), table.getSelectedItems())) {
				showOverlimitToast();
				result = false;
			} else {
				table.fillCombination(field.combination);
                updateTableHeader(table);
				checkTicket(field);
				updateCounters();

				result = true;
			}

			return result;
		}
	};

	void addCoupon(final GoslotoBet.LottoCoupon coupon) {
		int p = 0;
		char letter = 'А';

		// Builds one table per field in order, with letters running from the Cyrillic 'А' upward
		// and p choosing the container through getContainer.
		for (GoslotoBet.LottoField f : coupon.fields) {
			final NumericTable nt = new NumericTable(this);
			nt.setCellsCount(ticketSize);
			nt.setMaxSelectedCount(maxNumbers);
			nt.setMainColor(-170651);
			nt.setSelectedListener(listener);
			if (gameType == GameType.G5x36) {
				nt.setColumns(6);
			} else {
				nt.setColumns(7);
			}
			nt.setSelectedItems(f.getCombination());
			// Two-way link: the table's tag is its field and the field's tag is its table;
			// getField, checkTicket, updateCounters and getCenterTicket all rely on it.
			nt.setTag(f);
			f.setTag(nt);

            // The header number is read from the coupon's position in the list, so the coupon must
            // already be in bet.coupons.
            int curNumber = bet.coupons.indexOf(coupon) + 1;
			View constructTableHeader = ViewHelper.constructTableHeader(inflater, NumberFormatter.formatNumber("Купон %d, Поле %c", curNumber, letter), new View.OnClickListener() {
				@Override public void onClick(View view) {

					GoslotoBet.LottoField field = (GoslotoBet.LottoField) nt.getTag();
					boolean selected = nt.getSelectedCount() > 0;
					// The header button toggles: a table with any selection is cleared, and an
					// empty one gets a random combination.
					if (selected) {
						nt.clearSelection();
					} else {
                        setRandomCombination(field);
                    }
                    trackDGame(selected);

                    updateTableHeader(nt);

					checkTicket(field);
					updateCounters();
				}
			});

			ViewGroup cont = getContainer(p);
			cont.addView(constructTableHeader);
			cont.addView(nt);

			letter++;
			p++;
			ViewHelper.appendBottomMargin(getApplicationContext(), nt, 10);
			// The header's button text view is handed to the table, because updateTableHeader
			// writes its label through getHeaderTitle.
			nt.setHeaderTitle((TextView)constructTableHeader.findViewById(R.id.btnClearOrCheck));
		}
	}

	void addCoupon() {
		GoslotoBet.LottoCoupon coupon = bet.createCoupon();
		bet.coupons.add(coupon);
		addCoupon(coupon);
	}

	@Override
	protected Bet getBet() {
		return bet;
	}

	@Override
	protected void setBet(Bet bet) {
		this.bet = (GoslotoBet) bet;
	}
	
	/**
	 * Copies the current field, combination and draw counts and their plural labels into the bet
	 * and returns that same bet.
	 */
	private Bet fillBet() {
		@SuppressWarnings("UnnecessaryLocalVariable")
		Bet result = getBet();

		bet.setDisplay1(filledFields);
		bet.setDisplay2(filledCombos);
		bet.setDisplay3(bet.getDrawingsCount());

		bet.label1 = PluralName.FIELD.toString(filledFields);
		bet.label2 = PluralName.COMBINATION.toString(filledCombos);
		bet.label3 = PluralName.DRAW.toString(bet.getDrawingsCount());

		return result;
	}

	@Override
	protected void onPay() {
		fillBet();
		PaymentActivity.display(this, bet);
	}

	@Override
	protected void onGift() {
		fillBet();
		GiftMainActivity.display(this, bet);
	}

	public static void display(Context context, GameType gameType, GoslotoBet bet) {
		context.startActivity(getDisplayIntent(context, gameType, bet));
	}

	public static Intent getDisplayIntent(Context context, GameType gameType, GoslotoBet bet) {
		Intent i = new Intent(context, GoslotoActivity.class);
		// The game type is sent under the COMB_SIZE key, and the bet extra is added only when a
		// bet is given.
		i.putExtra(COMB_SIZE, gameType);
		if (bet != null) {
			i.putExtra("bet", bet);
		}
		return i;
	}

	void checkAllTickets() {
		for (GoslotoBet.LottoCoupon c : bet.coupons) {
			for (GoslotoBet.LottoField f : c.fields) {
				checkTicket(f);
			}
		}
	}

	void checkTicket(GoslotoBet.LottoField ticket) {
		NumericTable table = (NumericTable) ticket.getTag();
		// The letters widget is indexed by getId() - 1, so field ids are taken as 1-based.
		if (table.getSelectedCount() >= minNumbers) {
			ticket.setFilled(true);
			if (letters != null) {
				letters.setChecked(true, ticket.getId() - 1);
			}
		} else {
			ticket.setFilled(false);
			if (letters != null) {
				letters.setChecked(false, ticket.getId() - 1);
			}
		}
	}

	@Override
	public int getPrice() {
		return bet.getPrice();
	}

	void onCouponChanged(GoslotoBet.LottoCoupon coupon) {
		for (GoslotoBet.LottoField f : coupon.fields) {
			checkTicket(f);
		}
	}

	void onCenterTicket(GoslotoBet.LottoField ticket) {
		if (letters != null) {
			letters.setSelectedPos(ticket.getId() - 1);
			// Field letters are rechecked only when the centred field belongs to a different
			// coupon than before; without a letters widget, coupon changes are not tracked.
			if (ticket.getCoupon() != oldCoupon) {
				onCouponChanged(oldCoupon = ticket.getCoupon());
			}
		}
	}

	/**
	 * Picks the field whose table centre, measured relative to the visible area, is closest to
	 * half the scroll view's height. For example, height 800 gives centre 400; a table from 1000
	 * to 1400 has centre 1200, and at scrollY 900 that is 300, a distance of 100. Ties keep the
	 * earlier field, and it returns null when there are no fields.
	 */
	GoslotoBet.LottoField getCenterTicket() {
		int centerY = scroll.getMeasuredHeight() / 2;
		GoslotoBet.LottoField r = null;
		int min = Integer.MAX_VALUE;

		for(GoslotoBet.LottoCoupon coupon : bet.coupons) {
			for(GoslotoBet.LottoField ticket : coupon.fields) {
				int v = Math.abs(centerY - getTicketCenterOffset(ticket));
				if(v < min) {
					min = v;
					r = ticket;
				}
			}
		}

		return r;
	}

	int getTicketCenterOffset(GoslotoBet.LottoField ticket) {

		NumericTable table = (NumericTable) ticket.getTag();
		int p = table.getBottom() - table.getTop();
		p = table.getTop() + p / 2;
		return p - scroll.getScrollY();
	}

    protected void updateTableHeader(NumericTable table) {
        int selectedNumbersCount = table.getSelectedCount();

        if (selectedNumbersCount > 0) {
            // The label names what the header button will do next: clear when numbers are
            // selected, automatic fill when the table is empty.
            table.getHeaderTitle().setText(R.string.clear);
        } else {
            table.getHeaderTitle().setText(R.string.automatically);
        }
    }
}
