/*
 * Registration screen that collects a login, password, email and phone number, checks each field
 * after typing pauses, and submits them to the server in a background task. On a fresh start it
 * loads country phone codes from the server. The chosen code sits in a serializable observable,
 * which feeds the phone field's NumberTextWatcher and the phone-length check. Each check stores a
 * per-field flag in validationFlags and then recomputes whether the register button works. Intent
 * extras from a social login prefill fields and pick the social registration call, and the
 * resulting auth data is returned to the caller.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.PhoneCode;
import ru.evtetra.mobile.objects.UserAuthData;
import ru.evtetra.mobile.utils.AppsFlyerHelper;
import ru.evtetra.mobile.utils.Logger;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.NumberTextWatcher;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements TextWatcher itself so that any keystroke in the four input fields can grey out the
 * register button until the debounced checks run again.
 */
public class RegisterActivity extends BaseActivity implements TextWatcher {

    private static final String LOG_ACTION = "registration";
    /**
     * Bundle keys for the selected country code holder and the loaded code list, written in
     * onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_CODE = "RegisterActivity_state_code";
    private static final String STATE_CODES = "RegisterActivity_state_codes";
    private ProgressDialog dialog;
    private Button btnRegistration;
    private EditText login;
    private EditText mail;
    private EditText phone;
    private EditText password;
    private View mContainer;
    private TextView mCodes;
    private ArrayList<PhoneCode> mCountryCodes;
    /**
     * Holds the selected country code and notifies observers on each setCode; its code stays null
     * until a list is loaded or restored.
     */
    private PhoneCodeObservable mCurrentCode;
    /**
     * Debounce delay in milliseconds, so each field is checked one second after the user stops
     * typing.
     */
    public static final int CHECK_TIMEOUT = 1000;
    private static final String INTENT_SOCIAL_TOKEN = "socialToken";
    private static final String INTENT_SOCIAL_NETWORK = "socialNetwork";
    private static final String INTENT_SOCIAL_INFO = "socialinfo";
    private String socialToken;
    private SocialNetworks socialNetwork;
    /**
     * Case-insensitive, anchored at both ends: Latin or Cyrillic letters and digits, up to 28
     * characters; the empty string also matches.
     */
    public static final Pattern loginPattern = Pattern.compile("^[a-zа-я0-9]{0,28}$", Pattern.CASE_INSENSITIVE);
    /**
     * Not anchored and used with find(), so any input that contains a digit, dot or dash somewhere
     * passes this part of the phone check.
     */
    public static final Pattern phonePattern = Pattern.compile("[\\\\+]?[0-9.-]+", Pattern.CASE_INSENSITIVE);
    /**
     * The local part allows only letters, digits and dots; the domain is either a bracketed
     * four-number address or dot-separated labels ending in a letter-only suffix of two or more
     * characters.
     */
    public static final Pattern emailPattern = Pattern.compile("^[a-zA-Z0-9.]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$");
    /**
     * Only fields whose check has already run have an entry, and the button logic ANDs only the
     * entries present.
     */
    private Map<EditText, Boolean> validationFlags;

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return null;
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initActionBar();
        hideSideMenu();
        ((TextView)findViewById(R.id.tvWarning)).setText(Html.fromHtml("Регистрация в системе означает ваше согласие с <u><b>условиями договора</b></u>"));
        // java.util.Observable is not Serializable, so only mCode survives a restore; the observer
        // list starts empty and the watcher below is registered again on every creation.
        if (savedInstanceState == null) {
            mCurrentCode = new PhoneCodeObservable();
        } else {
            mCurrentCode = (PhoneCodeObservable) savedInstanceState.getSerializable(STATE_CODE);
        }
        mContainer = findViewById(R.id.activity_register_container);
        mCodes = (TextView) findViewById(R.id.activity_register_country);
        login = ((EditText) findViewById(R.id.txtLogin));
        password = ((EditText) findViewById(R.id.txtPassword));
        mail = ((EditText) findViewById(R.id.txtEmail));
        phone = ((EditText) findViewById(R.id.txtPhone));
        // наблюдатель поля телефона, следит за выбранным кодом страны
        NumberTextWatcher textWatcher = new NumberTextWatcher();
        // The watcher receives each newly set PhoneCode through notifyObservers, so it follows
        // country changes as well as the user's typing.
        mCurrentCode.addObserver(textWatcher);
        phone.addTextChangedListener(textWatcher);
        CMSR.placeDrawable(findViewById(R.id.ivTriangleBlack), R.string.cms_ui_game_arrow_bottom);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Ожидание ответа сервера...");
        dialog.setCancelable(false);
        dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.bg_progress));
        btnRegistration = (Button) findViewById(R.id.btnRegistration);
        btnRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a new task; the progress dialog cannot be cancelled, which
                // blocks further clicks while a request is running.
                new RegisterTask().execute();
            }
        });
        findViewById(R.id.tvWarning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgreementWebActivity.display(RegisterActivity.this);
            }
        });

        // Both values stay null for plain registration; RegisterTask.work picks the endpoint from
        // whether the token is present.
        socialToken = getIntent().getStringExtra(INTENT_SOCIAL_TOKEN);
        socialNetwork = (SocialNetworks) getIntent().getSerializableExtra(INTENT_SOCIAL_NETWORK);

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(INTENT_SOCIAL_INFO)) {
            UserAuthData uad = (UserAuthData) getIntent().getSerializableExtra(INTENT_SOCIAL_INFO);
            // Skips both empty values and the literal text "null"; the getters must return
            // non-null strings, since equals is called on them directly.
            if (!uad.getMail().equals("null") && !uad.getMail().equals("")) {
                mail.setText(uad.getMail());
            }
            if (!uad.getMobile().equals("null") && !uad.getMobile().equals("")) {
                phone.setText(uad.getMobile());
            }
            if (!uad.getLogin().equals("null") && !uad.getLogin().equals("")) {
                login.setText(uad.getLogin());
            }
        }

        // On a restore with a saved list, the list is reused with the saved code and no network
        // call is made; if no list was saved it is fetched again.
        if (savedInstanceState == null) {
            new CountryCodeLoader().execute();
        } else {
            ArrayList<PhoneCode> codes = (ArrayList<PhoneCode>) savedInstanceState.getSerializable(STATE_CODES);
            if (codes != null) {
                onNewCodes(codes, mCurrentCode.mCode);
            } else {
                new CountryCodeLoader().execute();
            }
            // The container is shown right away on a restore, even while a reload is still
            // pending.
            mContainer.setVisibility(View.VISIBLE);
        }

        // Created after the prefill setText calls but before the listeners are attached, so
        // prefilled values are not checked until they are edited.
        validationFlags = new HashMap<EditText, Boolean>();
        // With login, password or email empty this disables the button without touching the phone
        // code, which may still be null here.
        checkRefreshRegisterButtonState();
        login.addTextChangedListener(this);
        password.addTextChangedListener(this);
        phone.addTextChangedListener(this);
        mail.addTextChangedListener(this);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //Setting up watchers
        setupLoginCheck();
        setupPasswordCheck();
        setupEmailCheck();
        setupPhoneCheck();
    }

    private void setupLoginCheck() {
        // debounce emits on a background scheduler, so observeOn moves results back to the main
        // thread before views and the flags map are touched.
        RxTextView.textChangeEvents(login)
                .debounce(CHECK_TIMEOUT, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TextViewTextChangeEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(TextViewTextChangeEvent textViewTextChangeEvent) {
                        Matcher matcher = loginPattern.matcher(login.getText().toString());
                        boolean isLoginValid = matcher.find();
                        // An empty login clears the error and counts as valid, because emptiness
                        // is handled separately by checkRefreshRegisterButtonState.
                        if (!isLoginValid && !login.getText().toString().isEmpty()) {
                            login.setError(getResources().getString(R.string.check_register_login));
                            validationFlags.put(login, false);
                        } else {
                            login.setError(null);
                            validationFlags.put(login, true);
                        }
                        checkRefreshRegisterButtonState();
                    }
                });
    }

    private void setupPasswordCheck() {
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Removes itself first so the debounced subscription is created only once, on the
                // first password edit; until then password has no flag entry.
                password.removeTextChangedListener(this);
                RxTextView.textChangeEvents(password).debounce(CHECK_TIMEOUT, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<TextViewTextChangeEvent>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onNext(TextViewTextChangeEvent textViewTextChangeEvent) {
                                // Fails only when the password is non-empty and shorter than six
                                // characters: "abc12" (5) shows the error, while "abc123" (6) and
                                // "" pass.
                                if (password.getText().toString().length() < 6 && !password.getText().toString().isEmpty()) {
                                    password.setError(getResources().getString(R.string.check_register_password));
                                    validationFlags.put(password, false);
                                } else {
                                    password.setError(null);
                                    validationFlags.put(password, true);
                                }
                                checkRefreshRegisterButtonState();
                            }
                        });
            }
        });
    }

    private void setupEmailCheck() {
        RxTextView.textChangeEvents(mail).debounce(CHECK_TIMEOUT, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TextViewTextChangeEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(TextViewTextChangeEvent textViewTextChangeEvent) {
                        boolean isEmailVaild = isValidEmailAddress(mail.getText().toString());
                        if (!isEmailVaild && !mail.getText().toString().isEmpty()) {
                            mail.setError(getResources().getString(R.string.check_register_email));
                            validationFlags.put(mail, false);
                        } else {
                            mail.setError(null);
                            validationFlags.put(mail, true);
                        }
                        checkRefreshRegisterButtonState();
                    }
                });
    }

    public boolean isValidEmailAddress(String email) {
        Matcher m = emailPattern.matcher(email);
        if (email.contains("..")) {
            return false;
        }
        return m.matches();
    }

    private void setupPhoneCheck() {
        RxTextView.textChangeEvents(phone)
                .debounce(CHECK_TIMEOUT, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TextViewTextChangeEvent>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(TextViewTextChangeEvent textViewTextChangeEvent) {
                        // No check runs until a country code has been loaded or picked, so the
                        // phone flag stays unset until then.
                        if (mCurrentCode.mCode == null) {
                            return;
                        }
                        Matcher matcher = phonePattern.matcher(phone.getText().toString().replace(" ", ""));
                        boolean isPhoneValid = matcher.find();
                        // Removes dashes, plus signs and whitespace; dots remain and count toward
                        // the length.
                        String userPhone = phone.getText().toString().replaceAll("[\\-\\+\\s]", "");
                        int codeLength = (mCurrentCode.mCode.getCode() + "").length();
                        // The expected length is the national length plus the digits of the code.
                        // With code 7 and length 10, "+7 999 123-45-67" becomes "79991234567",
                        // which is 11 characters and valid.
                        boolean isLengthValid = userPhone.length() == (mCurrentCode.mCode.getLength() + codeLength);
                        // && binds tighter than ||, so the error shows when the pattern fails, or
                        // when the length is wrong and the field holds more than the bare code;
                        // "+7" alone leaves userPhone "7" and shows no error.
                        if (!isPhoneValid || !isLengthValid && userPhone.length() != codeLength) {
                            phone.setError(getResources().getString(R.string.check_register_phone));
                            validationFlags.put(phone, false);
                        } else {
                            phone.setError(null);
                            validationFlags.put(phone, true);
                        }
                        checkRefreshRegisterButtonState();
                    }
                });
    }

    private void checkRefreshRegisterButtonState() {
        boolean btnRegisterEnabled = true;
        // The button needs the login, password and email to be non-empty, and a phone that is more
        // than "+" plus the code. With code 7, "+7" has length 2 = 1 + 1, so the button stays off.
        if (!login.getText().toString().isEmpty() && !password.getText().toString().isEmpty()
                && !mail.getText().toString().isEmpty()
                && phone.getText().toString().replace(" ", "").length() != (mCurrentCode.mCode.getCode() + "").length() + 1) {
            // ANDs every flag recorded so far; one false entry keeps the button disabled.
            for (boolean flag : validationFlags.values()) {
                btnRegisterEnabled = btnRegisterEnabled && flag;
            }
        } else {
            btnRegisterEnabled = false;
        }
        // The enabled state shows only in the text color (black or gray), since the background is
        // set to white either way.
        btnRegistration.setClickable(btnRegisterEnabled);
        btnRegistration.setBackgroundColor(getResources().getColor(R.color.white));
        btnRegistration.setTextColor(getResources().getColor(btnRegisterEnabled ? R.color.black : R.color.gray_text_button));
    }

    @Override
    public String getActivityTitle() {
        return "Регистрация";
    }

    /**
     * The auth data extra is added only when non-null, and the network is sent only with a token;
     * the caller receives the result through CALL_REGISTER.
     */
    public static void display(Activity context, UserAuthData userData, String socialToken, SocialNetworks socialNetwork) {
        Intent i = new Intent(context, RegisterActivity.class);
        if (userData != null) {
            i.putExtra(INTENT_SOCIAL_INFO, userData);
        }
        if (socialToken != null) {
            i.putExtra(INTENT_SOCIAL_TOKEN, socialToken);
            i.putExtra(INTENT_SOCIAL_NETWORK, socialNetwork);
        }
        // CALL_REGISTER. On success the caller gets RESULT_OK with the "authData" extra.
        context.startActivityForResult(i, CALL_REGISTER);
        MixpanelHelper.track(new MixpanelHelper.Event("RegView"));
    }

    private static void display(Activity context, String socialToken, SocialNetworks socialNetwork) {
        display(context, null, socialToken, socialNetwork);
    }

    /**
     * The public entry for plain registration records an extra tracking event after the view event
     * sent by the full overload.
     */
    public static void display(Activity context) {
        display(context, null, null);
        MixpanelHelper.track(new MixpanelHelper.Event("RegPress"));
    }

    /**
     * Builds the picker from the names in list order, so the clicked index maps straight back into
     * codes.
     */
    private void onNewCodes(final ArrayList<PhoneCode> codes, final PhoneCode currentCode) {
        mCountryCodes = codes;
        final ArrayAdapter<String> counties = new ArrayAdapter<String>(this, R.layout.activity_register_country);
        for (final PhoneCode code : codes) {
            counties.add(code.getName());
        }
        final AlertDialog countryDialog = new AlertDialog.Builder(this).setAdapter(counties, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final PhoneCode code = codes.get(i);
                mCurrentCode.setCode(code);
                mCodes.setText(code.getName());
                // Choosing a country replaces the whole phone field with "+" and the new code,
                // dropping any digits already typed, then moves the cursor to the end.
                phone.setText("+" + code.getCode());
                phone.setSelection(phone.length());
            }
        }).create();
        mCodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryDialog.show();
            }
        });
        // Applying the default code also overwrites the phone field, including a number prefilled
        // from social info.
        mCurrentCode.setCode(currentCode);
        mCodes.setText(currentCode.getName());
        phone.setText("+" + currentCode.getCode());
        mContainer.setVisibility(View.VISIBLE);
    }

    private String getPhone() {
        // Keeps digits only: "+7 (999) 123-45" becomes "799912345".
        return phone.getText().toString().replaceAll("[^\\d]", "");
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putSerializable(STATE_CODE, mCurrentCode);
        // mCountryCodes is null if loading had not finished, and onCreate then fetches the list
        // again.
        state.putSerializable(STATE_CODES, mCountryCodes);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before any edit to the four fields, so the button is disabled at once and stays so
        // until the debounced checks call checkRefreshRegisterButtonState.
        btnRegistration.setTextColor(getResources().getColor(R.color.gray_text_button));
        btnRegistration.setClickable(false);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    private static class PhoneCodeObservable extends Observable implements Serializable {

        private PhoneCode mCode;

        public PhoneCodeObservable() {
        }

        public void setCode(PhoneCode code) {
            mCode = code;
            // setChanged is required before notifyObservers; without it Observable sends nothing
            // to the watcher.
            setChanged();
            notifyObservers(code);
        }

    }

    public static enum SocialNetworks {VK, FB}

    /**
     * Field values are read on the main thread in onPreExecute, and work then runs in the
     * background using the inherited client.
     */
    class RegisterTask extends ErrorHandlerTask<Void, Void, UserAuthData> {

        private String login;
        private String mail;
        private String password;
        private String phone;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
            login = RegisterActivity.this.login.getText().toString();
            mail = RegisterActivity.this.mail.getText().toString();
            password = RegisterActivity.this.password.getText().toString();
            phone = getPhone();
        }

        @Override
        protected UserAuthData work() throws Exception {
            UserAuthData authData = null;
            // With a token but a network that is neither VK nor FB, no call is made and null is
            // returned, which takes the failure branch.
            if (socialToken == null) {
                authData = client.register(login, password, mail, phone);
            } else if (socialNetwork == SocialNetworks.VK) {
                authData = client.registerVk(login, password, mail, phone, socialToken);
            } else if (socialNetwork == SocialNetworks.FB) {
                authData = client.registerFb(login, password, mail, phone, socialToken);
            }
            return authData;
        }

        @Override
        protected void onPostExecute(UserAuthData userAuthData) {
            super.onPostExecute(userAuthData);
            // Dismisses only while the activity is not finishing, because the task can complete
            // after the screen has started closing.
            if (dialog != null && dialog.isShowing() && !RegisterActivity.this.isFinishing()) {
                dialog.dismiss();
            }
            if (userAuthData != null) {
                // The returned data gets the entered email as its login and the digits-only phone
                // before being passed back.
                userAuthData.setLogin(mail);
                userAuthData.setMobile(phone);
                AppsFlyerHelper.initUserFlags(RegisterActivity.this, phone);
                Intent data = new Intent();
                data.putExtra("authData", userAuthData);
                // The caller receives RESULT_OK with the data under "authData"; on failure the
                // activity stays open for another attempt.
                RegisterActivity.this.setResult(RESULT_OK, data);
                Logger.logEvent(RegisterActivity.this, "auth", LOG_ACTION,
                        "confirmed", null);
                RegisterActivity.this.finish();
            } else {
                Logger.logEvent(RegisterActivity.this, "auth", LOG_ACTION,
                        "failed", null);
            }
        }
    }


    /**
     * Fetches the country code list. Runs on a fresh start, or on a restore when no list was
     * saved; otherwise a restored state reuses the saved list.
     */
    private class CountryCodeLoader extends BaseTask<Void, Void, List<PhoneCode>> {

        @Override
        protected List<PhoneCode> work() {
            // Runs in the background and asks the shared Client for the country code list.
            return Client.getInstance(RegisterActivity.this).getCountryCodes();
        }

        @Override
        protected void onPostExecute(List<PhoneCode> codes) {
            if (codes != null) {
                // The first entry becomes the default selection, so a non-null list must contain
                // at least one code.
                onNewCodes((ArrayList<PhoneCode>) codes, codes.get(0));
            } else {
                // Without a code list, phone entry cannot work, so the screen shows an error toast
                // and closes.
                showToast("Произошла ошибка.");
                finish();
            }
        }

    }

}
