/*
 * A 12/24 coupon that stores its numbers directly and has no separate fields. It costs betCost
 * only when it holds exactly twelve numbers, and otherwise costs nothing.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;
import java.util.List;

import ru.evtetra.mobile.stuff.GameType;

public class Loto12x24Coupon extends BaseCoupon implements Serializable {

	private int betCost;
	public int[] combination = new int[] {};
	public int id = 1;

	/**
	 * Leaves betCost at 0, so a coupon built this way is always priced at 0.
	 */
	protected Loto12x24Coupon(GameType type) {
		super(type);
	}

	public Loto12x24Coupon(GameType type, int betCost) {
		super(type);
		this.betCost = betCost;
	}

	@Override
	public List<? extends BaseField> getFields() {
		return null;
	}

	@Override
	public int getPrice() {
		return isFilled() ? betCost : 0;
	}

	public boolean isFilled() {
		return combination.length == 12;
	}

	@Override
	public int[] getCombination() {
		return combination;
	}

}
