/*
 * Builds the Bet request objects for each supported game, either from the numbers a player picked
 * or as multi-bets described only by counts. The per-game create*Bet methods read the lottery id,
 * total price and each selected position from a SummaryAggregator. They turn every valid position
 * into a coupon with its fields, then attach the coupons and the draw id. The create*MultiBet
 * methods carry no coupon list and set counts and price instead, and createMultibetForPromocodes
 * picks one of them by game type. Every builder calls buildParams after all its setters and
 * returns the result as the base Bet type.
 */
package ru.evtetra.mobile.redesign.utils;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.redesign.kotlin.models.games.GameMode;
import ru.evtetra.mobile.redesign.kotlin.models.games.GameType;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedGameData;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Bet;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.DuelBet;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.KenoBet;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.LottoBet;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.RapidoBet;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.RuslottoBet;
import ru.evtetra.mobile.redesign.kotlin.models.games.bets.Top3Bet;
import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.DuelCoupon;
import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.KenoCoupon;
import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.LottoCoupon;
import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.RapidoCoupon;
import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.RuslottoCoupon;
import ru.evtetra.mobile.redesign.kotlin.models.games.coupons.Top3Coupon;
import ru.evtetra.mobile.redesign.kotlin.models.games.event.SelectedMultiplierEvent;
import ru.evtetra.mobile.redesign.kotlin.models.games.fields.DuelField;
import ru.evtetra.mobile.redesign.kotlin.models.games.fields.KenoField;
import ru.evtetra.mobile.redesign.kotlin.models.games.fields.LottoField;
import ru.evtetra.mobile.redesign.kotlin.models.games.fields.RapidoField;
import ru.evtetra.mobile.redesign.kotlin.models.games.fields.Top3Field;
import ru.evtetra.mobile.redesign.views.SummaryAggregator;

public class BetHelper {

    /**
     * Builds a RuslottoBet in NORMAL mode with no game type. Each valid selected position becomes
     * a coupon whose barcode is the selected bet's name and whose numbers are the first row of its
     * picks. Invalid positions are skipped, so the coupon list can be shorter than the selection,
     * or empty.
     */
    public static Bet createBingoBet(SummaryAggregator summaryAggregator, Integer drawId) {
        RuslottoBet ruslottoBet = new RuslottoBet();
        ruslottoBet.setGameType(null);
        ruslottoBet.setGameMode(GameMode.NORMAL);
        ruslottoBet.setGame(summaryAggregator.getLottery().getId());
        // The price is the aggregator's total for all selections at the lottery's per-bet cost,
        // not a sum over the coupons built below.
        ruslottoBet.setPrice(summaryAggregator.calcBetsCost(summaryAggregator.getLottery().getBetCost()));
        ArrayList<RuslottoCoupon> ruslottoCoupons = new ArrayList<>();
        // Walks positions by index through getDataByPosition. A coupon object is created for every
        // position but is added only when that position is valid.
        for (int i = 0; i < summaryAggregator.getSelectedData().size(); i++) {
            RuslottoCoupon coupon = new RuslottoCoupon();
            SelectedGameData current = summaryAggregator.getDataByPosition(i);
            if (current.isValid()) {
                coupon.setLottoBarCode(current.getSelectedBet().getName());
                List<Integer> selectedNumbers = new ArrayList<>();
                // Only row 0 of the selected-number matrix is used, and its ints are boxed one by
                // one into the list.
                for (int num : current.getSelectedBet().getSelectedNumbers()[0]) {
                    selectedNumbers.add(num);
                }
                coupon.setNumbers(selectedNumbers);
                ruslottoCoupons.add(coupon);
            }
        }
        ruslottoBet.setCoupons(ruslottoCoupons);
        ruslottoBet.setDrawId(drawId);
        // buildParams is called last, once the coupons and draw id are in place; every other
        // builder here keeps the same order.
        ruslottoBet.buildParams();
        return ruslottoBet;
    }

