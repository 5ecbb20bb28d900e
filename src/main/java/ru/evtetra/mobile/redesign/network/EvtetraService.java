/*
 * Retrofit interface for the app's HTTP API, covering account and wallet, tickets and draws, cart,
 * purchases, promocodes and bonuses, login and registration, and news, banners, map and push
 * settings. Relative paths resolve against the Retrofit base URL, while methods taking @Url call
 * whatever URL the caller passes. Methods returning Call run with callbacks such as
 * EvtetraCallback, and those typed StatusModel also fit EvtetraRetryCallback. Observable and
 * Single return types need an RxJava call adapter on the Retrofit instance.
 */
package ru.evtetra.mobile.redesign.network;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import ru.evtetra.mobile.ca.domain.models.BonusHistoryList;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity;
import ru.evtetra.mobile.redesign.kotlin.models.BaseModel;
import ru.evtetra.mobile.redesign.kotlin.models.archive.ArchiveDrawItems;
import ru.evtetra.mobile.redesign.kotlin.models.archive.DrawItems;
import ru.evtetra.mobile.redesign.kotlin.models.auth.LoginResult;
import ru.evtetra.mobile.redesign.kotlin.models.cart.CartBets;
import ru.evtetra.mobile.redesign.kotlin.models.checking.TicketCheckResults;
import ru.evtetra.mobile.redesign.kotlin.models.cms.Banners;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo;
import ru.evtetra.mobile.redesign.kotlin.models.cms.Filter;
import ru.evtetra.mobile.redesign.kotlin.models.cms.VerificationModel;
import ru.evtetra.mobile.redesign.kotlin.models.games.LottoInfos;
import ru.evtetra.mobile.redesign.kotlin.models.maps.MapPoints;
import ru.evtetra.mobile.redesign.kotlin.models.news.News;
import ru.evtetra.mobile.redesign.kotlin.models.other.Countries;
import ru.evtetra.mobile.redesign.kotlin.models.payments.BonusCost;
import ru.evtetra.mobile.redesign.kotlin.models.payments.Bonuses;
import ru.evtetra.mobile.redesign.kotlin.models.payments.InvoiceModel;
import ru.evtetra.mobile.redesign.kotlin.models.payments.PaymentTypeModel;
import ru.evtetra.mobile.redesign.kotlin.models.payments.Promocodes;
import ru.evtetra.mobile.redesign.kotlin.models.payments.StatusModel;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.Draws;
import ru.evtetra.mobile.redesign.kotlin.models.tickets.TicketInfos;
import ru.evtetra.mobile.redesign.kotlin.models.user.UserInfo;
import ru.evtetra.mobile.redesign.kotlin.models.user.Wallet;
import ru.evtetra.mobile.redesign.kotlin.models.winners.Winners;

public interface EvtetraService {

    /**
     * Same endpoint as getAccountInfo; this one returns a Call for callback use, the other an
     * Observable for RxJava chains.
     */
    @GET("users/info")
    Call<UserInfo> getUserInfo();

    @GET("users/info")
    Observable<UserInfo> getAccountInfo();

    @GET("users/wallet")
    Call<Wallet> getWallet();

    @GET("users/wallet")
    Observable<Wallet> getWalletObservable();

    /**
     * Each map entry is sent as its own query parameter, with keys chosen by the caller.
     */
    @GET("purchase/invoice/bonus/bet-cost")
    Call<BonusCost> getBetCostInBonuses(@QueryMap Map<String, String> params);

    /**
     * Retrofit leaves out any query parameter whose value is null, so filter, game, page or
     * perPage may be null to omit them.
     */
    @GET("users/tickets")
    Call<TicketInfos> getUserTickets(@Query("filter") String filter,
                                     @Query("game") String game,
                                     @Query("page") Integer page,
                                     @Query("perPage") Integer perPage);

