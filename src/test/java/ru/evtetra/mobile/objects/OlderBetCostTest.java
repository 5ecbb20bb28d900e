package ru.evtetra.mobile.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.evtetra.mobile.stuff.GameMode;
import ru.evtetra.mobile.stuff.GameType;

/** How the older game screens count a bet's cost (O3). */
public class OlderBetCostTest {

    @Test
    public void goslotoManualCountsCombinationsOfEachFieldTimesDraws() {
        GoslotoBet bet = new GoslotoBet(GameType.G6x45, GameMode.MANUAL, 100);
        GoslotoBet.LottoCoupon coupon = bet.createCoupon();
        bet.coupons.add(coupon);
        coupon.fields.get(0).setCombination(new int[] {1, 2, 3, 4, 5, 6, 7, 8}); // C(8,6) = 28
        coupon.fields.get(1).setCombination(new int[] {1, 2, 3, 4, 5});          // too few: free
        assertEquals(2800, bet.getPrice());
        bet.setDrawingsCount(3);
        assertEquals(8400, bet.getPrice());
        // the limit counts every draw, inclusive
        assertTrue(coupon.fields.get(1).isBelowLimit(8400, new int[0]));
        assertFalse(coupon.fields.get(1).isBelowLimit(8400, new int[] {1, 2, 3, 4, 5, 6}));
    }

    @Test
    public void goslotoMultiCountsCouponsNumbersAndFields() {
        GoslotoBet bet = new GoslotoBet(GameType.G6x45, GameMode.MULTI, 100);
        bet.multiCoupons = 2;
        bet.multiNumbers = 7; // C(7,6) = 7
        assertEquals(7 * 2 * 100 * GameType.G6x45.getFieldsPerCoupon(), bet.getPrice());
    }

    @Test
    public void kenoMultiCountsCouponsMultiplierAndDraws() {
        KenoBet bet = new KenoBet(GameType.KENO, GameMode.MULTI, 20);
        bet.couponsCount = 2;
        bet.multiplier = 3;
        bet.setDrawingsCount(2);
        assertEquals(2 * 3 * 20 * GameType.KENO.getFieldsPerCoupon() * 2, bet.getPrice());
    }
}
