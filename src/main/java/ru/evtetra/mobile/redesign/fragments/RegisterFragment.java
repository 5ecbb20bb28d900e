/*
 * Registration screen that collects a login, password, email and phone number with a country
 * dialing code, validates each field as it is typed, and sends the data to the register call.
 * onCreateView binds the views and builds the country adapter. It then loads countries into three
 * parallel lists (names, codes, digit lengths) and wires the clicks and validation streams. The
 * selected index number drives setPhoneField, which sets currentLength; both the phone check and
 * the submit button compare the phone text length with it. Registration replies go to
 * loginCallback, which hands success to the hosting activity or shows the errors. The host
 * activity is always cast to LoginActivity, which owns the spinner and the snack bar.
 */
package ru.evtetra.mobile.redesign.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.data.repositories.api.MainRepo;
import ru.evtetra.mobile.redesign.dialogs.LoginAlertDialog;
import ru.evtetra.mobile.redesign.kotlin.LoginActivity;
import ru.evtetra.mobile.redesign.kotlin.WebActivity;
import ru.evtetra.mobile.redesign.kotlin.fragments.BaseFragment;
import ru.evtetra.mobile.redesign.kotlin.models.auth.LoginResult;
import ru.evtetra.mobile.redesign.kotlin.models.auth.SocialRegData;
import ru.evtetra.mobile.redesign.kotlin.models.other.Countries;
import ru.evtetra.mobile.redesign.kotlin.models.other.Country;
import ru.evtetra.mobile.redesign.network.Api;
import ru.evtetra.mobile.redesign.network.EvtetraCallback;
import ru.evtetra.mobile.redesign.utils.PreferencesHelper;

/**
 * Optional arguments from newInstance pre-fill the email and login and carry a social token and
 * service name that registerUser attaches to the request.
 */