    /**
     * Retrofit URL-encodes the id into the path segment.
     */
    @GET("users/tickets/{ticket}")
    Call<TicketInfos> getTicketInfo(@Path("ticket") String id);

    @GET("users/tickets/{ticket}/draw-info")
    Call<Draws> getTicketDraws(@Path("ticket") String id);

    @GET
    Call<TicketInfos> checkInvoice(@Url String url);

    @GET("service/news")
    @Headers({"@: NoAuth"})
    Observable<News> getNews(@Query("count") int count, @Query("page") int page);

    @GET("service/banners")
    @Headers({"@: NoAuth"})
    Call<BaseDrawerActivity.Bannerss> getTextBanners();

    @GET
    @Headers({"@: NoAuth"})
    Observable<Banners> getBanners(@Url String url, @Query("type") int i);

    @GET("service/countries")
    @Headers({"@: NoAuth"})
    Call<Countries> getAvailableCountries();

    /**
     * Sends a fixed User-Agent; OkHttp adds its default one only when the request has none.
     */
    @GET
    @Headers({"@: NoAuth", "User-Agent: evtetra/1519 okhttp"})
    Call<CMSLotteriesInfo> getCurrentLotteriesCall(@Url String url);

    @GET
    @Headers({"@: NoAuth", "User-Agent: evtetra/1519 okhttp"})
    Call<ArrayList<Filter>> getFiltersCall(@Url String filtersUrl);

    @GET
    @Headers({"@: NoAuth", "User-Agent: evtetra/1519 okhttp"})
    Call<VerificationModel> getVerificationInfo(@Url String verificationUrl);

    /**
     * If the URL passed here contains payment_methods, failures handled by EvtetraCallback do not
     * redirect.
     */
    @GET
    @Headers({"@: NoAuth", "User-Agent: evtetra/1519 okhttp"})
    Call<List<PaymentTypeModel>> getPaymentMethods(@Url String url);

    @GET("service/map")
    @Headers({"@: NoAuth"})
    Observable<MapPoints> getMapPoints(@Query("count") int count, @Query("query") String query, @Query("lb") String lb, @Query("rt") String rt);

    /**
     * Form-encoded body; a null field such as comment is left out of the body, not sent empty.
     */
    @FormUrlEncoded
    @POST("service/map/feedback")
    Call<StatusModel> sendFeedback(@Field("id") Long id, @Field("rate") Integer rate, @Field("comment") String comment, @Field("device") String device);

