/*
 * Sends analytics to Mixpanel through one static MixpanelAPI reference that init sets, and each
 * call that touches it checks it for null, so nothing is sent before init. Callers build an Event
 * from a Type name, chain add* setters to fill fields, and pass it to track. track adds a UTC
 * timestamp, lets populateMap copy only the fields that event type uses, and sends the map. A
 * Payment event whose status is Success or PartialSuccess also records a charge on the People
 * profile, using the revenueSum that was summed while the payment counts were built. setUser
 * identifies the profile, flushUser resets it and sendQueued flushes queued data.
 */
package ru.evtetra.mobile.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;

import org.json.JSONObject;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.objects.CartBet;
import ru.evtetra.mobile.objects.GoslotoBet;
import ru.evtetra.mobile.objects.Invoice;
import ru.evtetra.mobile.objects.KenoBet;
import ru.evtetra.mobile.objects.Loto12x24Bet;
import ru.evtetra.mobile.objects.MomentaryBet;
import ru.evtetra.mobile.objects.MonolotteryBet;
import ru.evtetra.mobile.objects.RapidoBet;
import ru.evtetra.mobile.objects.RuslottoBet;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.objects.Top3Objects.Top3Bet;
import ru.evtetra.mobile.objects.UserData;
import ru.evtetra.mobile.stuff.GameType;

public class MixpanelHelper {
    /**
     * Pattern for android.text.format.DateFormat: four-digit year and zero-padded fields, with HH
     * giving a 24-hour clock.
     */
    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String UTC = "UTC";
    /**
     * Shared by all static methods through getInstance. It stays null until init gets a non-null
     * context, and a later init replaces it.
     */
    private static MixpanelAPI MIXPANEL;