public class RegisterFragment extends BaseFragment {
    @BindView(R.id.login)
    EditText login;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.countryContainer)
    RelativeLayout countryContainer;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.country)
    TextView country;
    @BindView(R.id.ageOfAgree)
    CheckBox age;
    @BindView(R.id.agreement)
    TextView agreement;
    @BindView(R.id.submit)
    TextView mSubmit;
    @BindView(R.id.cli)
    View cli;
    @BindView(R.id.phone_code)
    TextView phoneCode;
    @BindView(R.id.snackBarContainer)
    RelativeLayout snackBarContainer;
    @BindView(R.id.loginConfirm)
    ImageView loginConfirm;
    @BindView(R.id.passwordConfirm)
    ImageView passwordConfirm;
    @BindView(R.id.emailConfirm)
    ImageView emailConfirm;
    @BindView(R.id.phoneConfirm)
    ImageView phoneConfirm;
    /**
     * Names for the picker dialog. Position i matches index i of countriesCodes and
     * countriesLengths because onSuccess appends to all three lists in one loop.
     */
    private ArrayAdapter<String> countriesNames;
    private ArrayList<Integer> countriesCodes = new ArrayList<>();
    private ArrayList<Integer> countriesLengths = new ArrayList<>();
    /**
     * Exact digit count the phone field needs for the selected country. It stays 0 until countries
     * load, so an empty phone field counts as valid before then.
     */
    private Integer currentLength = 0;
    /**
     * Index of the selected country in the three parallel lists. It is reset to 0 when countries
     * load and set by the picker dialog.
     */
    private Integer number = 0;
    /**
     * Set from the arguments; registerUser sends token and name only when both are non-null.
     */
    private String token = null;
    private String name = null;
    /**
     * Built once in onCreateView and reused for every register request.
     */
    private EvtetraCallback<LoginResult> loginCallback;
    @Inject
    MainRepo mainRepo;

    @Override
    public void inject() {
        super.inject();
        getComponent().inject(this);
    }

    /**
     * Arguments are attached only when data is non-null. With null data the token and name are
     * dropped too, so the fragment starts with empty fields and registers without social
     * parameters.
     */
    public static RegisterFragment newInstance(SocialRegData data, String token, String name) {
        RegisterFragment f = new RegisterFragment();
        if (data != null) {
            Bundle b = new Bundle();
            b.putSerializable("data", data);
            b.putString("token", token);
            b.putString("name", name);
            f.setArguments(b);
        }
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_register, container, false);
        ButterKnife.bind(this, v);
        // The adapter must exist before the country request below adds names to it and before the
        // picker dialog reads it.
        initCoutriesAdapter();
        // If the error list is empty, the activity completes auth. Otherwise each error opens its
        // own LoginAlertDialog (two errors give two dialogs), and the spinner turned on by
        // registerUser is turned off.
        loginCallback = new EvtetraCallback<LoginResult>(getActivity()) {
            @Override
            public void onSuccessfulResponse(Call<LoginResult> call, Response<LoginResult> response) {
                // The reply can arrive after the fragment has left its activity, and returning
                // here avoids casting a null activity.
                if (RegisterFragment.this.getActivity() == null) {
                    return;
                }
                LoginResult result = response.body();
                if (result.getErrors().size() == 0) {
                    ((LoginActivity) RegisterFragment.this.getActivity()).onSuccessfulAuth(result, true);
                } else {
                    for (int i = 0; i < result.getErrors().size(); i++) {
                        LoginAlertDialog dialog = new LoginAlertDialog(RegisterFragment.this.getActivity());
                        dialog.show();
                        dialog.setError(result.getErrors().get(i));
                    }
                    ((LoginActivity) RegisterFragment.this.getActivity()).disableSpinner();
                }
            }
        };
        ((LoginActivity) getActivity()).enableSpinner();
        // bindFragment ends this subscription at the matching lifecycle end event. The spinner
        // turned on above is turned off by onSuccess or onError.
        mainRepo.getAvailableCountries()
                .compose(RxLifecycleAndroid.bindFragment(lifecycle()))
                .subscribe(new DisposableSingleObserver<Countries>() {
                    @Override
                    public void onSuccess(Countries countries) {
                        // Appending in a single loop keeps names, codes and lengths aligned by
                        // index.
                        for (Country country : countries.getCountries()) {
                            countriesNames.add(country.getName());
                            countriesCodes.add(country.getDefCode());
                            countriesLengths.add(country.getLength());
                        }
                        // Selects the first country and applies its code prefix and length limit
                        // to the phone field.
                        number = 0;
                        setPhoneField();
                        Activity activity = getActivity();
                        if (activity != null) {
                            ((LoginActivity) getActivity()).disableSpinner();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the lists stay empty, so the submit click handler returns
                        // without sending anything.
                        Activity activity = getActivity();
                        if (activity != null) {
                            ((LoginActivity) activity).disableSpinner();
                        }
                    }
                });

        // Passed through Html.fromHtml, so any markup in the string resource is shown as styled
        // text.
        agreement.setText(Html.fromHtml(getString(R.string.accept_oferta)));
        // Tapping the agreement text opens the offer page in WebActivity with its header string as
        // the title.
        agreement.setOnClickListener(v1 -> WebActivity.Companion.display(getContext(), "https://m.lottery-app.example/page/dogovor_oferta", getString(R.string.oferta_header)));

        // The dialog lists countriesNames. Choosing position which stores it in number and
        // refreshes the code, the length limit and the cleared phone field.
        cli.setOnClickListener(view -> {
            AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
            builderSingle.setAdapter(countriesNames, (dialog, which) -> {
                number = which;
                setPhoneField();
            });
            builderSingle.show();
        });

        // Does nothing until countries have loaded, because number indexes countriesCodes.
        mSubmit.setOnClickListener(view -> {
            if (countriesCodes.isEmpty()) {
                return;
            }
            // The phone sent is the country code digits followed by the typed number with any plus
            // signs removed; code 7 and typed 9001234567 give 79001234567.
            registerUser(login.getText().toString(), email.getText().toString(), password.getText().toString(), String.valueOf(countriesCodes.get(number)) + phone.getText().toString().replace("+", ""));
        });

        // The pre-filled email and login set below go through these streams, so their indicators
        // update at once.
        setupObservables();
        // Token and name are read only when data is present, which matches newInstance attaching
        // all three together.
        if (getArguments() != null && getArguments().getSerializable("data") != null) {
            SocialRegData data = (SocialRegData) getArguments().getSerializable("data");
            // A null or empty email or login in the social data leaves the field as it is.
            if (data != null && data.getEmail() != null && data.getEmail().length() > 0) {
                email.setText(data.getEmail());
            }
            if (data != null && data.getLogin() != null && data.getLogin().length() > 0) {
                login.setText(data.getLogin());
            }
            token = getArguments().getString("token");
            name = getArguments().getString("name");
        }
        return v;
    }

    /**
     * Builds one chain per field. A length stream toggles the indicator's visibility and a
     * validity stream picks the correct or error image. A combined stream with focus shows a snack
     * bar once the field is left non-empty but invalid. The final combineLatest enables submit
     * only when login, password, email, phone and the age box are all valid, and it emits nothing
     * until every source has emitted at least once.
     */
    private void setupObservables() {
        Observable<Boolean> emailLengthObservable = RxTextView.textChanges(email)
                .map(inputText -> inputText.length() > 0)
                .distinctUntilChanged();
        // The icon shows while the field has focus or holds text. Focus is read only when the
        // length flag flips, since this stream emits only then.
        emailLengthObservable.subscribe(isValid -> emailConfirm.setVisibility(email.hasFocus() || (!email.hasFocus() && isValid) ? View.VISIBLE : View.GONE));

        // True only for text matching Patterns.EMAIL_ADDRESS. Because of distinctUntilChanged, the
        // image changes only when validity flips.
        Observable<Boolean> emailObservable = RxTextView.textChanges(email)
                .map(inputText -> isEmailValid(inputText) && inputText.length() > 0)
                .distinctUntilChanged();
        emailObservable.subscribe(isValid -> emailConfirm.setImageResource(isValid ? R.drawable.android_ui_registration_correct : R.drawable.android_ui_registration_error));

        Observable<Boolean> emailFocusObservable = RxView.focusChanges(email)
                .distinctUntilChanged();

        // True only when the field is non-empty, invalid and unfocused; typing abc and then
        // leaving the field shows the message. distinctUntilChanged stops repeats until the
        // condition turns false and true again.
        Observable.combineLatest(emailObservable, emailLengthObservable, emailFocusObservable,
                (emailValid, lengthValid, hasFocus) -> !emailValid && lengthValid && !hasFocus)
                .distinctUntilChanged()
                .subscribe(needToShowSnackBar -> showSnackBar(needToShowSnackBar, getString(R.string.incorrect_email_check_error)));

        //визуализация пароля
        Observable<Boolean> passwordLengthObservable = RxTextView.textChanges(password)
                .map(inputText -> inputText.length() > 0)
                .distinctUntilChanged();
        passwordLengthObservable.subscribe(isValid -> passwordConfirm.setVisibility(password.hasFocus() || (!password.hasFocus() && (isValid)) ? View.VISIBLE : View.GONE));

        // Six or more characters is valid, so five characters shows the error image.
        Observable<Boolean> passwordObservable = RxTextView.textChanges(password)
                .map(inputText -> inputText.length() >= 6)
                .distinctUntilChanged();

        passwordObservable.subscribe(isValid -> passwordConfirm.setImageResource(isValid ? R.drawable.android_ui_registration_correct : R.drawable.android_ui_registration_error));

        Observable<Boolean> passwordFocusObservable = RxView.focusChanges(password).distinctUntilChanged();

        Observable.combineLatest(passwordObservable, passwordLengthObservable, passwordFocusObservable,
                (passwordValid, lengthValid, hasFocus) -> !passwordValid && lengthValid && !hasFocus)
                .distinctUntilChanged()
                .subscribe(needToShowSnackBar -> showSnackBar(needToShowSnackBar, getString(R.string.password_must_consist_of_six_symbols)));

        //визуализация логина
        Observable<Boolean> loginObservable = RxTextView.textChanges(login)
                .map(inputText -> inputText.length() != 0)
                .distinctUntilChanged();

        // Login has a single stream: any non-empty text is valid, it sets both visibility and
        // image, and no snack bar is tied to it.
        loginObservable.subscribe(isValid -> {
            loginConfirm.setVisibility(login.hasFocus() || (!login.hasFocus() && (isValid)) ? View.VISIBLE : View.GONE);
            loginConfirm.setImageResource(isValid ? R.drawable.android_ui_registration_correct : R.drawable.android_ui_registration_error);
        });

        //визуализация телефона
        Observable<Boolean> phoneLengthObservable = RxTextView.textChanges(phone)
                .map(inputText -> inputText.length() > 0)
                .distinctUntilChanged();

        phoneLengthObservable.subscribe(isValid -> phoneConfirm.setVisibility(phone.hasFocus() || (!phone.hasFocus() && isValid) ? View.VISIBLE : View.GONE));

        // Compared with currentLength on each change. A country change clears the text, which
        // re-checks it against the new length.
        Observable<Boolean> phoneObservable = RxTextView.textChanges(phone)
                .map(inputText -> inputText.length() == currentLength)
                .distinctUntilChanged();

        phoneObservable.subscribe(isValid -> phoneConfirm.setImageResource(isValid ? R.drawable.android_ui_registration_correct : R.drawable.android_ui_registration_error));

        Observable<Boolean> phoneFocusObservable = RxView.focusChanges(phone).distinctUntilChanged();

        Observable.combineLatest(phoneObservable, phoneLengthObservable, phoneFocusObservable,
                (phoneValid, lengthValid, hasFocus) -> !phoneValid && lengthValid && !hasFocus)
                .distinctUntilChanged()
                .subscribe(needToShowSnackBar -> showSnackBar(needToShowSnackBar, getString(R.string.check_if_entered_number_is_correct)));

        //возраст
        Observable<Boolean> ageObservable = RxCompoundButton.checkedChanges(age)
                .distinctUntilChanged();

        //кнопка
        Observable.combineLatest(loginObservable, passwordObservable, emailObservable, phoneObservable, ageObservable,
                (loginValid, passwordValid, emailValid, phoneValid, ageChecked) -> loginValid && passwordValid && emailValid && phoneValid && ageChecked)
                .distinctUntilChanged()
                .subscribe(this::enableSubmit);
    }

    /**
     * Posts to the country view so the update runs on the UI thread, whatever thread calls it.
     */
    private void setPhoneField() {
        country.post(() -> {
            country.setText(countriesNames.getItem(number));
            String code = "+" + String.valueOf(countriesCodes.get(number));
            phoneCode.setText(code);
            // currentLength is set before the text is cleared, so the phone stream judges the
            // empty text against the new length.
            currentLength = countriesLengths.get(number);
            phone.setText("");
            phone.setSelection(0);
            // Caps input at the country's digit count; a length of 10 stops the eleventh digit.
            phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(currentLength)});
        });
    }

    /**
     * Enqueues the request and returns at once, and the reply goes to loginCallback. deviceId
     * comes from preferences and accept is always sent as true.
     */
    void registerUser(String username, String email, String password, String phone) {
        ((LoginActivity) getActivity()).enableSpinner();
        HashMap<String, String> params = new HashMap<>();
        params.put("deviceId", PreferencesHelper.getDeviceId());
        params.put("user_name", username);
        params.put("email", email);
        params.put("user_password", password);
        params.put("phone", phone);
        params.put("accept", "true");

        // The social fields are added only as a pair, never one without the other.
        if (token != null && name != null) {
            params.put("socialToken", token);
            params.put("socialServiceName", name);
        }

        Api.getService().register(params).enqueue(loginCallback);
    }

    /**
     * Enabled only when the combined flag is true and the phone length equals currentLength at the
     * moment of the call.
     */
    void enableSubmit(Boolean enable) {
        mSubmit.setEnabled(enable && phone.getText().length() == currentLength);
        mSubmit.setClickable(enable && phone.getText().length() == currentLength);
    }

    /**
     * Only true shows a message; the false value emitted when the condition clears does nothing.
     */
    void showSnackBar(Boolean needToShow, String text) {
        if (needToShow) {
            ((LoginActivity) getActivity()).showSnackBar(text);
        }
    }

    /**
     * Matches the whole text against the platform pattern, so an empty string or one with extra
     * text around an address fails.
     */
    boolean isEmailValid(CharSequence email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Creates the adapter empty, and the countries request fills it later. Each row is drawn with
     * a white background and black text in text1.
     */
    public void initCoutriesAdapter() {
        countriesNames = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.setBackgroundColor(Color.WHITE);
                ((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
                return view;
            }
        };
    }
}