    /**
     * Builds a manual LottoBet. Each valid position becomes a coupon that carries the drawings
     * count and a single field whose combination is row 0 of the picks.
     */
    public static Bet createLottoBet(Integer drawingsCount,
                                    Integer multiplier,
                                    SummaryAggregator summaryAggregator,
                                    Integer drawId) {
        LottoBet lottoBet = new LottoBet();
        lottoBet.setGameType(GameType.MANUAL);
        lottoBet.setDrawingsCount(drawingsCount);
        lottoBet.setMultiplier(multiplier);
        lottoBet.setGame(summaryAggregator.getLottery().getId());
        lottoBet.setPrice(summaryAggregator.calcBetsCost(summaryAggregator.getLottery().getBetCost()));
        ArrayList<LottoCoupon> coupons = new ArrayList<>();
        for (int i = 0; i < summaryAggregator.getSelectedData().size(); i++) {
            LottoCoupon coupon = new LottoCoupon();
            // The drawings count is set on each coupon as well as on the bet itself.
            coupon.setDrawingsCount(drawingsCount);
            SelectedGameData current = summaryAggregator.getDataByPosition(i);
            if (current.isValid()) {
                List<Integer> selectedNumbers = new ArrayList<>();
                for (int num : current.getSelectedBet().getSelectedNumbers()[0]) {
                    selectedNumbers.add(num);
                }
                ArrayList<LottoField> fields = new ArrayList<>();
                LottoField field = new LottoField();
                // A Lotto coupon holds only one field, so its id is fixed at 1.
                field.setId(1);
                field.setCombination(selectedNumbers);
                fields.add(field);
                coupon.setFields(fields);
                coupons.add(coupon);
            }
        }
        lottoBet.setCoupons(coupons);
        lottoBet.setDrawId(drawId);
        lottoBet.buildParams();
        return lottoBet;
    }

    /**
     * Builds a manual KenoBet. Each valid position becomes a coupon with one field that holds row
     * 0 of the picks and the same multiplier as the bet.
     */
    public static Bet createKenoBet(Integer drawingsCount, Integer multiplier, SummaryAggregator summaryAggregator, Integer drawId) {
        KenoBet kenoBet = new KenoBet();
        kenoBet.setGameType(GameType.MANUAL);
        kenoBet.setDrawingsCount(drawingsCount);
        kenoBet.setMultiplier(multiplier);
        kenoBet.setGame(summaryAggregator.getLottery().getId());
        kenoBet.setPrice(summaryAggregator.calcBetsCost(summaryAggregator.getLottery().getBetCost()));
        ArrayList<KenoCoupon> coupons = new ArrayList<>();
        for (int i = 0; i < summaryAggregator.getSelectedData().size(); i++) {
            KenoCoupon coupon = new KenoCoupon();
            SelectedGameData current = summaryAggregator.getDataByPosition(i);
            if (current.isValid()) {
                List<Integer> selectedNumbers = new ArrayList<>();
                for (int num : current.getSelectedBet().getSelectedNumbers()[0]) {
                    selectedNumbers.add(num);
                }
                ArrayList<KenoField> fields = new ArrayList<>();
                KenoField field = new KenoField();
                // The field id alternates between 1 and 2 by position index i, and i also counts
                // skipped invalid positions. For example, i = 0 gives 1 and i = 3 gives 2, so ids
                // follow the position rather than the number of coupons already added.
                field.setId(i % 2 + 1);
                field.setCombination(selectedNumbers);
                field.setMultiplier(multiplier);
                fields.add(field);
                coupon.setFields(fields);
                coupons.add(coupon);
            }
        }
        kenoBet.setCoupons(coupons);
        kenoBet.setDrawId(drawId);
        kenoBet.buildParams();
        return kenoBet;
    }