    public static void init(Context context) {
        if (context != null) {
            // The project token comes from string resources, so a Context is needed only here. A
            // null context leaves any earlier instance in place.
            MIXPANEL = MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_prod_key));
        }
    }

    private static MixpanelAPI getInstance() {
        return MIXPANEL;
    }

    /**
     * A null user is ignored. identifyUser also does nothing before init, so calling this first
     * drops the profile data rather than queueing it.
     */
    public static void setUser(UserData user) {
        if (user != null) {
            identifyUser(user);
        }
    }

    /**
     * reset clears the identity the library stores, so events tracked after logout are no longer
     * tied to the previous profile.
     */
    public static void flushUser() {
        if (getInstance() != null) {
            getInstance().reset();
        }
    }

    public static void track(Event event) {
        if (event != null) {
            doTrack(event);
        }
    }

    /**
     * Sends the library's queued events and profile updates now instead of waiting for its own
     * upload schedule.
     */
    public static void sendQueued() {
        if (getInstance() != null) {
            getInstance().flush();
        }
    }

    /**
     * The mobile number is the People id and is also written as both $phone and $name. Keys
     * starting with $ are Mixpanel's reserved profile properties, and the rest are custom.
     */
    private static void identifyUser(UserData uData) {
        if (getInstance() != null) {
            MixpanelAPI.People people = getInstance().getPeople();
            people.identify(uData.getMobile());
            people.set(UserParameter.$PHONE, uData.getMobile());
            people.set(UserParameter.$NAME, uData.getMobile());
            people.set(UserParameter.$EMAIL, uData.getEmail());
            people.set(UserParameter.USER_ID, uData.getId());
            people.set(UserParameter.LOGIN, uData.getLogin());
        }
    }

    /**
     * An Event whose type is null is dropped here. addInterParams uses this to suppress cart bets.
     * The timestamp is put first, then populateMap adds type-specific keys to the same map and
     * returns it.
     */
    private static void doTrack(Event event) {
        if (getInstance() != null && event.type != null) {
            Map<String, Object> trackData = new HashMap<>();
            trackData.put(Event.Parameter.TIMESTAMP, getUTCDate());
            getInstance().trackMap(event.type, event.populateMap(trackData));
            // Revenue is recorded only after the event itself has been passed to the library.
            trackRevenue(event);
        }
    }

    private static void trackRevenue(Event event) {
        // Only Payment qualifies, not PaymentRegistration, and only with Success or
        // PartialSuccess. revenueSum grows only from per-ticket prices. A payment counted from a
        // plain bet with no status object therefore charges 0.
        if (Type.PAYMENT.equals(event.type) && (Event.Value.SUCCESS.equals(event.paymentStatus) || Event.Value.PARTIAL_SUCCESS.equals(event.paymentStatus))) {
            doRevenue(event.revenueSum, event.invoiceId);
        }
    }

    /**
     * Unlike the event, the charge is not checked against the timestamp or type; it carries
     * Type=Tickets and the invoice id as properties, wrapped as a JSONObject for trackCharge.
     */
    private static void doRevenue(double revenueSum, long invoiceId) {
        if (getInstance() != null) {
            Map<String, Object> charge = new HashMap<>();
            charge.put(Event.Parameter.TYPE, Event.Value.TICKETS);
            charge.put(Event.Parameter.INVOICE_ID, invoiceId);
            getInstance().getPeople().trackCharge(revenueSum, new JSONObject(charge));
        }
    }

    private static String getUTCDate() {
        return getUTCDate(System.currentTimeMillis());
    }

    /**
     * SimpleTimeZone with offset 0 fixes the zone to UTC, so the string does not depend on the
     * device's time zone.
     */
    private static String getUTCDate(long milliseconds) {
        Calendar calendar = new GregorianCalendar(new SimpleTimeZone(0, UTC));
        calendar.setTimeInMillis(milliseconds);
        return DateFormat.format(TIMESTAMP_FORMAT, calendar).toString();
    }

    /**
     * GregorianCalendar(TimeZone) uses the default locale. The first day of week and the minimal
     * days in the first week, and so the week number, follow the device locale even though the
     * zone is UTC.
     */
    private static int weekOfYear() {
        Calendar calendar = new GregorianCalendar(new SimpleTimeZone(0, UTC));
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Each value is both the Mixpanel event name and a case label in populateMap. Interface fields
     * are compile-time constants, which switch labels require. SideMenuRefresh has no case there,
     * so it is sent with only the timestamp.
     */
    public interface Type {
        String APP_START = "AppStart";
        String APP_ACTIVATION = "AppActivation";

        String LOGIN = "Login";
        String LOGIN_SUCCESS = "LoginSuccess";
        String LOGIN_ERROR = "LoginError";

        String RECOVERY_VIEW = "RecoveryView";
        String RECOVERY_CHANGE_PASS = "RecoveryChangePass";

        String REG_VIEW = "RegView";
        String REG_PRESS = "RegPress";

        String LOTTERY_VIEW = "LotteryView";

        String DGAME_VIEW = "DgameView";
        String DGAME_FACTOR = "DgameFactor";
        String DGAME_DRAW = "DgameDraw";
        String DGAME_AUTO = "DgameAuto";
        String DGAME_CLEAR = "DgameClear";
        String DGAME_REFRESH = "DgameRefresh";

        String MOMENT_VIEW = "MomentView";
        String MOMENT_SELECT = "MomentSelect";
        String MOMENT_BUY = "MomentBuy";
        String MOMENT_REFRESH = "MomentRefresh";
        String MOMENT_PLAY = "MomentPlay";

        String POSTO_VIEW = "PostoView";
        String POSTO_SELECT = "PostoSelect";
        String POSTO_BUY = "PostoBuy";

        String INTER_PAY = "InterPay";
        String INTER_BASKET = "InterBasket";
        String PAY_OTHER_WAY = "PayOtherWay";

        String MULTI_VIEW = "MultiView";

        String PAY_VIEW = "PayView";
        String PAY_REFRESH = "PayRefresh";
        String PAY_WALLET = "PayWallet";
        String PAYMENT = "Payment";
        String PAYMENT_REGISTRATION = "PaymentRegistration";

        String GIFT_VIEW = "GiftView";
        String GIFT_COUNTRY = "GiftCountry";

        String TICKET_LIST = "TicketList";
        String TICKET_REPEAT = "TicketRepeat";
        String TICKET_HOW_TAKE = "TicketHowTake";
        String TICKET_IN_WALLET = "TicketInWallet";

        String TICKET_FILTER_LOTTERY = "TicketFilterLottery";
        String TICKET_FILTER_LIST = "TicketFilterList";
        String TICKET_FILTER = "TicketFilter";

        String WINNER_VIEW = "WinnerView";

        String SETTINGS_LIST = "SettingsList";
        String SETTINGS_TRANSFER_AUTO = "SettingsTransferAuto";
        String SETTINGS_PUSH_ACTION = "SettingsPushAction";
        String SETTINGS_PUSH_DRAW = "SettingsPushDraw";
        String SETTINGS_PUSH_WIN = "SettingsPushWin";
        String SETTINGS_SOUND = "SettingsSound";
        String SETTINGS_ABOUT = "SettingsAbout";
        String SETTINGS_TOUR = "SettingsTour";

        String BASKET_VIEW = "BasketView";
        String BASKET_PAY = "BasketPay";
        String BASKET_FILTER = "BasketFilter";
        String BASKET_FILTER_LOTTERY = "BasketFilterLottery";

        String CHECK_TICKET_VIEW = "CheckTicketView";
        String CHECK_TICKET_CHECK = "CheckTicketCheck";

        String NEWS_VIEW = "NewsView";

        String FEEDBACK_VIEW = "FeedbackView";

        String WALLET_VIEW = "WalletView";

        String SIDE_MENU_REFRESH = "SideMenuRefresh";

        String TOUR_SKIP = "TourSkip";
        String TOUR_VIEW = "TourView";
    }

    /**
     * Profile property keys written by identifyUser.
     */
    public interface UserParameter {
        String $PHONE = "$phone";
        String $EMAIL = "$email";
        String $NAME = "$name";
        String USER_ID = "UserId";
        String LOGIN = "Login";
    }

    /**
     * Mutable builder for one event. Its fields start at 0, null or false, and each add* setter
     * returns this for chaining. populateMap reads only the fields its type needs, so setting
     * others has no effect on the sent map. The outer class reads type, paymentStatus, revenueSum
     * and invoiceId directly.
     */
    public static class Event {
        /**
         * Set by the constructor and cleared by addInterParams for cart bets. When null, both
         * populateMap and doTrack skip the event.
         */
        String type;

        String loginPath;

        String errorMsg;

        String lotteryNameRus;

        int dGameFactorCount;
        int dGameDrawCount;

        String momentNameRus;

        String postoName;

        int interNumberCount;
        int multiCouponCount;
        int multiFactorCount;
        int multiDrawCount;
        int multiFieldCount;
        int multiTicketCount;

        String payOtherWayNameRus;

        String multiNameRus;

        String selectCountry;

        String ticketFilterListTypeRus;
        String ticketFilterLotteryNameRus;

        /**
         * Sent as "on" or "off" for the five settings switch types, never as a boolean.
         */
        boolean toggle;

        String basketSelectRus;

        int slide;

        /**
         * invoiceId through revenueSum are filled by addPaymentParams. The counts and revenueSum
         * grow with +=, so calling it twice on one Event adds the amounts twice.
         */
        long invoiceId;
        int momentCount;
        int drawSpeedCount;
        int drawSlowCount;
        int drawBingoCount;
        int monoCount;
        String paymentStatus;
        double revenueSum;

        public Event(String type) {
            this.type = type;
        }

        /**
         * Adds keys for this event's type to the given map and returns that same map. A null map
         * or null type returns the input untouched. Types with no matching case add nothing.
         * String fields are put even when null, and int fields never set are sent as 0.
         */
        public Map<String, Object> populateMap(Map<String, Object> data) {
            if (data != null && type != null) {
                switch (type) {
                    case Type.APP_START:
                        break;
                    case Type.APP_ACTIVATION:
                        // Week and date are taken when the map is built, not when the Event was
                        // created.
                        data.put(Parameter.START_WEEK, weekOfYear());
                        data.put(Parameter.ACTIVATION_DATE, getUTCDate());
                        break;
                    case Type.LOGIN:
                        data.put(Parameter.LOGIN_PATH, loginPath);
                        break;
                    case Type.LOGIN_SUCCESS:
                        break;
                    case Type.LOGIN_ERROR:
                        data.put(Parameter.ERROR_MSG, errorMsg);
                        break;
                    case Type.RECOVERY_VIEW:
                        break;
                    case Type.RECOVERY_CHANGE_PASS:
                        break;
                    case Type.REG_VIEW:
                        break;
                    case Type.REG_PRESS:
                        break;
                    case Type.LOTTERY_VIEW:
                        break;
                    case Type.DGAME_VIEW:
                        data.put(Parameter.LOTTERY_NAME_RUS, lotteryNameRus);
                        break;
                    case Type.DGAME_FACTOR:
                        data.put(Parameter.DGAME_FACTOR_COUNT, dGameFactorCount);
                        break;
                    case Type.DGAME_DRAW:
                        data.put(Parameter.DGAME_DRAW_COUNT, dGameDrawCount);
                        break;
                    case Type.DGAME_AUTO:
                        break;
                    case Type.DGAME_CLEAR:
                        break;
                    case Type.DGAME_REFRESH:
                        break;
                    case Type.MOMENT_VIEW:
                        break;
                    case Type.MOMENT_SELECT:
                        data.put(Parameter.MOMENT_NAME, momentNameRus);
                        break;
                    case Type.MOMENT_BUY:
                        break;
                    case Type.MOMENT_REFRESH:
                        break;
                    case Type.MOMENT_PLAY:
                        break;
                    case Type.POSTO_VIEW:
                        break;
                    case Type.POSTO_SELECT:
                        data.put(Parameter.POSTO_NAME, postoName);
                        break;
                    case Type.POSTO_BUY:
                        break;
                    // InterPay and InterBasket send the same six counts. addInterParams fills only
                    // the counts that match the bet's class, so the rest go out as 0. For example,
                    // a Gosloto bet leaves InterNumberCount, MultiFactorCount and MultiTicketCount
                    // at 0.
                    case Type.INTER_PAY:
                        data.put(Parameter.INTER_NUMBER_COUNT, interNumberCount);
                        data.put(Parameter.MULTI_COUPON_COUNT, multiCouponCount);
                        data.put(Parameter.MULTI_FACTOR_COUNT, multiFactorCount);
                        data.put(Parameter.MULTI_DRAW_COUNT, multiDrawCount);
                        data.put(Parameter.MULTI_FIELD_COUNT, multiFieldCount);
                        data.put(Parameter.MULTI_TICKET_COUNT, multiTicketCount);
                        break;
                    case Type.INTER_BASKET:
                        data.put(Parameter.INTER_NUMBER_COUNT, interNumberCount);
                        data.put(Parameter.MULTI_COUPON_COUNT, multiCouponCount);
                        data.put(Parameter.MULTI_FACTOR_COUNT, multiFactorCount);
                        data.put(Parameter.MULTI_DRAW_COUNT, multiDrawCount);
                        data.put(Parameter.MULTI_FIELD_COUNT, multiFieldCount);
                        data.put(Parameter.MULTI_TICKET_COUNT, multiTicketCount);
                        break;
                    case Type.PAY_OTHER_WAY:
                        data.put(Parameter.PAY_OTHER_WAY_NAME, payOtherWayNameRus);
                        break;
                    case Type.MULTI_VIEW:
                        data.put(Parameter.MULTI_NAME, multiNameRus);
                        break;
                    case Type.PAY_VIEW:
                        break;
                    case Type.PAY_REFRESH:
                        break;
                    case Type.PAY_WALLET:
                        break;
                    // Payment and PaymentRegistration send identical keys. Only Payment goes on to
                    // trackRevenue.
                    case Type.PAYMENT:
                        data.put(Parameter.INVOICE_ID, invoiceId);
                        data.put(Parameter.MOMENT_COUNT, momentCount);
                        data.put(Parameter.DRAW_SPEED_COUNT, drawSpeedCount);
                        data.put(Parameter.DRAW_SLOW_COUNT, drawSlowCount);
                        data.put(Parameter.DRAW_BINGO_COUNT, drawBingoCount);
                        data.put(Parameter.MONO_COUNT, monoCount);
                        data.put(Parameter.STATUS, paymentStatus);
                        break;
                    case Type.PAYMENT_REGISTRATION:
                        data.put(Parameter.INVOICE_ID, invoiceId);
                        data.put(Parameter.MOMENT_COUNT, momentCount);
                        data.put(Parameter.DRAW_SPEED_COUNT, drawSpeedCount);
                        data.put(Parameter.DRAW_SLOW_COUNT, drawSlowCount);
                        data.put(Parameter.DRAW_BINGO_COUNT, drawBingoCount);
                        data.put(Parameter.MONO_COUNT, monoCount);
                        data.put(Parameter.STATUS, paymentStatus);
                        break;
                    case Type.GIFT_VIEW:
                        break;
                    case Type.GIFT_COUNTRY:
                        data.put(Parameter.SELECT_COUNTRY, selectCountry);
                        break;
                    case Type.TICKET_LIST:
                        break;
                    case Type.TICKET_REPEAT:
                        break;
                    case Type.TICKET_HOW_TAKE:
                        break;
                    case Type.TICKET_IN_WALLET:
                        break;
                    case Type.TICKET_FILTER_LOTTERY:
                        data.put(Parameter.TICKET_FILTER_LOTTERY_NAME, ticketFilterLotteryNameRus);
                        break;
                    case Type.TICKET_FILTER_LIST:
                        data.put(Parameter.TICKET_FILTER_LIST_TYPE, ticketFilterListTypeRus);
                        break;
                    case Type.TICKET_FILTER:
                        break;
                    case Type.WINNER_VIEW:
                        break;
                    case Type.SETTINGS_LIST:
                        break;
                    case Type.SETTINGS_TRANSFER_AUTO:
                        // The same on/off mapping is repeated for each settings toggle type.
                        data.put(Parameter.TOGGLE, toggle ? Event.Value.ON : Event.Value.OFF);
                        break;
                    case Type.SETTINGS_PUSH_ACTION:
                        data.put(Parameter.TOGGLE, toggle ? Event.Value.ON : Event.Value.OFF);
                        break;
                    case Type.SETTINGS_PUSH_DRAW:
                        data.put(Parameter.TOGGLE, toggle ? Event.Value.ON : Event.Value.OFF);
                        break;
                    case Type.SETTINGS_PUSH_WIN:
                        data.put(Parameter.TOGGLE, toggle ? Event.Value.ON : Event.Value.OFF);
                        break;
                    case Type.SETTINGS_SOUND:
                        data.put(Parameter.TOGGLE, toggle ? Event.Value.ON : Event.Value.OFF);
                        break;
                    case Type.SETTINGS_ABOUT:
                        break;
                    case Type.SETTINGS_TOUR:
                        break;
                    case Type.BASKET_VIEW:
                        break;
                    case Type.BASKET_PAY:
                        break;
                    case Type.BASKET_FILTER:
                        break;
                    case Type.BASKET_FILTER_LOTTERY:
                        data.put(Parameter.BASKET_SELECT, basketSelectRus);
                        break;
                    case Type.CHECK_TICKET_VIEW:
                        break;
                    case Type.CHECK_TICKET_CHECK:
                        break;
                    case Type.NEWS_VIEW:
                        break;
                    case Type.FEEDBACK_VIEW:
                        break;
                    case Type.TOUR_SKIP:
                        break;
                    case Type.TOUR_VIEW:
                        // Slide is the int passed to addSlide, sent as is.
                        data.put(Parameter.SLIDE, slide);
                        break;
                }
            }

            return data;
        }

        public Event addLoginPath(String loginPath) {
            this.loginPath = loginPath;
            return this;
        }

        public Event addErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public Event addLotteryNameRus(String lotteryNameRus) {
            this.lotteryNameRus = lotteryNameRus;
            return this;
        }

        public Event addDGameDrawCount(int dGameDrawCount) {
            this.dGameDrawCount = dGameDrawCount;
            return this;
        }

        public Event addDGameFactorCount(int dGameFactorCount) {
            this.dGameFactorCount = dGameFactorCount;
            return this;
        }

        public Event addMomentNameRus(String momentNameRus) {
            this.momentNameRus = momentNameRus;
            return this;
        }

        public Event addPostoName(String postoName) {
            this.postoName = postoName;
            return this;
        }

        /**
         * Copies bet sizes into the inter/multi counts by class, checked in the order shown so the
         * first match wins. A CartBet clears type, so doTrack drops the event. For example, a
         * KenoBet with couponsCount 2, multiplier 3, numbersCount 10 and 5 drawings sets
         * MultiCouponCount 2, MultiFactorCount 3, MultiFieldCount 10 and MultiDrawCount 5. Bets of
         * other classes change nothing. A null bet returns the Event unchanged.
         */
        public Event addInterParams(Bet bet) {
            if (bet != null) {
                if (bet instanceof CartBet) {
                    // Nulling the type is what keeps this event from being tracked; populateMap
                    // also stops adding keys.
                    this.type = null;
                } else if (bet instanceof MomentaryBet || bet instanceof MonolotteryBet) {
                    interNumberCount = bet.getCouponsCount();
                } else if (bet instanceof RuslottoBet) {
                    multiTicketCount = bet.getBetSize();
                } else {
                    if (bet instanceof GoslotoBet) {
                        GoslotoBet goslotoBet = (GoslotoBet) bet;
                        multiCouponCount = goslotoBet.multiCoupons;
                        multiFieldCount = goslotoBet.multiNumbers;
                        multiDrawCount = goslotoBet.getDrawingsCount();
                    } else if (bet instanceof Top3Bet) {
                        Top3Bet top3Bet = (Top3Bet) bet;
                        multiCouponCount = top3Bet.couponsCount;
                        multiFactorCount = top3Bet.multiplier;
                        multiDrawCount = top3Bet.getDrawingsCount();
                    } else if (bet instanceof KenoBet) {
                        KenoBet kenoBet = (KenoBet) bet;
                        multiCouponCount = kenoBet.couponsCount;
                        multiFactorCount = kenoBet.multiplier;
                        multiFieldCount = kenoBet.numbersCount;
                        multiDrawCount = kenoBet.getDrawingsCount();
                    } else if (bet instanceof RapidoBet) {
                        RapidoBet rapidoBet = (RapidoBet) bet;
                        multiCouponCount = rapidoBet.couponsCount;
                        multiFactorCount = rapidoBet.multiplier;
                        multiFieldCount = rapidoBet.combinationCount;
                        multiDrawCount = rapidoBet.getDrawingsCount();
                    } else if (bet instanceof Loto12x24Bet) {
                        Loto12x24Bet loto12x24Bet = (Loto12x24Bet) bet;
                        multiCouponCount = loto12x24Bet.couponsCount;
                        multiFactorCount = loto12x24Bet.multiplier;
                        multiDrawCount = loto12x24Bet.getDrawingsCount();
                    }
                }
            }
            return this;
        }

        public Event addPayOtherWayNameRus(String payOtherWayNameRus) {
            this.payOtherWayNameRus = payOtherWayNameRus;
            return this;
        }

        public Event addMultiNameRus(String multiNameRus) {
            this.multiNameRus = multiNameRus;
            return this;
        }

        public Event addSelectCountry(String selectCountry) {
            this.selectCountry = selectCountry;
            return this;
        }

        public Event addTicketFilterListTypeRus(String ticketFilterListTypeRus) {
            this.ticketFilterListTypeRus = ticketFilterListTypeRus;
            return this;
        }

        public Event addTicketFilterLotteryNameRus(String ticketFilterLotteryNameRus) {
            this.ticketFilterLotteryNameRus = ticketFilterLotteryNameRus;
            return this;
        }

        public Event addToggle(boolean toggle) {
            this.toggle = toggle;
            return this;
        }

        public Event addBasketSelectRus(String basketSelectRus) {
            this.basketSelectRus = basketSelectRus;
            return this;
        }

        public Event addSlide(int slide) {
            this.slide = slide;
            return this;
        }

        /**
         * Needs both invoice and bet, or nothing is set. Without a status object, the status comes
         * from the invoice's own string and the counts from the bet. With one, a Success whose
         * bought-ticket count differs from the bet size becomes PartialSuccess. For example, bet
         * size 5 and 3 bought gives PartialSuccess. The counts and revenue then come from the
         * bought tickets only.
         */
        public Event addPaymentParams(Invoice invoice, Bet bet) {
            if (invoice != null && bet != null) {
                invoiceId = invoice.getInvoiceId();
                Invoice.Status statusObject = invoice.getInvoiceStatus();
                if (statusObject == null) {
                    paymentStatus = convertInvoiceStatus(invoice.getStatus());
                    addPaymentCounts(bet);
                } else {
                    paymentStatus = convertInvoiceStatus(statusObject.getStatus());
                    if (Event.Value.SUCCESS.equals(paymentStatus) && bet.getBetSize() != statusObject.getBoughtTicketsCount()) {
                        paymentStatus = Event.Value.PARTIAL_SUCCESS;
                    }
                    addPaymentCounts(statusObject.getBoughtTickets());
                }
            }

            return this;
        }

        /**
         * Maps "ok" to Success, "pending" to Unknown and "error" to Failure. null and any other
         * string also map to Failure, so Denied is never produced here.
         */
        private String convertInvoiceStatus(String invoiceStatus) {
            if (invoiceStatus != null) {
                switch (invoiceStatus) {
                    case "ok":
                        return Value.SUCCESS;
                    case "pending":
                        return Value.UNKNOWN;
                    case "error":
                        return Value.FAILURE;
                }
            }

            return Value.FAILURE;
        }

        /**
         * A CartBet is counted ticket by ticket, which also adds each ticket's price to
         * revenueSum. Any other bet adds its bet size to its game type's bucket and adds no
         * revenue.
         */
        private void addPaymentCounts(Bet bet) {
            if (bet != null) {
                if (bet instanceof CartBet) {
                    addPaymentCounts(((CartBet) bet).getCartTickets());
                } else {
                    addPaymentCounts(bet.gameType, bet.getBetSize());
                }
            }
        }

        /**
         * Each ticket adds 1 to its game's bucket. A ticket whose game maps to no GameType is not
         * counted but its price still goes into revenueSum. A null or empty collection changes
         * nothing.
         */
        private void addPaymentCounts(Collection<Ticket> tickets) {
            if (tickets != null && tickets.size() > 0) {
                for (Ticket ticket : tickets) {
                    GameType gameType = GameType.getGameType(ticket.getGame());
                    if (gameType != null) {
                        addPaymentCounts(gameType, 1);
                    }
                    revenueSum += ticket.getTotalPrice();
                }
            }
        }

        /**
         * The first true predicate wins, so a game type matching several adds to only one bucket.
         * A type matching none, or a null type, is not counted. For example, a speed game with
         * count 4 raises drawSpeedCount by 4.
         */
        private void addPaymentCounts(GameType gameType, int count) {
            if (gameType != null) {
                if (gameType.isInstant()) {
                    momentCount += count;
                } else if (gameType.isSpeed()) {
                    drawSpeedCount += count;
                } else if (gameType.isSlow()) {
                    drawSlowCount += count;
                } else if (gameType.isBingo()) {
                    drawBingoCount += count;
                } else if (gameType.isMono()) {
                    monoCount += count;
                }
            }
        }

        /**
         * Public so callers can pass these strings to setters. On/Off fill Toggle, the statuses
         * fill Status and decide revenue, and Tickets is the charge type.
         */
        public interface Value {
            String ON = "on";
            String OFF = "off";
            String SIDE_MENU = "SideMenu";
            String TOUR = "Tour";
            String BUY_TICKET = "BuyTicket";
            String TICKETS = "Tickets";
            String SUCCESS = "Success";
            String PARTIAL_SUCCESS = "PartialSuccess";
            String UNKNOWN = "Unknown";
            String DENIED = "Denied";
            String FAILURE = "Failure";
        }

        /**
         * Property keys used in the tracked map and in the revenue charge. They are private, so
         * callers set values only through the add* setters.
         */
        private interface Parameter {
            String $TIME = "$time";
            String TIMESTAMP = "Timestamp";
            String START_WEEK = "StartWeek";
            String ACTIVATION_DATE = "ActivationDate";
            String LOGIN_PATH = "LoginPath";
            String ERROR_MSG = "ErrorMsg";
            String LOTTERY_NAME_RUS = "LotteryName";
            String DGAME_FACTOR_COUNT = "DgameFactorCount";
            String DGAME_DRAW_COUNT = "DgameDrawCount";
            String MOMENT_NAME = "MomentName";
            String POSTO_NAME = "PostoName";
            String INTER_NUMBER_COUNT = "InterNumberCount";
            String MULTI_COUPON_COUNT = "MultiCouponCount";
            String MULTI_FACTOR_COUNT = "MultiFactorCount";
            String MULTI_DRAW_COUNT = "MultiDrawCount";
            String MULTI_FIELD_COUNT = "MultiFieldCount";
            String MULTI_TICKET_COUNT = "MultiTicketCount";
            String PAY_OTHER_WAY_NAME = "PayOtherWayName";
            String MULTI_NAME = "MultiName";
            String INVOICE_ID = "InvoiceId";
            String MOMENT_COUNT = "MomentCount";
            String DRAW_SPEED_COUNT = "DrawSpeedCount";
            String DRAW_SLOW_COUNT = "DrawSlowCount";
            String DRAW_BINGO_COUNT = "DrawBingoCount";
            String MONO_COUNT = "MonoCount";
            String STATUS = "Status";
            String SELECT_COUNTRY = "SelectCountry";
            String TICKET_FILTER_LIST_TYPE = "TicketFilterListType";
            String TICKET_FILTER_LOTTERY_NAME = "TicketFilterLotteryName";
            String TOGGLE = "Toggle";
            String BASKET_SELECT = "BasketSelect";
            String SLIDE = "Slide";
            String TYPE = "Type";
        }
    }
}
