/*
 * Base screen for the app's activities that builds a MaterialDrawer navigation menu, picking the
 * guest layout or the account layout by whether a user token is stored. For a signed-in user,
 * update() waits two seconds and then requests wallet, cart and user info over Retrofit, while the
 * text banners come from MainRepo. Each answer writes into the shared MainInfo, and
 * refreshAccountView copies into the header only the parts that are loaded and not yet shown.
 * updateMoney repeats just the wallet and cart requests. onPause, onResume and onActivityResult
 * detect a switch from guest to signed-in and rebuild the drawer.
 */
package ru.evtetra.mobile.redesign.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;
import ru.evtetra.mobile.redesign.MainActivity;
import ru.evtetra.mobile.redesign.kotlin.CartActivity;
import ru.evtetra.mobile.redesign.kotlin.CheckTicketActivity;
import ru.evtetra.mobile.redesign.kotlin.LiveStreamActivity;
import ru.evtetra.mobile.redesign.kotlin.LoginActivity;
import ru.evtetra.mobile.redesign.kotlin.MyTicketsActivity;
import ru.evtetra.mobile.redesign.kotlin.NewsListActivity;
import ru.evtetra.mobile.redesign.kotlin.SettingsActivity;
import ru.evtetra.mobile.redesign.kotlin.WinnersListActivity;
import ru.evtetra.mobile.redesign.kotlin.dialogs.HelpDialog;
import ru.evtetra.mobile.redesign.kotlin.models.BaseModel;
import ru.evtetra.mobile.redesign.kotlin.models.cart.CartBets;
import ru.evtetra.mobile.redesign.kotlin.models.user.MainInfo;
import ru.evtetra.mobile.redesign.kotlin.models.user.UserInfo;
import ru.evtetra.mobile.redesign.kotlin.models.user.Wallet;
import ru.evtetra.mobile.redesign.kotlin.models.winners.Gender;
import ru.evtetra.mobile.redesign.maps.map.MapActivity;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.network.EvtetraRetryCallback;
import ru.evtetra.mobile.redesign.stuff.DrawerItems;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;
import ru.evtetra.mobile.redesign.utils.References;
import ru.evtetra.mobile.redesign.views.AccountView;
import ru.evtetra.mobile.redesign.views.NotificationsImageView;

import static ru.evtetra.mobile.redesign.utils.References.StatusCodes.ERROR;
import static ru.evtetra.mobile.redesign.utils.References.StatusCodes.INVOICE;
import static ru.evtetra.mobile.redesign.utils.References.StatusCodes.WARNING;

public abstract class BaseDrawerActivity extends ThemeSwitcheableActivity {

    /**
     * Observer for the current banner request. Each update round replaces it, and onDestroy
     * disposes whichever one is current at that point.
     */
    DisposableSingleObserver<Bannerss> disposableSingleObserver;

    Toolbar toolbar;
    private AccountView accountView;
    public NotificationsImageView notifView;
    /**
     * Identifier of the drawer item for this screen. The value -1 means nothing is selected; both
     * drawer builders skip setSelection in that case. The click listener ignores clicks on the
     * item whose identifier matches.
     */
    public int currentScreen = -1;

    /**
     * Progress record shared by all request callbacks, holding the loaded data plus a pair of
     * loaded and set flags for each part. update() replaces it, and refreshAccountView reads it
     * without a null check, so update() must run before any refresh.
     */
    private MainInfo info;

    /**
     * Kept in a field so a new update() or onDestroy can cancel a delay that is still pending.
     */
    private CountDownTimer updateTimer;

    @Override
    public void inject() {
        super.inject();
        getActivityComponent().inject(this);
    }

    @Inject
    MainRepo mainRepo;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        toolbar = findViewById(com.google.android.gms.R.id.toolbar);
        notifView = (NotificationsImageView) findViewById(R.id.notificationsImageView);
        notifView.setOnClickListener(v ->{
            // The drawer is null until one of the create methods has run, so a tap before that
            // does nothing.
            if (result != null) result.openDrawer();
        });