    /**
     * Builds a manual Top3Bet. Each valid position becomes a coupon with the drawings count and
     * one field. The field's combination comes from the original selected numbers, and its mode is
     * the flag of that position's SelectedMultiplierEvent.
     */
    public static Bet createTop3Bet(Integer drawingsCount, Integer multiplier, SummaryAggregator summaryAggregator, Integer drawId) {
        Top3Bet top3Bet = new Top3Bet();
        top3Bet.setGameType(GameType.MANUAL);
        top3Bet.setDrawingsCount(drawingsCount);
        top3Bet.setMultiplier(multiplier);
        top3Bet.setGame(summaryAggregator.getLottery().getId());
        top3Bet.setPrice(summaryAggregator.calcBetsCost(summaryAggregator.getLottery().getBetCost()));
        ArrayList<Top3Coupon> coupons = new ArrayList<>();
        for (int i = 0; i < summaryAggregator.getSelectedData().size(); i++) {
            Top3Coupon coupon = new Top3Coupon();
            SelectedGameData current = summaryAggregator.getDataByPosition(i);
            if (current.isValid()) {
                // A valid position must carry event metadata, because its flag is read both for
                // the combination and for the field mode.
                SelectedMultiplierEvent multiplierEvent = current.getSelectedEventMetadata();
                List<Integer> selectedNumbers;
                // Reads getOriginalSelectedNumbers instead of getSelectedNumbers, using row 0
                // only, and getTop3List turns -1 entries into nulls.
                selectedNumbers = getTop3List(current.getSelectedBet().getOriginalSelectedNumbers()[0], multiplierEvent.getFlag());
                ArrayList<Top3Field> fields = new ArrayList<>();
                Top3Field field = new Top3Field();
                // The field id cycles from 1 to 6 by position index. For example, i = 5 gives 6, i
                // = 6 wraps to 1 and i = 7 gives 2.
                field.setId(i % 6 + 1);
                field.setCombination(selectedNumbers);
                field.setMode(multiplierEvent.getFlag());
                fields.add(field);
                coupon.setDrawingsCount(drawingsCount);
                coupon.setFields(fields);
                coupons.add(coupon);
            }
        }
        top3Bet.setCoupons(coupons);
        top3Bet.setDrawId(drawId);
        top3Bet.buildParams();
        return top3Bet;
    }

    /**
     * Copies the ints into a list in order, replacing each -1 with null so that empty slots keep
     * their positions. For example, {3, -1, 7} becomes [3, null, 7], and the list length always
     * equals the array length.
     */
    private static List<Integer> getTop3List(int[] selectedBets, int mode) {
        List<Integer> selectedNumbers = new ArrayList<>();
        for (int num : selectedBets) {
            Integer value = (num == -1 ? null : num);
            selectedNumbers.add(value);
        }
        return selectedNumbers;
    }

    /**
     * Builds a manual RapidoBet. Each valid position becomes a coupon with one field (id 1) whose
     * main combination is row 0 and whose extra combination is row 1 of the picks, so every valid
     * selection needs at least two rows.
     */
    public static Bet createRapidoBet(Integer drawingsCount, Integer multiplier, SummaryAggregator summaryAggregator, Integer drawId) {
        RapidoBet rapidoBet = new RapidoBet();
        rapidoBet.setGameType(GameType.MANUAL);
        rapidoBet.setDrawingsCount(drawingsCount);
        rapidoBet.setMultiplier(multiplier);
        rapidoBet.setGame(summaryAggregator.getLottery().getId());
        rapidoBet.setPrice(summaryAggregator.calcBetsCost(summaryAggregator.getLottery().getBetCost()));
        ArrayList<RapidoCoupon> coupons = new ArrayList<>();
        for (int i = 0; i < summaryAggregator.getSelectedData().size(); i++) {
            RapidoCoupon coupon = new RapidoCoupon();
            SelectedGameData current = summaryAggregator.getDataByPosition(i);
            if (current.isValid()) {
                RapidoField field = new RapidoField();
                List<Integer> defaultNumbers = new ArrayList<>();
                for (int num : current.getSelectedBet().getSelectedNumbers()[0]) {
                    defaultNumbers.add(num);
                }
                field.setId(1);
                field.setCombination(defaultNumbers);
                List<Integer> extraNumbers = new ArrayList<>();
                for (int num : current.getSelectedBet().getSelectedNumbers()[1]) {
                    extraNumbers.add(num);
                }
                field.setExtraCombination(extraNumbers);
                // A Rapido coupon takes a single field object directly, not a list.
                coupon.setFields(field);
                coupons.add(coupon);
            }
        }
        rapidoBet.setCoupons(coupons);
        rapidoBet.setDrawId(drawId);
        rapidoBet.buildParams();
        return rapidoBet;
    }

