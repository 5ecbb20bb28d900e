/*
 * Lets the user set a new password with a confirmation code. On a fresh start (no saved state) it
 * asks the server to send a code for the "login" extra. The button checks the inputs and submits
 * the code and new password. On success it returns the new password to the caller under "pass"
 * with RESULT_OK and finishes. Both tasks use the dialog and progress views set up in onCreate, so
 * they may only be started after those fields are assigned.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.ViewHelper;

public class ResetPassActivity extends BaseActivity {

    private EditText edtCode, edtPass, edtRepeatPass;
    private ProgressDialog dialog;
    private View progress;

    @Override
    public BaseActivity.EvtetraMenuItem getMenuItemType() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_reset_pass);
        hideSideMenu();

        progress = findViewById(R.id.progress);

        edtCode = (EditText) findViewById(R.id.txtCode);
        ViewHelper.setViewBackStates(edtCode, R.color.black, R.color.black, R.color.hint);

        edtPass = (EditText) findViewById(R.id.txtNewsPass);
        ViewHelper.setViewBackStates(edtPass, R.color.black, R.color.black, R.color.hint);

        edtRepeatPass = (EditText) findViewById(R.id.txtRepeatPass);
        ViewHelper.setViewBackStates(edtRepeatPass, R.color.black, R.color.black, R.color.hint);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Подождите...");
        // The user cannot dismiss this dialog while the reset request runs; only
        // ResetPasswordTask.onPostExecute dismisses it.
        dialog.setCancelable(false);
        dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.bg_progress));

        String login = getIntent().getStringExtra("login");

        findViewById(R.id.btnResetPass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the code is trimmed, so the passwords are compared exactly as typed: " abc"
                // and "abc" do not match.
                String code = edtCode.getText().toString().trim();
                String pass = edtPass.getText().toString();
                String repeatPass = edtRepeatPass.getText().toString();

                if (check(code, pass, repeatPass)) {
                    new ResetPasswordTask(code, pass).execute();
                }

                // This event is tracked on every click, whether or not check passed and a task was
                // started.
                MixpanelHelper.track(new MixpanelHelper.Event("RecoveryChangePass"));

            }
        });

        // The code request runs only when there is no saved state. A rotation or other recreation
        // therefore does not send a second email.
        if (savedInstanceState == null) {
            new RequestResetPassTask(login).execute();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Puts an entry into the saved bundle, so after recreation onCreate gets a non-null bundle
        // and skips the code request.
        savedInstanceState.putBoolean("fake", true);
    }

    /**
     * Returns true only if the code is non-empty, the password is non-empty and both passwords are
     * equal. Otherwise it shows one message for the first failing rule and returns false. Example:
     * code "123", pass "abc", repeat "abd" reaches the mismatch dialog and returns false.
     */
    boolean check(String code, String pass, String repeatPass) {
        boolean flag = false;

        if (code.length() == 0) showToast("Введите код подтверждения");
        else if (pass.length() == 0) showToast("Пароль должен быть более 6 символов");
        else if (!pass.equals(repeatPass)) {
            AlertDialog.Builder h = new AlertDialog.Builder(this);
            h.setTitle("Введенные пароли не совпадают");
            h.setMessage("Проверьте правильность заполнения полей с новым паролем и повторите попытку.");
            h.setNegativeButton("Закрыть", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            h.create().show();
        } else return true;

        return flag;
    }

    @Override
    public String getActivityTitle() {
        return "Новый пароль";
    }

    public static void display(Activity context, String login) {
        Intent intent = new Intent(context, ResetPassActivity.class);
        intent.putExtra("login", login);
        // CALL_RESET_PASS: the caller must match it in onActivityResult to read the "pass" extra.
        context.startActivityForResult(intent, CALL_RESET_PASS);
        MixpanelHelper.track(new MixpanelHelper.Event("RecoveryView"));
    }

    /**
     * Submits the code and new password. While it runs, the blocking dialog is shown.
     */
    class ResetPasswordTask extends ErrorHandlerTask<Void, Void, Void> {

        private final String code;
        private final String pass;

        public ResetPasswordTask(String code, String pass) {
            this.code = code;
            this.pass = pass;
        }

        @Override
        protected Void work() throws Exception {
            client.resetPassword(code, pass);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
            // With an error, the activity stays open so the user can correct the inputs and try
            // again.
            if (error == null) {
                showToast("Пароль успешно изменен.");
                Intent extra = new Intent();
                // The result takes the password field's text at completion, not the pass field of
                // this task.
                extra.putExtra("pass", edtPass.getText().toString());
                setResult(Activity.RESULT_OK, extra);
                finish();
            }

        }
    }

    /**
     * Asks the server to send a confirmation code for the login. The inline progress view is
     * visible only while the request runs.
     */
    class RequestResetPassTask extends ErrorHandlerTask<Void, Void, Void> {

        private final String login;

        public RequestResetPassTask(String login) {
            this.login = login;
        }

        @Override
        protected Void work() throws Exception {
            client.requestResetPass(login);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.setVisibility(View.GONE);
            // This toast appears only when the request finished without an error.
            if (error == null)
                showToast("Код подтверждения смены пароля успешно отправлен на ваш email. " +
                        "Если вы не получите письмо c кодом в течение 10 минут, пожалуйста, повторите попытку.");

        }
    }
}