        // The listener dispatches clicks by comparing with DrawerItems.CART's identifier, which
        // this item carries.
        cart = new PrimaryDrawerItem()
                .withName(R.string.filter_name_cart)
                .withTextColor(getResources().getColor(R.color.text))
                .withIcon(getResources().getDrawable(R.drawable.android_list_icon_cart))
                .withIdentifier(DrawerItems.CART.getIdentifier())
                .withSelectable(false)
                .withSelectedColor(getResources().getColor(R.color.filter_selected_color))
                .withSelectedTextColor(getResources().getColor(R.color.text))
                .withBadgeStyle(new BadgeStyle().withColor(getResources().getColor(R.color.white_button_borders))
                        .withCornersDp(13).withTextColor(getResources().getColor(R.color.guide_btn_bg_normal))
                        .withPaddingLeftRightDp(10).withPaddingTopBottomDp(5));

        // Help entry kept in a field like cart, so its chat-notification badge can be changed
        // later and pushed to the built drawer with updateItem.
        help = new PrimaryDrawerItem()
                .withName(R.string.help)
                .withTextColor(getResources().getColor(R.color.text))
                .withIcon(getResources().getDrawable(R.drawable.android_list_icon_help))
                .withIdentifier(DrawerItems.HELP.getIdentifier())
                .withSelectable(false)
                .withSelectedColor(getResources().getColor(R.color.filter_selected_color))
                .withSelectedTextColor(getResources().getColor(R.color.text))
                .withBadgeStyle(new BadgeStyle().withColor(getResources().getColor(R.color.white_button_borders))
                        .withCornersDp(13).withTextColor(getResources().getColor(R.color.guide_btn_bg_normal))
                        .withPaddingLeftRightDp(10).withPaddingTopBottomDp(5));

        accountView = new AccountView(this);

        // Pull-to-refresh on the header reloads only the wallet and cart, not the whole account
        // record.
        accountView.setOnRefreshListener(this::updateMoney);

        // Called before either drawer is built, so any value the subclass puts in currentScreen
        // here becomes the drawer's initial selection.
        setCurrentItem();

