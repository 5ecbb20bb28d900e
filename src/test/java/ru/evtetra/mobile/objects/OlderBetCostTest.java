/*
 * Builds bets of the older game types by hand and checks getPrice against products of the
 * combination or coupon count, the multiplier, the per-bet price given to the constructor and the
 * number of draws. Fields and coupons that are not fully filled add nothing to the total. The
 * Gosloto and Top3 tests also check isBelowLimit, which compares a prospective price against a
 * limit and accepts a price equal to it.
 */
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
        // 100 is the price of one combination.
        GoslotoBet bet = new GoslotoBet(GameType.G6x45, GameMode.MANUAL, 100);
        GoslotoBet.LottoCoupon coupon = bet.createCoupon();
        bet.coupons.add(coupon);
        coupon.fields.get(0).setCombination(new int[] {1, 2, 3, 4, 5, 6, 7, 8}); // C(8,6) = 28
        coupon.fields.get(1).setCombination(new int[] {1, 2, 3, 4, 5});          // too few: free
        // 28 combinations × 100 = 2800; the five-number field adds nothing.
        assertEquals(2800, bet.getPrice());
        bet.setDrawingsCount(3);
        // 2800 × 3 draws = 8400.
        assertEquals(8400, bet.getPrice());
        // the limit counts every draw, inclusive
        assertTrue(coupon.fields.get(1).isBelowLimit(8400, new int[0]));
        // The empty array keeps the total at 8400, which equals the limit and passes; six numbers
        // add one combination, 100 × 3 = 300, for 8700, which fails.
        assertFalse(coupon.fields.get(1).isBelowLimit(8400, new int[] {1, 2, 3, 4, 5, 6}));
    }

    @Test
    public void goslotoMultiCountsCouponsNumbersAndFields() {
        GoslotoBet bet = new GoslotoBet(GameType.G6x45, GameMode.MULTI, 100);
        bet.multiCoupons = 2;
        bet.multiNumbers = 7; // C(7,6) = 7
        // 7 combinations × 2 coupons × 100 × the game's fields per coupon.
        assertEquals(7 * 2 * 100 * GameType.G6x45.getFieldsPerCoupon(), bet.getPrice());
    }

    @Test
    public void kenoMultiCountsCouponsMultiplierAndDraws() {
        KenoBet bet = new KenoBet(GameType.KENO, GameMode.MULTI, 20);
        bet.couponsCount = 2;
        bet.multiplier = 3;
        bet.setDrawingsCount(2);
        // 2 coupons × multiplier 3 × 20 × fields per coupon × 2 draws.
        assertEquals(2 * 3 * 20 * GameType.KENO.getFieldsPerCoupon() * 2, bet.getPrice());
    }

    @Test
    public void rapidoAndLoto12x24CountFilledCouponsTimesMultiplierAndDraws() {
        RapidoBet rapido = new RapidoBet(GameType.RAPIDO, GameMode.MANUAL, 60);
        // The coupons are built with their constructor rather than through the bet, so the test
        // controls their contents directly.
        RapidoBet.RapidoCoupon filled = new RapidoBet.RapidoCoupon(GameType.RAPIDO, 60), short7 = new RapidoBet.RapidoCoupon(GameType.RAPIDO, 60);
        filled.combination = new int[] {1, 2, 3, 4, 5, 6, 7, 8};
        filled.setSelectedExtraItems(new int[] {1, 3}); // each extra number one bet
        short7.combination = new int[] {1, 2, 3, 4, 5, 6, 7};
        short7.setSelectedExtraItems(new int[] {2});     // seven numbers: not filled, free
        rapido.coupons.add(filled);
        rapido.coupons.add(short7);
        rapido.multiplier = 2;
        rapido.setDrawingsCount(3);
        // Only the filled coupon counts: 2 extra numbers × 60 × multiplier 2 × 3 draws = 720.
        assertEquals(2 * 60 * 2 * 3, rapido.getPrice());
        RapidoBet multi = new RapidoBet(GameType.RAPIDO, GameMode.MULTI, 60);
        multi.couponsCount = 3;
        multi.combinationCount = 2;
        multi.multiplier = 2;
        // Multi mode ignores the coupon contents: 3 coupons × 2 combinations × 60 × multiplier 2 =
        // 720.
        assertEquals(3 * 2 * 60 * 2, multi.getPrice());

        Loto12x24Bet loto = new Loto12x24Bet(GameType.LOTO12x24, GameMode.MANUAL, 60);
        Loto12x24Coupon twelve = new Loto12x24Coupon(GameType.LOTO12x24, 60), eleven = new Loto12x24Coupon(GameType.LOTO12x24, 60);
        twelve.combination = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        eleven.combination = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        loto.coupons.add(twelve);
        loto.coupons.add(eleven);
        loto.multiplier = 3;
        loto.setDrawingsCount(2);
        // Only the twelve-number coupon counts: 60 × multiplier 3 × 2 draws = 360.
        assertEquals(60 * 3 * 2, loto.getPrice());
    }

    @Test
    public void top3CountsFilledFieldsAndComboOrdersWithinTheCouponLimit() {
        ru.evtetra.mobile.objects.Top3Objects.Top3Bet bet = new ru.evtetra.mobile.objects.Top3Objects.Top3Bet(GameType.TOP3, GameMode.MANUAL, 50);
        ru.evtetra.mobile.objects.Top3Objects.Top3Coupon coupon = bet.createCoupon();
        bet.coupons.add(coupon);
        java.util.List<ru.evtetra.mobile.objects.Top3Objects.Top3Field> f = coupon.getFields();
        f.get(0).mode = ru.evtetra.mobile.objects.Top3Objects.Top3Mode.EXACT3;
        f.get(0).combination = new int[] {1, 2, 3};
        f.get(1).mode = ru.evtetra.mobile.objects.Top3Objects.Top3Mode.COMBO;
        f.get(1).combination = new int[] {4, 5, 6};   // six orders
        f.get(2).mode = ru.evtetra.mobile.objects.Top3Objects.Top3Mode.COMBO;
        f.get(2).combination = new int[] {7, 7, 8};   // three orders
        f.get(3).mode = ru.evtetra.mobile.objects.Top3Objects.Top3Mode.EXACT3;
        f.get(3).combination = new int[] {1, 2, -1};  // two digits of three: free
        // The exact field gives 1 order, three distinct digits give 6 and a repeated digit gives
        // 3: 50 × 10 = 500.
        assertEquals(50 * (1 + 6 + 3), bet.getPrice());
        bet.setDrawingsCount(2);
        assertEquals(50 * 10 * 2, bet.getPrice());
        // the limit is the coupon's price at the new draws and multiplier, inclusive
        assertTrue(bet.isBelowLimit(5000, 2, 5));
        assertFalse(bet.isBelowLimit(5000, 3, 5));

        ru.evtetra.mobile.objects.Top3Objects.Top3Bet multi = new ru.evtetra.mobile.objects.Top3Objects.Top3Bet(GameType.TOP3, GameMode.MULTI, 50);
        multi.couponsCount = 4;
        multi.multiplier = 3;
        multi.setDrawingsCount(2);
        // 4 coupons × multiplier 3 × 50 × 2 draws = 1200.
        assertEquals(4 * 3 * 50 * 2, multi.getPrice());
    }

    @Test
    public void ruslottoCountsCheckedTicketsASetOfFiveOrTheTicketsCount() {
        RuslottoBet bet = new RuslottoBet(GameType.RUSLOTTO, GameMode.NORMAL, 150);
        java.util.List<RuslottoCoupon> tickets = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) tickets.add(new RuslottoCoupon(GameType.RUSLOTTO, 150));
        tickets.get(0).setChecked(true);
        tickets.get(2).setChecked(true);
        bet.setRuslottoCoupons(tickets);
        // Two of the three tickets are checked: 2 × 150.
        assertEquals(2 * 150, bet.getPrice());
        bet.gameMode = GameMode.SET;
        bet.ticketsCount = 12;
        // In SET mode the price is five tickets, regardless of ticketsCount being 12.
        assertEquals(5 * 150, bet.getPrice());
        bet.gameMode = GameMode.MULTI;
        // In MULTI mode ticketsCount sets the price: 12 × 150.
        assertEquals(12 * 150, bet.getPrice());
    }
}
