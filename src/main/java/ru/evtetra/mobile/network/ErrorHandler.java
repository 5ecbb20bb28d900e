/*
 * Turns the codes in a server JSON response's "errors" array into user-facing message text, or
 * into a plain list of those codes. Each code is looked up in a fixed table. Known codes are
 * joined into one string separated by blank lines, and unknown ones are only logged. A missing or
 * unreadable "errors" array is caught and yields null or an empty list instead of an exception.
 */
package ru.evtetra.mobile.network;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ErrorHandler {

    private static final String TAG = "ErrorHandler";

    /**
     * Static table from error code to display text, filled once at class load. Lookup is exact, so
     * a code must match a key character for character; several codes share the same message text.
     */
    private static final Map<String, String> errorsMap = new HashMap<>();
    static {
        errorsMap.put("error.accured", "Произошла ошибка во время выполнения запроса.");
        errorsMap.put("user.blocked", "Пользователь заблокирован.\nПожалуйста, обратитесь в службу технической поддержки Столото.");
        errorsMap.put("login.not.permitted", "Вы совершили несколько неудачных попыток. Авторизация будет недоступна в течение часа.");
        errorsMap.put("get.social.data.failed", "Ошибка получения данных из соц. сети.");
        errorsMap.put("token.generation.failed", "Ошибка генерации авторизованного токена.");
        errorsMap.put("code.not.valid", "Пожалуйста, проверьте правильность введенного вами кода подтверждения, отправленного на ваш email, и повторите попытку.");
        errorsMap.put("password.not.valid", "Пароль не указан или содержит менее 6 символов.");
        errorsMap.put("phone.exists", "Такой телефон уже зарегестрирован.");
        errorsMap.put("user_password.required", "Не введен пароль.");
        errorsMap.put("user_password.short", "Пароль слишком короткий.");
        errorsMap.put("phone.required", "Номер телефона не указан.");
        errorsMap.put("phone.too.short", "Неверный формат номера.");
        errorsMap.put("phone.too.long", "Телефонный номер должен соответствовать международному формату +7 9031234567 и быть зарегистрирован у российского оператора связи.");
        errorsMap.put("phone.region.blocked", "Телефонный номер должен соответствовать международному формату 8 9031234567 и быть зарегистрирован у российского оператора связи.");
        errorsMap.put("phone.not.valid", "Неверный формат номера:\nТелефонный номер должен соответствовать международному формату 8 123 4567890 и быть зарегистрирован у российского оператора связи.");
        errorsMap.put("email.required", "Не указан email.");
        errorsMap.put("email.wrong.format", "Неверно указан email.");
        errorsMap.put("email.exists", "Пользователь с таким email уже зарегистрирован. Воспользуйтесь функцией восстановления пароля.");
        errorsMap.put("user_login.required", "Не указан логин.");
        errorsMap.put("user_login.short", "Логин не должен быть короче 6 символов.");
        errorsMap.put("user_login.wrong.format", "Неверный формат логина:\nдопускаются строчные латинские символы (a — z) и цифры (0 — 9), без пробелов и спецсимволов. Логин должен содержать хотя бы одну букву.");
        errorsMap.put("user_login.exists", "Такой логин уже занят. Пожалуйста, введите другой логин и пропробуйте снова.");
        errorsMap.put("registration.not.permitted", "С одного IP-адреса можно регистрировать не более одного аккаунта в сутки.");
        errorsMap.put("code.notfound", "Указан неверный код подтверждения.");
        errorsMap.put("auth.wrong", "Неверный логин или пароль. Проверьте правильность введенных вами данных и повторите попытку.");
        errorsMap.put("user.not.found", "Пожалуйста, авторизуйтесь в приложении и повторите попытку.");
        errorsMap.put("password.required", "Неверный логин или пароль. Проверьте правильность введенных вами данных и повторите попытку.");
        errorsMap.put("status.wrong", "К сожалению, произошла ошибка. Передан неправильный статус. При повторе ошибки, пожалуйста, обратитесь по адресу — info@lottery.example.");
        errorsMap.put("amount.wrong", " Пожалуйста, введите корректную сумму ограничения автоматического перевода выигрышей в Кошелек Столото.");
        errorsMap.put("amount.exceed", "Автоматический вывод в Кошелек Столото доступен только для выигрышей не более 10 000 руб.");
    }

    /**
     * Builds the message from every entry in the errors array. Returns null when the array is
     * empty or cannot be read, and a generic unknown-error text when entries exist but none is in
     * the table.
     */
    public static String getParseError(JSONObject object) {
        String toastMessage = null;

        try {
            JSONArray errors = object.getJSONArray("errors");

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < errors.length(); i++) {
                // The separator is added before each entry once any text exists, even if that
                // entry turns out to be unknown. For codes [known A, unknown X, known B] the
                // result is A, four newlines, then B, and [A, X] ends with a trailing blank line.
                if (sb.length() != 0) {
                    sb.append('\n').append('\n');
                }
                String errKey = errors.getString(i);
                String errStr = errorsMap.get(errKey);

                if (errStr != null) {
                    sb.append(errStr);
                } else {
                    // Unknown codes add no text; the code itself is written to the error log.
                    Log.e(TAG, errKey);
                }
            }

            if (sb.length() > 0) {
                toastMessage = sb.toString();
            } else {
                if (errors.length() > 0) {
                    toastMessage = "Неизвестная ошибка";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toastMessage;
    }

    /**
     * Same as the one-argument form but reads only the first max entries; with five codes and max
     * 2, only codes 0 and 1 are looked up.
     */
    public static String getParseError(JSONObject object, int max) {
        String toastMessage = null;

        try {
            JSONArray errors = object.getJSONArray("errors");
            int length = Math.min(errors.length(), max);

            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < length; i++) {
                if (sb.length() != 0) {
                    sb.append('\n').append('\n');
                }
                String errKey = errors.getString(i);
                String errStr = errorsMap.get(errKey);

                if (errStr != null) {
                    sb.append(errStr);
                } else {
                    Log.e(TAG, errKey);
                }
            }

            if (sb.length() > 0) {
                toastMessage = sb.toString();
            } else {
                // This check uses the full array length, not the capped one, so a max of zero or
                // below with a non-empty array yields the generic unknown-error text.
                if (errors.length() > 0) {
                    toastMessage = "Неизвестная ошибка";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return toastMessage;
    }

    /**
     * Returns the raw codes in array order without any table lookup; the returned list is never
     * null.
     */
    public static List<String> parseErrorCodes(JSONObject object) {
        List<String> errorList = new LinkedList<>();
        try {
            JSONArray errors = object.getJSONArray("errors");
            for (int i = 0; i < errors.length(); i++) {
                errorList.add(errors.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorList;
    }

}