    /**
     * Builds a manual DuelBet the same way as the Rapido builder, with row 0 as the combination
     * and row 1 as the extra combination, except that the field is given no id.
     */
    public static Bet createDuelBet(Integer drawingsCount,
                                    Integer multiplier,
                                    SummaryAggregator summaryAggregator,
                                    Integer drawId) {
        DuelBet duelBet = new DuelBet();
        duelBet.setGameType(GameType.MANUAL);
        duelBet.setDrawingsCount(drawingsCount);
        duelBet.setMultiplier(multiplier);
        duelBet.setGame(summaryAggregator.getLottery().getId());
        duelBet.setPrice(summaryAggregator.calcBetsCost(summaryAggregator.getLottery().getBetCost()));
        ArrayList<DuelCoupon> coupons = new ArrayList<>();
        for (int i = 0; i < summaryAggregator.getSelectedData().size(); i++) {
            DuelCoupon coupon = new DuelCoupon();
            SelectedGameData current = summaryAggregator.getDataByPosition(i);
            if (current.isValid()) {
                DuelField field = new DuelField();
                List<Integer> defaultNumbers = new ArrayList<>();
                for (int num : current.getSelectedBet().getSelectedNumbers()[0]) {
                    defaultNumbers.add(num);
                }
                field.setCombination(defaultNumbers);
                List<Integer> extraNumbers = new ArrayList<>();
                for (int num : current.getSelectedBet().getSelectedNumbers()[1]) {
                    extraNumbers.add(num);
                }
                field.setExtraCombination(extraNumbers);
                coupon.setFields(field);
                coupons.add(coupon);
            }
        }
        duelBet.setCoupons(coupons);
        duelBet.setDrawId(drawId);
        duelBet.buildParams();
        return duelBet;
    }

    /**
     * Builds a multi-bet for a promo code, passing the discount as the bet price and null as the
     * draw id. Game types not named in the switch leave the result null. Bingo-style games go
     * through createBingoMultiBet with isSlyp false. The other games pass counts of 1, plus the
     * game's minimum combo size where a numbers count is needed, and Top3 uses mode 0.
     */
    public static Bet createMultibetForPromocodes(ru.evtetra.mobile.redesign.stuff.GameType gameType, long discount) {
        Bet bet = null;
        switch (gameType) {
            case ZP:
            case GZHL:
            case RUSLOTTO:
            case G6x36:
                bet = createBingoMultiBet(gameType.getName(), discount, false, 1, null);
                break;
            case G5x36:
            case G6x45:
            case G6x49:
            case G7x49:
            case LOTO12x24:
            case TALON:
                // In this call drawingsCount, multiplier and couponsCount are 1, and numbersCount
                // is the minimum combo size.
                bet = createLottoMultiBet(gameType.getName(), discount, 1, 1, 1, gameType.getMinComboSize(), null);
                break;
            case TOP3:
                bet = createTop3MultiBet(gameType.getName(), discount, 1, 1, 1, 0, null);
                break;
            case DUEL:
            case G4x20:
                // createDuelMultiBet starts with couponsCount, so the three 1s are coupons,
                // drawings and multiplier. The minimum combo size fills both the extra-numbers
                // count and the numbers count.
                bet = createDuelMultiBet(gameType.getName(), discount, 1, 1, 1, gameType.getMinComboSize(), gameType.getMinComboSize(), null);
                break;
            case RAPIDO:
                // For Rapido and Keno the minimum combo size goes into extraNumbersCount, and the
                // trailing 1 is couponsCount.
                bet = createRapidoMultiBet(gameType.getName(), discount, 1, 1, gameType.getMinComboSize(), 1, null);
                break;
            case KENO:
                bet = createKenoMultiBet(gameType.getName(), discount, 1, 1, gameType.getMinComboSize(), 1, null);
                break;
        }
        return bet;
    }

    /**
     * Builds a RuslottoBet with no coupons. When isSlyp is true it uses GameMode.SET with no game
     * type and ignores couponsCount. When isSlyp is false it uses GameMode.MULTI with
     * GameType.MULTI and sets the tickets count from couponsCount. isSlyp is unboxed here, so it
     * must be non-null.
     */
    public static Bet createBingoMultiBet(String gameCode,
                                          Long price,
                                          Boolean isSlyp,
                                          Integer couponsCount,
                                          Integer drawId) {
        RuslottoBet ruslottoBet = new RuslottoBet();
        ruslottoBet.setGame(gameCode);
        ruslottoBet.setPrice(price);
        ruslottoBet.setGameMode(isSlyp ? GameMode.SET : GameMode.MULTI);
        ruslottoBet.setGameType(isSlyp ? null : GameType.MULTI);
        if (!isSlyp) {
            ruslottoBet.setTicketsCount(couponsCount);
        }
        ruslottoBet.setDrawId(drawId);
        ruslottoBet.buildParams();
        return ruslottoBet;
    }

