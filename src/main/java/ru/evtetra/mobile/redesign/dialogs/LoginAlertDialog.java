/*
 * Shows an error title and description, either from strings the caller passes in or from a
 * registration error code. setError(String) maps the code through RegistrationError to a pair of
 * string resource ids, and any code it does not recognise falls back to ERROR. Both setError
 * overloads write to views bound in onCreate, so the dialog must be created first, and both then
 * call Helpers.doKeepDialog.
 */
package ru.evtetra.mobile.redesign.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.R;

import ru.evtetra.mobile.redesign.utils.Helpers;

public class LoginAlertDialog extends Dialog {

    public Activity activity;

    @BindView(R.id.title)
    TextView title;
    @BindView(ru.evtetra.mobile.R.id.description)
    TextView description;
    @BindView(ru.evtetra.mobile.R.id.close)
    TextView close;

    public LoginAlertDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ru.evtetra.mobile.R.layout.dialog_error);
        ButterKnife.bind(this);
        close.setOnClickListener(v -> dismiss());
    }

    /**
     * The title is shown as given, and the description is declared non-null.
     */
    public void setError(String title, @NonNull String description) {
        this.title.setText(title);
        this.description.setText(description);
        Helpers.doKeepDialog(this);
    }

    public void setError(String title) {
        // The resource ids go straight to setText(int), which looks up the strings. getErrorByCode
        // runs twice with the same code, so both calls return the same constant; for example,
        // "user.blocked" gives user_blocked and user_blocked_description.
        this.title.setText(RegistrationError.getErrorByCode(title).getTitle());
        this.description.setText(RegistrationError.getErrorByCode(title).getDescription());
        Helpers.doKeepDialog(this);
    }

    /**
     * Links each error code string to a title string id and a description string id. Several
     * constants share unknown_error_description as their description.
     */
    private enum RegistrationError {
        AUTH_WRONG("auth.wrong", ru.evtetra.mobile.R.string.auth_wrong,  ru.evtetra.mobile.R.string.unknown_error_description),
        USER_BLOCKED("user.blocked",  ru.evtetra.mobile.R.string.user_blocked,  ru.evtetra.mobile.R.string.user_blocked_description),
        LOGIN_NOT_PERMITTED("login.not.permitted",  ru.evtetra.mobile.R.string.login_not_permitted,  ru.evtetra.mobile.R.string.login_not_permitted_description),
        PHONE_REGION_BLOCKED("phone.region.blocked",  ru.evtetra.mobile.R.string.phone_region_blocked,  ru.evtetra.mobile.R.string.unknown_error_description),
        PHONE_EXISTS("phone.exists",  ru.evtetra.mobile.R.string.phone_exists_error,  ru.evtetra.mobile.R.string.phone_exists_description_error),
        PHONE_NOT_VALID("phone.not.valid",  ru.evtetra.mobile.R.string.phone_not_valid,  ru.evtetra.mobile.R.string.unknown_error_description),
        EMAIL_EXISTS("email.exists",  ru.evtetra.mobile.R.string.email_exists_error,  ru.evtetra.mobile.R.string.email_exists_description_error),
        USER_LOGIN_EXISTS("user_login.exists", ru.evtetra.mobile.R.string.user_login_exists,  ru.evtetra.mobile.R.string.unknown_error_description),
        REGISTRATION_NOT_PERMITTED("registration.not.permitted",  ru.evtetra.mobile.R.string.registration_not_permitted,  ru.evtetra.mobile.R.string.unknown_error_description),
        /**
         * The fallback that getErrorByCode returns for any code it does not list.
         */
        ERROR("", ru.evtetra.mobile.R.string.unknown_error, ru.evtetra.mobile.R.string.unknown_error_description);

        protected String error;
        protected Integer title;
        protected Integer description;

        RegistrationError(String error, Integer title, Integer description) {
            this.error = error;
            this.title = title;
            this.description = description;
        }

        public Integer getTitle() {
            return title;
        }

        public String getError() {
            return error;
        }

        public Integer getDescription() {
            return description;
        }

        /**
         * Compares code exactly, including case, with literals that repeat each constant's error
         * field, so "Auth.Wrong" gives ERROR. A new constant also needs a case here, or its code
         * falls through to ERROR. A null code makes the string switch throw NullPointerException.
         */
        public static RegistrationError getErrorByCode(String code) {
            RegistrationError e;
            switch (code) {
                case "auth.wrong":
                    e = AUTH_WRONG;
                    break;
                case "user.blocked":
                    e = USER_BLOCKED;
                    break;
                case "login.not.permitted":
                    e = LOGIN_NOT_PERMITTED;
                    break;
                case "phone.region.blocked":
                    e = PHONE_REGION_BLOCKED;
                    break;
                case "phone.exists":
                    e = PHONE_EXISTS;
                    break;
                case "phone.not.valid":
                    e = PHONE_NOT_VALID;
                    break;
                case "email.exists":
                    e = EMAIL_EXISTS;
                    break;
                case "user_login.exists":
                    e = USER_LOGIN_EXISTS;
                    break;
                case "registration.not.permitted":
                    e = REGISTRATION_NOT_PERMITTED;
                    break;
                default:
                    e = ERROR;
                    break;

            }
            return e;
        }
    }

}
