/*
 * Multi-bet screen for the Gosloto number games, built on the rolls set up by MultiGameActivity.
 * The rolls pick the number of coupons, the count of numbers marked on the field and the number of
 * draws. Each selection writes straight into the GoslotoBet and calls updateCounter, which
 * recomputes the combination count, label texts and price. onPay copies the same figures into the
 * bet's label and display fields and opens the payment screen.
 */
package ru.evtetra.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.adapters.NumericAdapter;
import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.objects.GoslotoBet;
import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.PluralName;

public class MultiGoslotoActivity extends MultiGameActivity {
	NumericAdapter indicator;
	/**
	 * Defaults that stay in use for any game type adjustGameParameters does not list.
	 */
	private int minNumbers = 6, maxNumbers = 15;
	private GoslotoBet bet;

	private String tag = "evtetra.MultiGoslotoActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs the base setup, which loads gameInfo and may restore bet through setBet.
		super.onCreate(savedInstanceState);
		// Without game info there are no draw choices or bet cost, so the screen closes at once.
		if (gameInfo == null) {
			finish();
			return;
		}

        /* определяем размеры поля */
		adjustGameParameters();

		// The first roll is hidden and given a single 0 item, while its label still shows the
		// combination count.
		roll[0].setVisibility(View.GONE);

		// барабаны: скрытый, купоны, числа на поле, тиражи
		roll[0].setAdapter(new NumericAdapter(0, 0, R.layout.item_roll_horizontall, gameType.getTextColor()));
		// Coupons range from 1 to 100, so the selected position is multiCoupons − 1.
		roll[1].setAdapter(new NumericAdapter(1, 100, R.layout.item_roll_horizontall, gameType.getTextColor()));
		roll[2].setAdapter(new NumericAdapter(minNumbers, maxNumbers,
				R.layout.item_roll_horizontall, gameType.getTextColor()));
		roll[3].setAdapter(new NumericAdapter(gameInfo.getMultiDraws(),
				R.layout.item_roll_horizontall, gameType.getTextColor(), true));

        /* Если ставка не выставлена пользователем, то устанавливаем ставку по умолчанию */
		if (bet == null) {
			bet = new GoslotoBet(gameType, GameMode.MULTI, gameInfo.getBetCost());
		}

        /* Значение multiNumbers не должно быть менее minNumbers */
		if (bet.multiNumbers < minNumbers) {
			bet.multiNumbers = minNumbers;
		}

		roll[1].setSelection(bet.multiCoupons - 1);
		roll[2].setSelection(bet.multiNumbers - minNumbers);
		roll[3].setSelection(gameInfo.getMultiDrawsIndex(bet.getDrawingsCount()));

		roll[1].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Takes the item id, not the position, as the chosen value; the selection index
				// math above treats ids as the numbers themselves.
				bet.multiCoupons = (int) id;
				updateCounter();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		roll[2].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				bet.multiNumbers = (int) id;
				updateCounter();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		roll[3].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				bet.setDrawingsCount((int) id);
				updateCounter();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		txtStatic.setTextColor(gameType.getTextColor());

		updateCounter();
	}

	/**
	 * Задать границы количества чисел на поле в зависимости от типа игры
	 */
	private void adjustGameParameters() {
		// Sets how many numbers may be marked per field: 6–8 for 6x45 and 6x49, 5–7 for 5x36 and
		// 7–9 for 7x49.
		switch (gameType) {
			case G6x45:
				minNumbers = 6;
				maxNumbers = 8;
				break;
			case G5x36:
				minNumbers = 5;
				maxNumbers = 7;
				break;
			case G6x49:
				minNumbers = 6;
				maxNumbers = 8;
				break;
			case G7x49:
				minNumbers = 7;
				maxNumbers = 9;
				break;
			default:
				break;
		}
	}

	@Override
	protected Bet getBet() {
		return bet;
	}

	@Override
	protected void setBet(Bet bet) {
		// The cast requires a GoslotoBet; a restored bet of another Bet type would throw here.
		this.bet = (GoslotoBet) bet;
	}

	/**
	 * Обработчик нажатия кнопки оплаты. Устанавливает необходимые параметры в bet и переходит к следующей активности.
	 */
	@Override
	protected void onPay() {
		// Combinations are calcCombos(marked, minimum) × coupons × fields per coupon, so 7 × 2
		// coupons × 2 fields gives 28.
		int combs = GoslotoBet.calcCombos(bet.multiNumbers, minNumbers) * bet.multiCoupons *
				gameType.getFieldsPerCoupon();

		// Fills the plural labels and numeric strings for coupons, combinations and draws, in that
		// order, for the payment screen.
		bet.label1 = PluralName.COUPON.toString(bet.multiCoupons);
		bet.label2 = PluralName.COMBINATION.toString(combs);
		bet.label3 = PluralName.DRAW.toString(bet.getDrawingsCount());
		bet.display1 = String.valueOf(bet.multiCoupons);
		bet.display2 = String.valueOf(combs);
		bet.display3 = String.valueOf(bet.getDrawingsCount());

		PaymentActivity.display(this, bet);
	}

	/**
	 * Пересчитать количество комбинаций и цену купона
	 */
	void updateCounter() {
		// Uses the same formula as onPay, so the screen and the payment summary show the same
		// count.
		int combs = GoslotoBet.calcCombos(bet.multiNumbers, minNumbers) * bet.multiCoupons *
				gameType.getFieldsPerCoupon();

		txtStatic.setText(String.valueOf(combs));
		// The price comes from the bet itself; this method only passes it to the pay button.
		setPrice(bet.getPrice());

		txtRoll[0].setText(PluralName.COMBINATION.toString(combs));
		txtRoll[1].setText(PluralName.COUPON.toString(bet.multiCoupons));
		txtRoll[2].setText("ОТМЕЧЕНО ЧИСЕЛ НА ПОЛЕ");
		txtRoll[3].setText(PluralName.DRAW.toString(bet.getDrawingsCount()));
	}

	public static void display(Context context, GameType type) {
		Intent i = new Intent(context, MultiGoslotoActivity.class);
		// Puts the game type under the "comb_size" key that MultiGameActivity.onCreate reads.
		i.putExtra("comb_size", type);
		context.startActivity(i);
	}

}