    /**
     * Posts to the register endpoint rather than the create endpoint used by createPurchase; both
     * send the caller's map as form fields.
     */
    @FormUrlEncoded
    @POST("purchase/invoice-request/register")
    Call<InvoiceModel> createAndRegisterPurchase(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("games/change")
    Call<LottoInfos> lottoChange(@Field("game") String game, @Field("playerId") String playerId, @Field("choosenTickets") String choosenTickets);

    @FormUrlEncoded
    @POST("games/take")
    Call<LottoInfos> lottoTake(@Field("game") String game, @Field("playerId") String playerId);

    @GET("users/waiting-tickets")
    Call<String> getWaitingTickets();

    @FormUrlEncoded
    @POST("users/login")
    Call<LoginResult> login(@Field("login") String username, @Field("password") String password, @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("users/social-login")
    Call<LoginResult> socialLogin(@Field("socialToken") String token, @Field("socialServiceName") String service, @Field("deviceId") String deviceId);

    @FormUrlEncoded
    @POST("users/register")
    Call<LoginResult> register(@FieldMap Map<String, String> params);

    /**
     * POST with no parameters, so the request body is empty.
     */
    @POST("users/send-register-sms")
    Call<BaseModel> sendSms();

    @FormUrlEncoded
    @POST("users/confirm-mobile")
    Call<BaseModel> confirmMobile(@Field("sms_code") String code);

    @FormUrlEncoded
    @POST("users/reset-password")
    Call<BaseModel> changePassword(@Field("code") String code, @Field("password") String password);

    @FormUrlEncoded
    @POST("users/request-reset-password")
    Call<BaseModel> resetPassword(@Field("login") String login);

    @FormUrlEncoded
    @POST("purchase/invoice-request/create")
    Call<InvoiceModel> createPurchase(@FieldMap Map<String, String> params);

    /**
     * Each filter string is optional and null drops that parameter, while count and page are ints
     * and always sent.
     */
    @GET("service/draws/archive")
    @Headers({"@: NoAuth"})
    Call<ArchiveDrawItems> getArchiveCall(@Query("game") String game,
                                          @Query("count") int count,
                                          @Query("page") int page,
                                          @Query("number_from") String number_from,
                                          @Query("number_to") String number_to,
                                          @Query("date_from") String date_from,
                                          @Query("date_to") String date_to,
                                          @Query("superprize") String superprize
    );

    @GET("service/draws/calendar")
    Call<DrawItems> getDrawsArchive(@Query("game") String game, @Query("date") String date);

    @GET("users/promocodes")
    Call<Promocodes> getPromocodes();

    @GET("users/bonus")
    Call<Bonuses> getBonuses();

    /**
     * Single emits one BonusHistoryList or an error, matching a one-shot fetch.
     */
    @GET("users/bonus/history")
    Single<BonusHistoryList> getBonusHistory();

    @GET("service/winners")
    @Headers({"@: NoAuth"})
    Observable<Winners> getWinners(@Query("sort") String sort, @Query("count") int count, @Query("page") int page);

    /**
     * Returns StatusModel, so it can be handled by EvtetraRetryCallback, like the other
     * StatusModel calls here.
     */
    @FormUrlEncoded
    @POST("users/promocodes/link")
    Call<StatusModel> addPromocode(@Field("promocode") String promocode);

    /**
     * minimalAmount is sent under the field name amount; a null value omits it.
     */
    @FormUrlEncoded
    @POST("users/auto-payments")
    Call<BaseModel> updateAutoPayments(@Field("status") String status, @Field("amount") Integer minimalAmount);

    @FormUrlEncoded
    @POST("cart/add")
    Call<StatusModel> addToCart(@FieldMap Map<String, String> betInfo);

    /**
     * The type argument is sent as the game query parameter.
     */
    @GET("cart/bets")
    Call<CartBets> getCartBets(@Query("game") String type,
                               @Query("page") int page);

    @GET("cart/state")
    Call<CartBets> getCartState();

    /**
     * ticketId goes out as ids and expected as excludeIds, each a single string field.
     */
    @FormUrlEncoded
    @POST("cart/remove")
    Call<StatusModel> removeBetsFromCart(@Field("ids") String ticketId,
                                         @Field("excludeIds") String expected);

    /**
     * The tickets to check go as one string field, data, so any list must be encoded into a single
     * string first.
     */
    @FormUrlEncoded
    @POST("tickets/check/multi")
    Call<TicketCheckResults> checkTickets(@Field("gameType") String game, @Field("data") String listToCheck);

    @POST("purchase/present/confirmation/send")
    Call<BaseModel> sendGiftSms();

    /**
     * Sends token and platform as form fields; the reply body is read as a String.
     */
    @FormUrlEncoded
    @POST("users/push/token/set")
    Call<String> setPushToken(@Field("token") String token, @Field("platform") String platform);

    @POST("users/push/token/delete")
    Call<String> removePushToken();

    /**
     * Posts the ticket id as field id and returns StatusModel, which EvtetraRetryCallback can
     * poll.
     */
    @FormUrlEncoded
    @POST("users/tickets/instant-transfer")
    Call<StatusModel> requestTicketWithdraw(@Field("id") String ticketId);

    /**
     * Both value and param go as form fields; the reply is a BaseModel.
     */
    @FormUrlEncoded
    @POST("users/settings/push/update")
    Call<BaseModel> updatePushSettings(@Field("value") String value, @Field("param") String param);

}