    /**
     * Builds a MULTI LottoBet with no coupon list, described only by the drawings, multiplier,
     * coupons and numbers counts.
     */
    public static Bet createLottoMultiBet(String gameCode,
                                          Long price,
                                          Integer drawingsCount,
                                          Integer multiplier,
                                          Integer couponsCount,
                                          Integer numbersCount,
                                          Integer drawId) {
        LottoBet lottoBet = new LottoBet();
        lottoBet.setGameType(GameType.MULTI);
        lottoBet.setDrawingsCount(drawingsCount);
        lottoBet.setMultiplier(multiplier);
        lottoBet.setGame(gameCode);
        lottoBet.setPrice(price);
        lottoBet.setCouponsCount(couponsCount);
        lottoBet.setNumbersCount(numbersCount);
        lottoBet.setDrawId(drawId);
        lottoBet.buildParams();
        return lottoBet;
    }

    /**
     * Builds a MULTI Top3Bet that carries a coupons count and a mode instead of coupons.
     */
    public static Bet createTop3MultiBet(String gameCode,
                                         Long price,
                                         Integer drawingsCount,
                                         Integer multiplier,
                                         Integer couponsCount,
                                         Integer mode,
                                         Integer drawId) {
        Top3Bet top3Bet = new Top3Bet();
        top3Bet.setDrawingsCount(drawingsCount);
        top3Bet.setMultiplier(multiplier);
        top3Bet.setGameType(GameType.MULTI);
        top3Bet.setGame(gameCode);
        top3Bet.setPrice(price);
        top3Bet.setCouponsCount(couponsCount);
        top3Bet.setMode(mode);
        top3Bet.setDrawId(drawId);
        top3Bet.buildParams();
        return top3Bet;
    }

    /**
     * Builds a MULTI DuelBet from counts alone. Its couponsCount comes third, before
     * drawingsCount, which differs from the Rapido and Keno builders.
     */
    public static Bet createDuelMultiBet(String gameCode,
                                         Long price,
                                         Integer couponsCount,
                                         Integer drawingsCount,
                                         Integer multiplier,
                                         Integer extraNumbersCount,
                                         Integer numbersCount,
                                         Integer drawId) {
        DuelBet duelBet = new DuelBet();
        duelBet.setDrawingsCount(drawingsCount);
        duelBet.setMultiplier(multiplier);
        duelBet.setGameType(GameType.MULTI);
        duelBet.setGame(gameCode);
        duelBet.setCouponsCount(couponsCount);
        duelBet.setPrice(price);
        duelBet.setExtraNumbersCount(extraNumbersCount);
        duelBet.setNumbersCount(numbersCount);
        duelBet.setDrawId(drawId);
        duelBet.buildParams();
        return duelBet;
    }

    /**
     * Builds a MULTI RapidoBet from counts. It sets only an extra-numbers count and no numbers
     * count.
     */
    public static Bet createRapidoMultiBet(String gameCode,
                                           Long price,
                                           Integer drawingsCount,
                                           Integer multiplier,
                                           Integer extraNumbersCount,
                                           Integer couponsCount,
                                           Integer drawId) {
        RapidoBet rapidoBet = new RapidoBet();
        rapidoBet.setDrawingsCount(drawingsCount);
        rapidoBet.setMultiplier(multiplier);
        rapidoBet.setGameType(GameType.MULTI);
        rapidoBet.setGame(gameCode);
        rapidoBet.setPrice(price);
        rapidoBet.setExtraNumbersCount(extraNumbersCount);
        rapidoBet.setCouponsCount(couponsCount);
        rapidoBet.setDrawId(drawId);
        rapidoBet.buildParams();
        return rapidoBet;
    }

    /**
     * Builds a MULTI KenoBet, taking its parameters in the same order as createRapidoMultiBet.
     */
    public static Bet createKenoMultiBet(String gameCode,
                                         Long price,
                                         Integer drawingsCount,
                                         Integer multiplier,
                                         Integer extraNumbersCount,
                                         Integer couponsCount,
                                         Integer drawId) {
        KenoBet kenoBet = new KenoBet();
        kenoBet.setGameType(GameType.MULTI);
        kenoBet.setGame(gameCode);
        kenoBet.setPrice(price);
        kenoBet.setDrawingsCount(drawingsCount);
        kenoBet.setMultiplier(multiplier);
        kenoBet.setExtraNumbersCount(extraNumbersCount);
        kenoBet.setCouponsCount(couponsCount);
        kenoBet.setDrawId(drawId);
        kenoBet.buildParams();
        return kenoBet;
    }

}