        // An empty stored token is treated as a guest session, which gets no account header and no
        // cart entry.
        if (PreferencesHelper.getUserToken().isEmpty()) {
            createAnonymousDrawer(savedInstanceState);
        } else {
            // update() must come first: it creates the MainInfo that createAccountDrawer reads
            // through refreshAccountView.
            update();
            createAccountDrawer(savedInstanceState);
            // Separate profile fetch that only stores the profile in preferences and registers its
            // id with AppsFlyer. Failures are ignored.
            Api.getService().getUserInfo().enqueue(new Callback<UserInfo>() {
                @Override
                public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        UserInfo userInfo = response.body();
                        PreferencesHelper.putUserInfo(userInfo);
                        AppsFlyerLib.getInstance().setCustomerUserId(userInfo.getId().toString());
                    }
                }

                @Override
                public void onFailure(Call<UserInfo> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Dispatches drawer clicks by item identifier. Lotteries, check tickets, cart, map, my
     * tickets, winners and news close this screen and open the target. Settings and live open on
     * top, so this screen stays below them. Help opens a dialog.
     */
    Drawer.OnDrawerItemClickListener listener = (view, position, drawerItem) -> {
        if (drawerItem != null && drawerItem.getIdentifier() != currentScreen) {
            if (drawerItem.getIdentifier() == DrawerItems.ENTER_REGISTRATION.getIdentifier()) {
                // Started for a result so that onActivityResult can see a successful login and
                // rebuild this drawer without leaving the screen.
                LoginActivity.Companion.displayWithResult(this);
            } else if (drawerItem.getIdentifier() == DrawerItems.LOTTERIES.getIdentifier()) {
                // Here finish() comes before the start, unlike the other branches. The intent also
                // tells MainActivity it needs no filter.
                finish();
                Intent i = new Intent(BaseDrawerActivity.this, MainActivity.class);
                i.putExtra("needFilter", false);
                startActivity(i);
            } else if (drawerItem.getIdentifier() == DrawerItems.CHECK_TICKETS.getIdentifier()) {
                Intent i = new Intent(BaseDrawerActivity.this, CheckTicketActivity.class);
                startActivity(i);
                finish();
            } else if (drawerItem.getIdentifier() == DrawerItems.CART.getIdentifier()) {
                Intent i = new Intent(BaseDrawerActivity.this, CartActivity.class);
                startActivity(i);
                finish();
            } else if (drawerItem.getIdentifier() == DrawerItems.WHERE_TO_BUY.getIdentifier()) {
                Intent intent = new Intent(BaseDrawerActivity.this, MapActivity.class);
                startActivity(intent);
                finish();
            } else if (drawerItem.getIdentifier() == DrawerItems.MY_TICKETS.getIdentifier()) {
                Intent intent = new Intent(BaseDrawerActivity.this, MyTicketsActivity.class);
                startActivity(intent);
                finish();
            } else if (drawerItem.getIdentifier() == DrawerItems.WINNERS.getIdentifier()) {
                Intent i = new Intent(BaseDrawerActivity.this, WinnersListActivity.class);
                startActivity(i);
                finish();
            } else if (drawerItem.getIdentifier() == DrawerItems.NEWS.getIdentifier()) {
                Intent i = new Intent(BaseDrawerActivity.this, NewsListActivity.class);
                startActivity(i);
                finish();
            } else if (drawerItem.getIdentifier() == DrawerItems.HELP.getIdentifier()) {
                new HelpDialog(BaseDrawerActivity.this).show();
            } else if (drawerItem.getIdentifier() == DrawerItems.SETTINGS.getIdentifier()) {
                Intent i = new Intent(BaseDrawerActivity.this, SettingsActivity.class);
                startActivity(i);
            } else if (drawerItem.getIdentifier() == DrawerItems.LIVE.getIdentifier()) {
                Intent i = new Intent(BaseDrawerActivity.this, LiveStreamActivity.class);
                startActivity(i);
            }
        }
        // Returning false lets MaterialDrawer go on with its default click handling after the
        // listener runs.
        return false;
    };
    private Drawer result = null;
    /**
     * Set in onPause. It starts true, so the first onResume of a signed-in session also goes
     * through forceUpdateAfterLoginBase.
     */
    private boolean wasGuestOnLast = true;

    /**
     * Response model for the text banners request. Its list may be null, and refreshAccountView
     * counts a null list as zero banners.
     */
    public class Bannerss extends BaseModel {
        ArrayList<String> banners;

        public ArrayList<String> getBanners() {
            return banners;
        }
    }

    /**
     * Updates only the header sections whose data has arrived and has not yet been shown. Each
     * section sets its set flag afterwards, so later calls skip it until the flag is cleared. The
     * argument decides whether the refresh spinner stops once every part is loaded.
     */
    public void refreshAccountView(Boolean needToStopRefresh) {
        if (info.isMoneyLoaded() && !info.isMoneySet()) {
            // A null amount is shown as "0 ₽". The message checks run in order, so
            // wallet-unavailable text replaces no-data text when both flags are set.
            String status = ((info.getMoney() == null) ? "0" : info.getMoney()) + " ₽";
            if (info.getNoData())
                status = getString(R.string.no_data_warning);
            if (info.getWalletUnavailable())
                status = getString(R.string.wallet_unavailable);
            // The balance is shown and marked as set only after the offer is confirmed. Without
            // that, the money section stays pending and the oferta warning below stays visible.
            if (info.getOfertaConfirmed()) {
                // The status code checks no-data first: no-data gives WARNING, otherwise an
                // unavailable wallet gives ERROR, otherwise INVOICE.
                accountView.setAccountStatus(status, info.getNoData() ? References.StatusCodes.WARNING :
                                info.getWalletUnavailable() ? References.StatusCodes.ERROR
                                        : References.StatusCodes.INVOICE
                );
                info.setMoneySet(true);
            }
        }
        Log.d("refreshAccountView", "refreshAccountView: " + info.isUserInfoLoaded() + " / " + info.isUserInfoSet());
        if (info.isUserInfoLoaded() && !info.isUserInfoSet()) {
            if (info.getNoData()) {
                accountView.setAccountStatus(getString(R.string.no_data_warning), WARNING);
            } else if (!info.getOfertaConfirmed()) {
                accountView.setAccountStatus(getString(R.string.accept_oferta_warning), ERROR);
            }

            accountView.setProfileImage(info.getGender());

            // The email line is filled only when a name exists and is not the literal text "null".
            // Otherwise it is cleared, because the email moves to the name line below.
            if ((info.getName() == null) || (info.getName().equals("null")))
                accountView.setEmail("");
            else accountView.setEmail(info.getEmail());

            // Name fallback, for example: name "null" and email "a@b" shows "a@b" as the name. If
            // both are missing, the no_data string is shown.
            if ((info.getName() == null) || (info.getName().equals("null")))
                accountView.setName(
                        ((info.getEmail() == null) || (info.getEmail().equals("null")))
                                ? getString(R.string.no_data) : info.getEmail()
                );
            else accountView.setName(info.getName());
            info.setUserInfoSet();
        }
        if (info.isBannerLoaded() && !info.isBannerSet()) {
            accountView.setNotifications(info.getBannersList());
            // The icon count adds banners, cart bets and chat notifications. For example, 2
            // banners, 3 bets and 1 chat message show 6. A null list or cart counts as 0.
            notifView.setNotifications((info.getBannersList() != null ? info.getBannersList().size() : 0)
                    + (info.getCart() != null ? info.getCart() : 0)
                    + PreferencesHelper.getChatNotifications());
            info.setBannerSet();
        }
        // The spinner stops only when every part is loaded. Callers that stop it themselves pass
        // false.
        if (info.ifAllLoaded() && needToStopRefresh) {
            accountView.stopRefreshing();
        }
    }

    /**
     * Subclass hook, called in onPostCreate before the drawer is built.
     */
    protected abstract void setCurrentItem();

    /**
     * Subclass hook that runs after the base class has rebuilt the account drawer, letting each
     * screen reload its own content for the new user.
     */
    protected abstract void forceUpdateAfterLogin();

    /**
     * Restarts loading with a fresh MainInfo and rebuilds the drawer with the account layout, with
     * no saved state. It then lets the subclass reload and fetches the profile again if a token is
     * present.
     */
    public void forceUpdateAfterLoginBase() {
        update();
        createAccountDrawer(null);
        forceUpdateAfterLogin();
        if (!PreferencesHelper.getUserToken().isEmpty()) {
            Api.getService().getUserInfo().enqueue(new Callback<UserInfo>() {
                @Override
                public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        UserInfo userInfo = response.body();
                        PreferencesHelper.putUserInfo(userInfo);
                        AppsFlyerLib.getInstance().setCustomerUserId(userInfo.getId().toString());
                    }
                }

                @Override
                public void onFailure(Call<UserInfo> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Builds the signed-in drawer: account header, then the lottery, live, cart, tickets, news,
     * winners and map entries, then a divider, help and settings. Its precondition is that
     * update() has already created info.
     */
    public void createAccountDrawer(Bundle savedInstanceState) {
        refreshAccountView(true);
        // A null cart count leaves the badge as it was. Zero removes the badge, and any other
        // number is shown as text.
        if (info.getCart() != null) {
            if (info.getCart() == 0)
                cart.withBadge((String) null);
            else cart.withBadge(String.valueOf(info.getCart()));
        }
        if (result != null)
            result = null;

        // Stable ids let the drawer restore its state from the saved Bundle and let updateItem
        // find the cart and help entries by identifier later.
        result = new DrawerBuilder()
                .withActivity(this)
                .withHeader(accountView)
                .withHasStableIds(true)
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(false)
                .addDrawerItems(
                        DrawerItems.LOTTERIES.getDrawerItem(this),
                        DrawerItems.LIVE.getDrawerItem(this),
                        cart,
                        DrawerItems.MY_TICKETS.getDrawerItem(this),
                        DrawerItems.CHECK_TICKETS.getDrawerItem(this),
                        DrawerItems.NEWS.getDrawerItem(this),
                        DrawerItems.WINNERS.getDrawerItem(this),
                        DrawerItems.WHERE_TO_BUY.getDrawerItem(this),
                        new DividerDrawerItem(),
                        help,
                        DrawerItems.SETTINGS.getDrawerItem(this)
                ).withOnDrawerItemClickListener(listener)
                .withSavedInstance(savedInstanceState)
                .build();

        // The help badge shows the stored chat-notification count when it is above zero and is
        // removed otherwise.
        if (PreferencesHelper.getChatNotifications() > 0)
            help.withBadge(String.valueOf(PreferencesHelper.getChatNotifications()));
        else help.withBadge((String) null);

        if (result != null && currentScreen != -1)
            result.setSelection(currentScreen);
    }

    /**
     * Built once in onPostCreate and shared by both drawer layouts. Help is the only one the guest
     * drawer uses.
     */
    private PrimaryDrawerItem cart, help;

    /**
     * Guest drawer: login and registration come first, with no header, no cart and no balance
     * loading. The help badge is left as it was.
     */
    public void createAnonymousDrawer(Bundle savedInstanceState) {
        result = new DrawerBuilder()
                .withActivity(this)
                .withHasStableIds(true)
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(false)
                .addDrawerItems(
                        DrawerItems.ENTER_REGISTRATION.getDrawerItem(this),
                        DrawerItems.LOTTERIES.getDrawerItem(this),
                        DrawerItems.LIVE.getDrawerItem(this),
                        DrawerItems.CHECK_TICKETS.getDrawerItem(this),
                        DrawerItems.NEWS.getDrawerItem(this),
                        DrawerItems.WINNERS.getDrawerItem(this),
                        DrawerItems.WHERE_TO_BUY.getDrawerItem(this),
                        new DividerDrawerItem(),
                        help,
                        DrawerItems.SETTINGS.getDrawerItem(this)
                ).withOnDrawerItemClickListener(listener)
                .withSavedInstance(savedInstanceState)
                .build();

        if (result != null && currentScreen != -1)
            result.setSelection(currentScreen);
    }

    /**
     * Header refresh that reloads only the balance and cart. With no MainInfo yet, it falls back
     * to a full update(). Otherwise it clears the money set flag so the next wallet answer is
     * drawn again.
     */
    public void updateMoney() {
        accountView.startRefreshing();
        if (info == null) {
            update();
        } else {
            info.setMoneySet(false);
            // Waits two seconds, with the ticks unused, and then checks the token again, since the
            // user may have signed out during the delay.
            new CountDownTimer(2000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    if (!PreferencesHelper.getUserToken().isEmpty()) {
                        Api.getService().getWallet().enqueue(new EvtetraRetryCallback<Wallet>(BaseDrawerActivity.this) {
                            @Override
                            public void onSuccessfulResponse(Call<Wallet> call, Response<Wallet> response) {
                                info.setMoneyLoaded();
                                info.setWalletUnavailable(false);
                                // The amount from the server is divided by 100 before it is shown
                                // with the ruble sign.
                                info.setMoney(String.valueOf(response.body().getAmount() / 100));
                                refreshAccountView(false);
                                // refreshAccountView is called with false here, so the spinner is
                                // stopped explicitly after each answer instead of waiting for
                                // every part to load.
                                if (accountView.isRefreshing()) accountView.stopRefreshing();
                            }

                            @Override
                            public void onStatusError(Integer errorCode) {
                                info.setMoneyLoaded();
                                info.setWalletUnavailable(true);
                                refreshAccountView(false);
                                if (accountView.isRefreshing()) accountView.stopRefreshing();
                            }

                            @Override
                            public void onFailure(Call<Wallet> call, Throwable t) {
                                info.setMoneyLoaded();
                                // A network failure marks the data as missing, which switches the
                                // status to the no-data warning. An HTTP error status above only
                                // marks the wallet as unavailable.
                                info.setNoData(true);
                                refreshAccountView(false);
                                if (accountView.isRefreshing()) accountView.stopRefreshing();
                            }
                        });

                        Api.getService().getCartState().enqueue(new Callback<CartBets>() {
                            @Override
                            public void onResponse(Call<CartBets> call, Response<CartBets> response) {
                                if (response.isSuccessful()) {
                                    info.setCart(response.body().getTotalBets());

                                    if (info.getCart() != null) {
                                        if (info.getCart() == 0)
                                            cart.withBadge((String) null);
                                        else cart.withBadge(String.valueOf(info.getCart()));
                                    }

                                    // Changing the item's badge does not redraw the built drawer,
                                    // so the changed item is passed to updateItem.
                                    result.updateItem(cart);

                                    // If the banners were already drawn, clearing their set flag
                                    // makes refreshAccountView recompute the notification total
                                    // with the new cart count.
                                    if (info.isBannerSet()) {
                                        info.unsetBannerSet();
                                        refreshAccountView(false);
                                        if (accountView.isRefreshing()) {
                                            accountView.stopRefreshing();
                                        }
                                    }

                                    if (PreferencesHelper.getChatNotifications() > 0)
                                        help.withBadge(String.valueOf(PreferencesHelper.getChatNotifications()));
                                    else help.withBadge((String) null);

                                    result.updateItem(help);
                                }
                            }

                            @Override
                            public void onFailure(Call<CartBets> call, Throwable t) {
                                // On failure the cart badge keeps its old value, and only the
                                // spinner is stopped.
                                if (accountView.isRefreshing()) accountView.stopRefreshing();
                            }
                        });
                    }
                }
            }.start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the login screen triggers a rebuild. Any other request or
        // result code is ignored here.
        if (requestCode == LoginActivity.Companion.getLOGIN_REQUEST_CODE()
                && resultCode == Activity.RESULT_OK) {
            forceUpdateAfterLoginBase();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A token that appeared while this screen was paused, or a first resume since the flag
        // starts true, rebuilds the account drawer. A user who was already signed in gets just a
        // balance and cart refresh.
        if (!PreferencesHelper.getUserToken().isEmpty() && wasGuestOnLast) {
            forceUpdateAfterLoginBase();
        } else if (!PreferencesHelper.getUserToken().isEmpty()) {
            updateMoney();
        }
    }

    @Override
    public void onPause() {
        // Records the sign-in state when the screen is left, so onResume can tell whether a login
        // happened in between.
        wasGuestOnLast = PreferencesHelper.getUserToken().isEmpty();
        super.onPause();
    }

    /**
     * Starts a full reload. It resets MainInfo, shows loading placeholders, and cancels any
     * pending delay so only the latest round fires. After two seconds it requests wallet, cart and
     * profile when a token exists, and requests banners in every case.
     */
    public void update() {
        info = new MainInfo();
        startRefreshingAccountView();
        if (updateTimer != null)
            updateTimer.cancel();
        updateTimer = new CountDownTimer(2000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (!PreferencesHelper.getUserToken().isEmpty()) {
                    Api.getService().getWallet().enqueue(new EvtetraRetryCallback<Wallet>(BaseDrawerActivity.this) {
                        @Override
                        public void onSuccessfulResponse(Call<Wallet> call, Response<Wallet> response) {
                            info.setMoneyLoaded();
                            info.setWalletUnavailable(false);
                            info.setMoney(String.valueOf(response.body().getAmount() / 100));
                            // Here refreshAccountView is called with true, so the spinner stops by
                            // itself once wallet, profile and banners have all been loaded.
                            refreshAccountView(true);
                        }

                        @Override
                        public void onStatusError(Integer errorCode) {
                            info.setMoneyLoaded();
                            info.setWalletUnavailable(true);
                            refreshAccountView(true);
                        }

                        @Override
                        public void onFailure(Call<Wallet> call, Throwable t) {
                            info.setMoneyLoaded();
                            info.setNoData(true);
                            refreshAccountView(true);
                        }
                    });

                    Api.getService().getCartState().enqueue(new Callback<CartBets>() {
                        @Override
                        public void onResponse(Call<CartBets> call, Response<CartBets> response) {
                            if (response.isSuccessful()) {
                                info.setCart(response.body().getTotalBets());

                                if (info.getCart() != null) {
                                    if (info.getCart() == 0)
                                        cart.withBadge((String) null);
                                    else {
                                        cart.withBadge(String.valueOf(info.getCart()));
                                    }
                                }

                                result.updateItem(cart);

                                if (info.isBannerSet()) {
                                    info.unsetBannerSet();
                                    refreshAccountView(true);
                                }

                                if (PreferencesHelper.getChatNotifications() > 0)
                                    help.withBadge(String.valueOf(PreferencesHelper.getChatNotifications()));
                                else help.withBadge((String) null);

                                result.updateItem(help);
                            }
                        }

                        // On cart failure nothing changes in info, so the notification count is
                        // drawn without the cart part.
                        @Override
                        public void onFailure(Call<CartBets> call, Throwable t) {

                        }
                    });
                    Api.getService().getUserInfo().enqueue(new Callback<UserInfo>() {
                        @Override
                        public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                UserInfo userInfo = response.body();
                                PreferencesHelper.putUserInfo(userInfo);
                                info.setEmail(userInfo.getEmail());
                                // A missing gender falls back to true, which is the same value the
                                // loading placeholder passes to setProfileImage.
                                if (userInfo.getGender() == null)
                                    info.setGender(true);
                                else
                                    info.setGender(userInfo.getGender() == Gender.MALE);
                                info.setMobile(userInfo.getMobile());
                                info.setName(userInfo.getFirstName());
                                info.setOfertaConfirmed(userInfo.getOfertaAccepted());
                                info.setUserInfoLoaded();

                                refreshAccountView(true);
                            }
                        }

                        @Override
                        public void onFailure(Call<UserInfo> call, Throwable t) {
                            // A failed profile request still counts as loaded, so
                            // refreshAccountView can finish. It shows the no-data warning instead.
                            info.setUserInfoLoaded();
                            info.setNoData(true);
                            refreshAccountView(true);
                        }
                    });
                }
                // The banner request sits outside the token check, so guest sessions that call
                // update() also load banners. An error is stored as an empty list, and the banner
                // section still counts as loaded.
                disposableSingleObserver = new DisposableSingleObserver<Bannerss>() {
                    @Override
                    public void onSuccess(Bannerss bannerss) {
                        info.setBannersList(bannerss.getBanners());
                        info.setBannerLoaded();
                        refreshAccountView(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        info.setBannersList(new ArrayList<>());
                        info.setBannerLoaded();
                        refreshAccountView(true);
                    }
                };
                // Subscribes the new observer and keeps it in the field, so onDestroy can dispose
                // the latest request.
                mainRepo.getTextBanners().subscribe(disposableSingleObserver);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending delayed round, so no requests start after the screen is destroyed.
        if (updateTimer != null)
            updateTimer.cancel();
        if (disposableSingleObserver != null)
            disposableSingleObserver.dispose();
    }

    /**
     * Returns null until onPostCreate has built one of the drawers. Afterwards it gives whichever
     * layout was built last.
     */
    public Drawer getDrawer() {
        return result;
    }

    /**
     * Resets the header to loading placeholders: the loading text with the INVOICE status, a
     * spinning refresh, the profile image for true, an empty email and a zero notification count,
     * until each request fills its part.
     */
    private void startRefreshingAccountView() {
        accountView.setAccountStatus(getString(R.string.loading), INVOICE);
        accountView.startRefreshing();
        accountView.setProfileImage(true);
        accountView.setEmail("");
        accountView.setName(getString(R.string.loading));
        notifView.setNotifications(0);
    }
}
