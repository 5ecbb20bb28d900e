/*
 * Shows the app settings screen from a preference XML and lets the user change sounds,
 * push-notification topics and automatic cash-out. Clicks go to one Clicker listener. It changes
 * sounds directly and starts a BaseTask for any change the server must accept. Each task's
 * onPostExecute sends a local broadcast tagged with an ACTION code. The receiver registered in
 * onCreate dismisses the progress dialog, shows any error and calls refresh. refresh rebuilds the
 * checkboxes from SharedPreferences and the static BaseActivity.userData. onPause compares the CMS
 * server and test-server flag with their values at creation and reroutes the app when either
 * changed.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.ResourceClient;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.PayType;
import ru.evtetra.mobile.objects.UserAuthData;
import ru.evtetra.mobile.objects.UserData;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.utils.UpdateHelper;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Log tag used when the auto cash-out request fails.
     */
    private static final String TAG = "ru.evtetra.mobile.activities.SettingsActivity";

    /**
     * Dialog id passed to showDialog, onCreateDialog and onPrepareDialog.
     */
    private static final int DIALOG_AUTO_CASH_OUT = 0;
    /**
     * Codes carried in the ACTION extra; the receiver switches on them, and an intent without the
     * extra reads as -1 and is ignored.
     */
    private static final int ACTION_REFRESH_SCREEN = 0;
    private static final int ACTION_REFRESH_AUTO_CASH_OUT = 2;
    private static final int ACTION_REFRESH_NOTIF = 3;
    private static final String EXTRA_AUTO_CASH_RESULT = "extra_auto_cash_result";
    private static final String EXTRA_AUTO_CASH_AMOUNT = "extra_auto_cash_amount";
    private static final String EXTRA_AUTO_CASH_ERROR = "extra_auto_cash_error";
    private static final String EXTRA_NOTIF_SET_RESULT = "extra_notif_set_result";
    private static final String EXTRA_NOTIF_SET_ERROR = "extra_notif_set_error";
    /**
     * Used both as the broadcast action the tasks send and as the action the receiver's filter
     * matches.
     */
    private static final String INTENT_FILTER = "ru.evtetra.mobile.activities.INTENT_FILTER";
    private static final String ACTION = "action";
    /**
     * Values sent to the server as the notification setting; NotifSetter maps NOTIF_ON back to
     * true when it stores the preference.
     */
    private static final String NOTIF_ON = "on";
    private static final String NOTIF_OFF = "off";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate to re-show the progress
     * dialog and keep the pending flag.
     */
    private static final String STATE_PROGRESS = "state_progress";
    private static final String STATE_PROGRESS_MESSAGE = "state_progress_message";
    private static final String STATE_AUTO_CASH_OUT_PENDING = "state_auto_cash_out_pending";

    /**
     * Target auto cash-out state of the request in flight. It is true when enabling through the
     * dialog and false when the checkbox turns it off. On success the receiver copies it into
     * userData.
     */
    private boolean mAutoCashOutPending = false;
    private static final String EXTRA_SBORKA_INFO = "extra_sborka";

    /**
     * Server parameter names for the three notification topics. NotifSetter.onPostExecute maps
     * each to its own preferences key.
     */
    private static final String NOTIF_PARAM_ACTIONS = "actions";
    private static final String NOTIF_PARAM_DRAWS = "draws";
    private static final String NOTIF_PARAM_PRIZES = "prizes";

    /**
     * Amount field inside the auto cash-out dialog. It is set in onPrepareDialog and read by the
     * OK handler and AutoCashOutSetter.onPreExecute, so it is null until the dialog has been shown
     * once.
     */
    private EditText mAutoCashOutText;
    private Preference mWallet;
    private Preference mAutoCashOutValue;
    private CheckBoxPreference mAutoCashOut;
    private Preference mGuide;
    private Preference mCheckUpdate;
    private Preference mCheckUpdateTest;
    private CheckBoxPreference mSounds;
    private Preference mAbout;

    private BroadcastReceiver mReceiver;
    private IntentFilter mFilter;

    private CheckBoxPreference mNotifPromo;
    private CheckBoxPreference mNotifMyDraws;
    private CheckBoxPreference mNotifWins;

    /**
     * One progress dialog shared by both setter tasks and dismissed by the receiver.
     */
    private ProgressDialog progressDialog;
    /**
     * Last progress text, kept so onSaveInstanceState can restore the same message.
     */
    private String mProgressMessage;
    /**
     * CMS server value read before onCreate overwrites it with "production"; onPause compares
     * against this copy.
     */
    private String mCmsServer;

    /**
     * Menu entry this screen corresponds to.
     */
    public BaseActivity.EvtetraMenuItem getMenuItemType() {
        return BaseActivity.EvtetraMenuItem.SETTINGS;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait before super.onCreate; tablets keep free rotation.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        if (savedInstanceState != null) {
            // Restored early so a result broadcast after recreation still applies the intended
            // on/off state.
            mAutoCashOutPending = savedInstanceState.getBoolean(STATE_AUTO_CASH_OUT_PENDING, false);
        }
        setTheme(R.style.SettingsTheme);

        initActionBar();

        // The root group is needed to remove entries that must not appear.
        PreferenceGroup root = (PreferenceGroup) findPreference("pref_root");
        mCheckUpdateTest = findPreference("pref_check_update_test");
        mAutoCashOut = (CheckBoxPreference) findPreference("pref_auto_cash_out");
        mAutoCashOutValue = findPreference("pref_auto_cash_out_value");
        mGuide = findPreference("pref_guide");
        mCheckUpdate = findPreference("pref_update");
        mSounds = (CheckBoxPreference) findPreference("pref_sounds");
        mAbout = findPreference("pref_about");
        mWallet = findPreference("pref_wallet");
        mNotifPromo = (CheckBoxPreference) findPreference("pref_notif_promo");
        mNotifMyDraws = (CheckBoxPreference) findPreference("pref_notif_my_draws");
        mNotifWins = (CheckBoxPreference) findPreference("pref_notif_wins");

        // The old server value is captured before it is forced to "production". If it was
        // something else, the first onPause sees a mismatch and sends the app through the splash
        // screen.
        mCmsServer = LocalPersistence.getCMSServer(this);
        LocalPersistence.setCMSServer(this, "production");
        // The test section is always removed, so mCheckUpdateTest is kept only as a listener
        // target.
        root.removePreference(findPreference("pref_test"));
        Clicker c = new Clicker();
        mCheckUpdateTest.setOnPreferenceClickListener(c);
        mAutoCashOut.setOnPreferenceClickListener(c);
        mGuide.setOnPreferenceClickListener(c);
        mCheckUpdate.setOnPreferenceClickListener(c);
        mSounds.setOnPreferenceClickListener(c);
        mAbout.setOnPreferenceClickListener(c);
        mAutoCashOutValue.setOnPreferenceClickListener(c);
        mNotifPromo.setOnPreferenceClickListener(c);
        mNotifMyDraws.setOnPreferenceClickListener(c);
        mNotifWins.setOnPreferenceClickListener(c);

        // Without saved login data the wallet and notification sections are hidden, since both
        // need an account on the server.
        UserAuthData userAuthData = (UserAuthData) LocalPersistence.readObjectFromFile(this, "UserAuthData");

        if (userAuthData == null) {
            root.removePreference(findPreference("pref_wallet"));
            root.removePreference(findPreference("pref_notif"));
        }

        // Not cancelable, so the user cannot dismiss it while a request runs; only the receiver
        // closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.bg_progress));
        progressDialog.setCancelable(false);

        // Re-shows the dialog if it was visible when the activity was recreated, so a running
        // task's spinner is not lost.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_PROGRESS, false)) {
            progressDialog.setMessage(mProgressMessage = savedInstanceState.getString(STATE_PROGRESS_MESSAGE));
            progressDialog.show();
        }
        // The wallet stays disabled until both login data and user data exist. When only userData
        // is missing, UserLoader fetches it and its ACTION_REFRESH_SCREEN broadcast reaches
        // refresh, which enables the wallet.
        if (getAuthData() == null || BaseActivity.userData == null) {
            mWallet.setEnabled(false);
            if (getAuthData() != null) {
                new UserLoader().execute();
            }
        }

        // Test-server flag at creation; onPause compares against it to detect a server switch made
        // from this screen.
        startServerState = Client.isTestServer(SettingsActivity.this);
        refresh();
        mFilter = new IntentFilter(INTENT_FILTER);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                // Every task result funnels through here on the main thread, so UI updates happen
                // in one place.
                switch (i.getIntExtra(ACTION, -1)) {
                    case ACTION_REFRESH_SCREEN: {
                        refresh();
                        break;
                    }
                    case ACTION_REFRESH_AUTO_CASH_OUT: {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The amount echoes what AutoCashOutSetter sent. For example, enabling
                        // with 500 succeeds and stores 500 with autopayment true. A failure leaves
                        // userData untouched, so the next refresh puts the checkbox back to the
                        // old state.
                        boolean res = i.getBooleanExtra(EXTRA_AUTO_CASH_RESULT, false);
                        int amount = i.getIntExtra(EXTRA_AUTO_CASH_AMOUNT, 0);
                        if (res) {
                            BaseActivity.userData.setAutoAmount(amount);
                            BaseActivity.userData.setAutopayment(mAutoCashOutPending);
                        } else {
                            String message = i.getStringExtra(EXTRA_AUTO_CASH_ERROR);
                            if (message == null) {
                                message = "К сожалению, при сохранении настроек произошла ошибка. Попробуйте повторить попытку позже.";
                            }
                            // Error dialogs are shown only while the activity is resumed;
                            // otherwise the error is dropped and only refresh runs.
                            if (isRunning)
                                new AlertDialog.Builder(SettingsActivity.this).setTitle("Ошибка").setMessage(message)
                                        .setPositiveButton("Закрыть", null).show();
                        }
                        refresh();
                        break;
                    }
                    case ACTION_REFRESH_NOTIF: {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        boolean notifRes = i.getBooleanExtra(EXTRA_NOTIF_SET_RESULT, false);
                        // Preferences were written in NotifSetter only on success. On failure,
                        // refresh re-reads the old stored value and the checkbox flips back.
                        if (!notifRes) {
                            String message = i.getStringExtra(EXTRA_NOTIF_SET_ERROR);
                            if (message == null) {
                                message = "К сожалению, при сохранении настроек произошла ошибка. Попробуйте повторить попытку позже.";
                            }
                            if (isRunning)
                                new AlertDialog.Builder(SettingsActivity.this).setTitle("Ошибка").setMessage(message)
                                        .setPositiveButton("Закрыть", null).show();
                        }
                        refresh();
                        break;
                    }

                }
            }
        };
        // The receiver stays registered until onDestroy, so task results broadcast while the
        // screen is paused still arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mFilter);
    }

    /**
     * Настройка тулбара; на версиях ниже 21 под ним добавляется тень.
     */
    private void initActionBar() {
        // the toolbar is inserted into the root layout that holds the preference list
        LinearLayout llRoot = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        // Inflated without attaching so it can be inserted at index 0, above the list. On
        // pre-Lollipop the shadow view goes at index 1, directly under it.
        Toolbar toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, llRoot, false);
        toolbar.setTitleTextAppearance(this, R.style.ActionBar_TitleTextStyle_Evtetra);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        llRoot.addView(toolbar, 0);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            View toolbarShadowView = LayoutInflater.from(this).inflate(R.layout.toolbar_shadow_view, llRoot, false);
            llRoot.addView(toolbarShadowView, 1);
        }
        // Back arrow in the toolbar simply closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        // By the time a click listener runs, the checkbox has already flipped itself. Cancel, the
        // negative button and a rejected amount restore it to the state held in userData, which is
        // read each time, since showDialog reuses the built dialog for later calls.
        switch (id) {
            case DIALOG_AUTO_CASH_OUT: {
                dialog = new AlertDialog.Builder(this).setTitle("Авто-перечисление")
                        .setView(getLayoutInflater().inflate(R.layout.dialog_auto_cash, null))
                        .setPositiveButton("ОК", new DialogInterface.OnClickListener() {
                            // Both a non-numeric entry (NumberFormatException) and a zero or
                            // negative amount land in the catch block. For example, entering "0"
                            // restores the checkbox from userData and shows the invalid-amount
                            // error.
                            @Override public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    mAutoCashOutPending = true;
                                    int autoAMount = Integer.parseInt(mAutoCashOutText.getText().toString());
                                    if (autoAMount <= 0) {
                                        throw new IllegalArgumentException();
                                    }
                                    // The task reads the same text field again in onPreExecute, so
                                    // the amount validated here is the one sent.
                                    new AutoCashOutSetter().execute();
                                } catch (Exception e) {
                                    if (isRunning){
                                        mAutoCashOut.setChecked(BaseActivity.userData.isAutopayment());
                                        new AlertDialog.Builder(SettingsActivity.this).setTitle("Ошибка")
                                            .setMessage("Неверная сумма для автоматического перечисления")
                                            .setPositiveButton("Закрыть", null).show();
                                    }
                                }
                            }
                        }).setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                            // Cancel reverts the checkbox so it does not stay checked without a
                            // server change.
                            @Override public void onClick(DialogInterface dialog, int which) {
                                mAutoCashOut.setChecked(BaseActivity.userData.isAutopayment());
                            }
                        }).create();
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                        mAutoCashOut.setChecked(BaseActivity.userData.isAutopayment());
                    }
                });
                break;
            }
        }
        return dialog;
    }

    /**
     * isRunning is true from onResume to onPause and gates every error dialog raised from
     * callbacks.
     */
    private boolean startServerState = false;
    private boolean isRunning = true;

    /**
     * Runs on each showDialog, so the field always starts with the current amount from userData.
     * It also refreshes the reference to the field, which the OK handler and AutoCashOutSetter
     * read.
     */
    @Override protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        switch (id) {
            case DIALOG_AUTO_CASH_OUT: {
                mAutoCashOutText = (EditText) dialog.findViewById(R.id.auto_cash_out);
                mAutoCashOutText.setText(String.valueOf(BaseActivity.userData.getAutoAmount()));
                break;
            }
        }
    }

    /**
     * checkForCrashes runs before the activity is marked as running.
     */
    @Override protected void onResume() {
        super.onResume();
        checkForCrashes();
        isRunning = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The check runs on every pause, including leaving for Guide or About. A CMS server change
        // drops login and cached data, resets CMS resources and restarts from the splash screen. A
        // test-server switch instead clears login and opens the main and login screens.
        if (!LocalPersistence.getCMSServer(SettingsActivity.this).equals(mCmsServer)) {
            BaseActivity.clearAuthData(this);
            BaseActivity.clearData();
            CMSR.reset(this);
            SplashActivity.display(this);
        } else if (startServerState != Client.isTestServer(SettingsActivity.this)) {
            BaseActivity.clearAuthData(this);
            BaseActivity.clearData();
            MainActivity.display(this);
            LoginActivity.display(this, "BuyTicket");
        }
        isRunning = false;
    }

    @Override
    protected void onDestroy() {
        // Matches the registration at the end of onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Rebuilds the screen from stored state instead of trusting checkbox clicks. Missing
     * preference keys default to on. The wallet part is skipped until both login data and userData
     * exist. A zero amount gives an empty summary, and a positive amount is formatted with the
     * grouping pattern "%,d".
     */
    private void refresh() {
        SharedPreferences prefs = LocalPersistence.getPreferences(this);
        mSounds.setChecked(prefs.getBoolean("ru.evtetra.mobile.pref.sounds", true));
        if (getAuthData() != null && BaseActivity.userData != null) {
            mWallet.setEnabled(true);
            mAutoCashOut.setChecked(BaseActivity.userData.isAutopayment());
            if (BaseActivity.userData.getAutoAmount() > 0) {
                mAutoCashOutValue.setSummary(NumberFormatter.formatMoney("%,d", BaseActivity.userData.getAutoAmount()));
            } else {
                mAutoCashOutValue.setSummary("");
            }
        }
        mNotifPromo.setChecked(prefs.getBoolean("ru.evtetra.mobile.pref.push_promo", true));
        mNotifMyDraws.setChecked(prefs.getBoolean("ru.evtetra.mobile.pref.push_my_draws", true));
        mNotifWins.setChecked(prefs.getBoolean("ru.evtetra.mobile.pref.push_wins", true));
    }

    /**
     * Отобразить экран настроек.
     *
     * @param act текущий экран.
     */
    public static void display(Activity act) {
        Intent intent = new Intent(act.getApplicationContext(), SettingsActivity.class);
        act.startActivity(intent);
        MixpanelHelper.track(new MixpanelHelper.Event("SettingsList"));
    }

    protected String getActivityTitle() {
        return "Настройки";
    }

    /**
     * Reads the saved login object from file on every call, so logging out elsewhere is seen at
     * once; it returns null when no one is logged in.
     */
    public UserAuthData getAuthData() {
        return (UserAuthData) LocalPersistence.readObjectFromFile(this, "UserAuthData");
    }

    private void checkForCrashes() {
    }

    private void checkForUpdates() {
    }

    /**
     * Every listened preference is handled here. Branches that create no analytics event pass null
     * to MixpanelHelper.track. Returning true marks the click as handled.
     */
    private class Clicker implements Preference.OnPreferenceClickListener {
        @Override public boolean onPreferenceClick(Preference preference) {
            SharedPreferences prefs = LocalPersistence.getPreferences(SettingsActivity.this);
            MixpanelHelper.Event mixpanelEvent = null;
            if (preference == mCheckUpdateTest) {
                checkForUpdates();
            } else if (preference == mAutoCashOut) {
                // If auto cash-out is currently on, the click turns it off at once with the stored
                // amount. Otherwise it opens the amount dialog, which starts the request only on a
                // valid OK.
                if (BaseActivity.userData.isAutopayment()) {
                    mAutoCashOutPending = false;
                    new AutoCashOutSetter().execute();
                } else {
                    showDialog(DIALOG_AUTO_CASH_OUT);
                }
                // By now the checkbox has already flipped, so isChecked reports the state the user
                // asked for.
                mixpanelEvent = new MixpanelHelper.Event("SettingsTransferAuto").addToggle(mAutoCashOut.isChecked());

            } else if (preference == mAutoCashOutValue) {
                // Edits the amount through the same dialog. OK sets the pending flag to true, so
                // the request also enables auto cash-out.
                showDialog(DIALOG_AUTO_CASH_OUT);
            } else if (preference == mGuide) {
                GuideActivity.display(SettingsActivity.this);
                mixpanelEvent = new MixpanelHelper.Event("SettingsTour");

            } else if (preference == mCheckUpdate) {
                UpdateHelper.checkVersion(true);
            } else if (preference == mSounds) {
                // Sounds are stored locally only; the stored value is inverted and written
                // asynchronously with apply.
                boolean isOn = !prefs.getBoolean("ru.evtetra.mobile.pref.sounds", true);
                prefs.edit().putBoolean("ru.evtetra.mobile.pref.sounds", isOn).apply();
                mixpanelEvent = new MixpanelHelper.Event("SettingsSound").addToggle(isOn);
            } else if (preference == mAbout) {
                AboutApplicationActivity.display(SettingsActivity.this);
                mixpanelEvent = new MixpanelHelper.Event("SettingsAbout");
            } else if (preference == mNotifPromo) {
                // The target state is the inverse of the stored value, not the checkbox. For
                // example, with no stored key the value reads true, promoOn becomes false, and
                // "actions"=off is sent. The preference is written only after the server accepts.
                boolean promoOn = !prefs.getBoolean("ru.evtetra.mobile.pref.push_promo", true);
                new NotifSetter(NOTIF_PARAM_ACTIONS, promoOn ? NOTIF_ON : NOTIF_OFF).execute();
                mixpanelEvent = new MixpanelHelper.Event("SettingsPushAction").addToggle(promoOn);

            } else if (preference == mNotifMyDraws) {
                boolean myDrawsOn = !prefs.getBoolean("ru.evtetra.mobile.pref.push_my_draws", true);
                new NotifSetter(NOTIF_PARAM_DRAWS, myDrawsOn ? NOTIF_ON : NOTIF_OFF).execute();
                mixpanelEvent = new MixpanelHelper.Event("SettingsPushDraw").addToggle(myDrawsOn);

            } else if (preference == mNotifWins) {
                boolean winsOn = !prefs.getBoolean("ru.evtetra.mobile.pref.push_wins", true);
                new NotifSetter(NOTIF_PARAM_PRIZES, winsOn ? NOTIF_ON : NOTIF_OFF).execute();
                mixpanelEvent = new MixpanelHelper.Event("SettingsPushWin").addToggle(winsOn);
            }
            MixpanelHelper.track(mixpanelEvent);
            return true;
        }
    }

    /**
     * The home item closes the screen like the toolbar arrow.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Sends the auto cash-out flag and amount to the server and reports the outcome by broadcast,
     * not by touching the UI directly.
     */
    private class AutoCashOutSetter extends BaseTask<Void, Void, Boolean> {

        private int amount;
        private Client.NetworkException ne;

        @Override protected void onPreExecute() {
            super.onPreExecute();
            // When enabling, the amount comes from the dialog field the OK handler already
            // validated. When disabling, the amount already in userData is sent.
            if (mAutoCashOutPending) {
                amount = Integer.parseInt(mAutoCashOutText.getText().toString());
            } else {
                amount = BaseActivity.userData.getAutoAmount();
            }
            progressDialog.setMessage(mProgressMessage = "Сохраняем настройки...");
            progressDialog.show();
        }

        /**
         * Any exception counts as failure, but only a Client.NetworkException keeps its message.
         * Other errors reach the receiver without one and show the default text.
         */
        @Override protected Boolean work() {
            try {
                Client.getInstance(SettingsActivity.this).setAutoPayment(getAuthData(), mAutoCashOutPending, amount);
            } catch (Exception e) {
                Log.e(TAG, "Error while sending autopayment data! ");
                if (e instanceof Client.NetworkException) {
                    ne = (Client.NetworkException) e;
                }
                return false;
            }
            return true;
        }

        @Override protected void onPostExecute(Boolean res) {
            Intent intent = new Intent(INTENT_FILTER);
            intent.putExtra(ACTION, ACTION_REFRESH_AUTO_CASH_OUT);
            intent.putExtra(EXTRA_AUTO_CASH_AMOUNT, amount);
            intent.putExtra(EXTRA_AUTO_CASH_RESULT, res);
            if (ne != null) {
                intent.putExtra(EXTRA_AUTO_CASH_ERROR, ne.getMessage());
            }
            LocalBroadcastManager.getInstance(SettingsActivity.this).sendBroadcast(intent);
        }
    }

    /**
     * Sends one notification topic change to the server. It stores the new value in preferences
     * only when the server reports success.
     */
    private class NotifSetter extends BaseTask<Void, Void, Boolean> {

        Client.NetworkException exception;
        String param, value;
        Context context;

        public NotifSetter(String param, String value) {
            this.param = param;
            this.value = value;
            this.context = SettingsActivity.this;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(mProgressMessage = "Сохраняем настройки...");
            progressDialog.show();
        }

        @Override
        protected Boolean work() {
            try {
                // A false reply without an exception still counts as failure; the receiver then
                // shows the default error text.
                return Client.getInstance(context).setNotif(getAuthData(), param, value);
            } catch (Client.NetworkException e) {
                exception = e;
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                SharedPreferences prefs = LocalPersistence.getPreferences(context);
                // commit writes synchronously, so the refresh triggered by the broadcast below
                // already reads the new value.
                boolean on = value.equals(NOTIF_ON);
                if (param.equals(NOTIF_PARAM_ACTIONS)) {
                    prefs.edit().putBoolean("ru.evtetra.mobile.pref.push_promo", on).commit();
                } else if (param.equals(NOTIF_PARAM_DRAWS)) {
                    prefs.edit().putBoolean("ru.evtetra.mobile.pref.push_my_draws", on).commit();
                } else if (param.equals(NOTIF_PARAM_PRIZES)) {
                    prefs.edit().putBoolean("ru.evtetra.mobile.pref.push_wins", on).commit();
                }
            }
            Intent intent = new Intent(INTENT_FILTER);
            intent.putExtra(EXTRA_NOTIF_SET_RESULT, result);
            intent.putExtra(ACTION, ACTION_REFRESH_NOTIF);
            if (exception != null) {
                intent.putExtra(EXTRA_NOTIF_SET_ERROR, exception.getMessage());
            }
            LocalBroadcastManager.getInstance(SettingsActivity.this).sendBroadcast(intent);
        }
    }

    /**
     * Loads the user profile when login data exists but userData does not, then asks the screen to
     * refresh.
     */
    protected class UserLoader extends BaseTask<Void, Void, UserData> {

        /**
         * Left empty, so unlike the setter tasks this load shows no progress dialog.
         */
        @Override protected void onPreExecute() {
        }

        @Override protected UserData work() {
            UserData res = Client.getInstance(SettingsActivity.this).getUserInfo(getAuthData());
            // Payment types are attached only when the user info came back; a null result is
            // returned as is.
            List<PayType> payment = ResourceClient.getAvailablePayment(SettingsActivity.this);
            if (res != null) {
                res.setAvailablePayment(payment);
            }
            return res;
        }

        @Override protected void onPostExecute(UserData res) {
            // On a null result nothing is stored or broadcast, so the wallet entry stays disabled.
            if (res != null) {
                BaseActivity.userData = res;
                Intent i = new Intent(INTENT_FILTER);
                i.putExtra(ACTION, ACTION_REFRESH_SCREEN);
                LocalBroadcastManager.getInstance(SettingsActivity.this).sendBroadcast(i);
            }
        }
    }

    /**
     * Saves progress visibility, its message and the pending flag so onCreate can restore them
     * after recreation.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PROGRESS, progressDialog.isShowing());
        outState.putString(STATE_PROGRESS_MESSAGE, mProgressMessage);
        outState.putBoolean(STATE_AUTO_CASH_OUT_PENDING, mAutoCashOutPending);
    }
}
