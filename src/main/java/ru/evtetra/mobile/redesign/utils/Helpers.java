/*
 * Static helpers used across the app's screens: locale and screen metrics, phone and money
 * formatting, date strings, bet-cost arithmetic, grid index math for number pickers, array and
 * collection conversions, Parcel serialization and routing of in-app deep links. The class keeps
 * no state of its own apart from its public static fields. Many methods accept a null Context and
 * fall back to the app-wide context from EvtetraApp.Companion. Bet pricing goes through
 * calcBetsCost or calcBetsCostBySize, then combinationCount, then binomial. Scale labels go
 * through needFooterValues, which measures text with getWidthOfTextInPx, and then
 * generateFooterValues. Every localized date string takes its month word from getMonthName.
 */
package ru.evtetra.mobile.redesign.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EdgeEffect;
import android.widget.Toast;

import com.facebook.internal.Utility;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.presentation.EvtetraApp;
import ru.evtetra.mobile.redesign.GameActivity;
import ru.evtetra.mobile.redesign.MainActivity;
import ru.evtetra.mobile.redesign.kotlin.CabinetActivity;
import ru.evtetra.mobile.redesign.kotlin.CheckTicketActivity;
import ru.evtetra.mobile.redesign.kotlin.ErrorActivity;
import ru.evtetra.mobile.redesign.kotlin.MyTicketsActivity;
import ru.evtetra.mobile.redesign.kotlin.NewsListActivity;
import ru.evtetra.mobile.redesign.kotlin.SettingsActivity;
import ru.evtetra.mobile.redesign.kotlin.WebActivity;
import ru.evtetra.mobile.redesign.kotlin.WinnersListActivity;
import ru.evtetra.mobile.redesign.kotlin.models.archive.WinningCategory;
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery;
import ru.evtetra.mobile.redesign.kotlin.models.games.SelectedBet;
import ru.evtetra.mobile.redesign.maps.map.MapActivity;
import ru.evtetra.mobile.redesign.stuff.GameType;
import ru.evtetra.mobile.redesign.stuff.StateType;

public class Helpers {
    /**
     * Language codes returned by getTranslation. They are public and not final, so any caller can
     * reassign them and change what getTranslation returns everywhere.
     */
    public static Integer RU_LANGUAGE = 1;
    public static Integer EN_LANGUAGE = 2;

    public static final int MAX_DRAWS = 20;
    public static final int ZERO = 0;
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FIVE = 5;
    public static final int SIX = 6;
    public static final int TEN = 10;

    /**
     * Draw counts offered to the user, in ascending order. generateFooterValues treats several of
     * these values (5, 10, 20, 30, 50, 100) as candidate labels. Arrays.asList returns a
     * fixed-size list, so add or remove calls throw.
     */
    static final public List<String> DRAWS = Arrays.asList("1", "2", "3", "4", "5", "10", "20", "30", "50", "100");

    /**
     * Shared zero-length results returned by toPrimitive, toObject and removeItem for empty input.
     * A zero-length array cannot be modified, so sharing one instance is harmless.
     */
    public static final int[] EMPTY_INT_ARRAY = {};
    public static final Integer[] EMPTY_INTEGER_OBJECT_ARRAY = {};

    public static final String MULTIPLIER_SYMBOL = "x";

    /**
     * Maps any language other than Russian, including a region variant with another language code,
     * to EN_LANGUAGE.
     */
    public static Integer getTranslation(Context context) {
        Locale current = context.getResources().getConfiguration().locale;
        return current.getLanguage().equals("ru") ? RU_LANGUAGE : EN_LANGUAGE;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    public static void l(String text) {
    }

    public static void e(String text) {
    }

    /**
     * The result comes from the R.bool.isPhone resource, so it follows whichever resource
     * qualifier directory the system picks for the current device.
     */
    public static Boolean isPhone(Context context) {
        if (context == null) context = EvtetraApp.Companion.getContext();
        return context.getResources().getBoolean(R.bool.isPhone);
    }

    /**
     * Copies the dialog's current window attributes first, so that only the width and height
     * change to WRAP_CONTENT and every other attribute is kept. The dialog must already have a
     * window.
     */
    public static void doKeepDialog(Dialog dialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Only strings longer than 10 characters are changed. The last 10 characters are grouped
     * 3-3-2-2, and whatever comes before them becomes the prefix after "+". For example,
     * "12345678901" becomes "+1 234 567 89-01". Shorter input is returned as it came.
     */
    public static String formatPhone(String plain) {
        Integer length = plain.length();
        if (length > 10) {
            String end2 = plain.substring(length - 2, length);
            String end1 = plain.substring(length - 4, length - 2);
            String middle2 = plain.substring(length - 7, length - 4);
            String middle1 = plain.substring(length - 10, length - 7);
            String start = plain.substring(0, length - 10);
            plain = "+" + start + " " + middle1 + " " + middle2 + " " + end1 + "-" + end2;
        }
        return plain;
    }

    /**
     * Strips every non-digit and then replaces one leading 8 with 7. For example, "8 (123) 456"
     * becomes "7123456".
     */
    public static String simplifyPhone(String phone) {
        String s = phone.replaceAll("\\D+","");
        if (s.startsWith("8")) {
            s = "7" + s.substring(1);
        }
        return s;
    }

    /**
     * Strips every non-digit and then drops either one leading 8 or one leading occurrence of
     * code, with the 8 checked first. replaceFirst treats code as a regular expression; because
     * startsWith has already matched, the first match is the leading one when code is plain
     * digits.
     */
    public static String simplifyPhone(String phone, String code) {
        String s = phone.replaceAll("\\D+","");
        if (s.startsWith("8")) {
            s = s.substring(1);
        } else if (s.startsWith(code)) {
            s = s.replaceFirst(code, "");
        }
        return s;
    }

    /**
     * Counts how many 57 dp cells fit across the screen width, truncated toward zero. For example,
     * 1080 px at density 3.0 is 360 dp, and 360 / 57 gives 6 columns.
     */
    public static int calculateNoOfColumns(Context context) {
        if (context == null) context = EvtetraApp.Companion.getContext();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (dpWidth / 57);
    }

    /**
     * Integer conversions use the system display density and truncate: 100 px at density 2.75
     * becomes 36 dp, and 10 dp becomes 27 px.
     */
    public static int pxToDp(final int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(final int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Unlike the int overload, this one keeps the fraction: 1.5 dp at density 2.0 gives 3.0f.
     */
    public static float dpToPx(final double dp) {
        return (float) dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Display.getSize reports the usable app area, which can be smaller than the physical panel
     * when system bars are present.
     */
    public static int screenHeight(Context context) {
        if (context == null) context = EvtetraApp.Companion.getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    public static int screenWidth(Context context) {
        if (context == null) context = EvtetraApp.Companion.getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Compares the current width and height rather than reading the configuration, so a square
     * display gives ORIENTATION_SQUARE.
     */
    public static int getScreenOrientation(Context context) {
        if (context == null) context = EvtetraApp.Companion.getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return getScreenOrientation(size.x, size.y);
    }
    private static int getScreenOrientation (int width, int height) {
        int orientation;
        if (width == height) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (width < height) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    /**
     * Returns C(numbersChoosed, minNumbers), the number of minimal bets contained in one expanded
     * bet. For example, 7 chosen numbers with a minimum of 5 gives 21.
     */
    public static long combinationCount(final Integer numbersChoosed, final Integer minNumbers) {
        return binomial(numbersChoosed, minNumbers).longValue();
    }

    /**
     * Both fields use the same minimum. The result is the product of the two binomials: with 3 and
     * 4 chosen and a minimum of 2, it is 3 * 6 = 18.
     */
    public static long combinationCountForDuel(final Integer numbersChoosed, final Integer extraNumbersChoosed, final Integer minNumbers) {
        return binomial(numbersChoosed, minNumbers).longValue() * binomial(extraNumbersChoosed, minNumbers).longValue();
    }
    /**
     * Same product as the duel variant, but each field has its own minimum.
     */
    public static long combinationCountFor5x36Plus(final Integer numbersChoosed, final Integer extraNumbersChoosed, final Integer minNumbers, final Integer minExtraNumbers) {
        return binomial(numbersChoosed, minNumbers).longValue() * binomial(extraNumbersChoosed, minExtraNumbers).longValue();
    }


    /**
     * N take K
     */
    private static BigInteger binomial(final int N, final int K) {
        // Each step multiplies by (N-k) and then divides by (k+1). After step k, ret equals C(N,
        // k+1), so every division is exact. For C(5,2): 1*5/1 = 5, then 5*4/2 = 10. K = 0 gives 1.
        // K > N reaches the factor N-N = 0 and gives 0. BigInteger keeps the intermediate products
        // from overflowing; longValue() in the callers truncates only the final result.
        BigInteger ret = BigInteger.ONE;
        for (int k = 0; k < K; k++) {
            ret = ret.multiply(BigInteger.valueOf(N-k))
                    .divide(BigInteger.valueOf(k+1));
        }
        return ret;
    }

    /**
     * Tests only the horizontal axis, with both edges excluded. getX is in the parent's
     * coordinates, so x must be given in the same coordinate space.
     */
    public static boolean isPointInsideView(float x, float y, View view) {
        float viewX = view.getX();
        return x > viewX && x < (viewX + view.getWidth());
    }

    /**
     * Measures the text bounds at a raw size of 16 px, then scales the width by the display
     * density and rounds up. The colour and style set here do not affect the measured bounds.
     */
    public static int getWidthOfTextInPx(Context context, String text) {
        if (context == null) context = EvtetraApp.Companion.getContext();
        Paint paint = new Paint();
        paint.setTextSize(16);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        Rect result = new Rect();
        paint.getTextBounds(text, 0, text.length(), result);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        float logicalDensity = metrics.density;

        return (int)Math.ceil(result.width() * logicalDensity);
    }

    public static String getDrawDateString(Context context) {
        if (context == null) context = EvtetraApp.Companion.getContext();
        Calendar calendar = Calendar.getInstance();
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // Produces "day month year" with no zero padding, for example "5 <genitive month> 2021",
        // using the current time on the device.
        return day + " " + getMonthName(context, calendar.get(Calendar.MONTH)) + " " + year;
    }

    public static String getDrawDateString(Context context, Calendar calendar) {
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        return day + " " + getMonthName(context, calendar.get(Calendar.MONTH)) + " " + year;
    }

    /**
     * Produces "d Month, HH:mm". The day is not padded, but hour and minute are padded to two
     * digits: 9:05 becomes "09:05".
     */
    public static String getSubTitleDateString(Context context, Calendar calendar) {
        if (context == null) context = EvtetraApp.Companion.getContext();
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String minutes = String.valueOf(calendar.get(Calendar.MINUTE));
        return new StringBuilder().append(day).append(" ").append(getMonthName(context, calendar.get(Calendar.MONTH))).append(", ")
                .append(hour.length() == 1 ? "0" + hour : hour).append(":").append(minutes.length() == 1 ? "0" + minutes : minutes).toString();
    }

    /**
     * Produces dd.MM.yyyy. Calendar.MONTH is zero-based, hence the + 1.
     */
    public static String getSimpleDrawDateString(Calendar calendar) {
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        return new StringBuilder().append(day.length() == 1 ? "0" + day : day).append(".").append(month.length() == 1 ? "0" + month : month).append(".").append(year).toString();
    }

    /**
     * Produces dd.MM.yy by dropping the first two characters of the year, which assumes a
     * four-digit year: 2021 becomes "21".
     */
    public static String getSpecialDrawDateString(Long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String year = String.valueOf(calendar.get(Calendar.YEAR)).substring(2);
        return new StringBuilder().append(day.length() == 1 ? "0" + day : day).append(".").append(month.length() == 1 ? "0" + month : month).append(".").append(year).toString();
    }

    /**
     * Produces dd.MM.yy HH:mm, with the same two-digit year trimming as getSpecialDrawDateString.
     */
    public static String getSimpleDrawDateTimeString(Calendar calendar) {
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String year = String.valueOf(calendar.get(Calendar.YEAR)).substring(2);
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String minutes = String.valueOf(calendar.get(Calendar.MINUTE));
        return new StringBuilder().append(day.length() == 1 ? "0" + day : day).append(".").append(month.length() == 1 ? "0" + month : month).append(".").append(year)
                .append(" ").append(hour.length() == 1 ? "0" + hour : hour).append(":").append(minutes.length() == 1 ? "0" + minutes : minutes).toString();
    }

    /**
     * Produces the ISO-style yyyy-MM-dd form, with month and day zero-padded.
     */
    public static String getSimpleDrawDateStringForApi(Calendar calendar) {
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        return new StringBuilder().append("")
                .append(year).append("-")
                .append(month.length() == 1 ? "0" + month : month).append("-")
                .append(day.length() == 1 ? "0" + day : day).toString();
    }

    /**
     * Accepts either day.month.year or year-month-day and normalises both to yyyy-MM-dd. For
     * example, "5.3.2020" becomes "2020-03-05", and "2020-3-5" gives the same result. The dot is
     * quoted because split takes a regular expression, in which "." matches any character.
     */
    public static String getSimpleDrawDateStringForApi(String date) {
        String[] data;
        if (date.contains(".")) data = date.split(Pattern.quote("."));
        else data = date.split("-");
        // Index 0 holds the day in the dotted form and index 2 holds it in the dashed form; the
        // year takes the opposite slot. The input must have at least three parts, or this line
        // throws ArrayIndexOutOfBoundsException.
        String day = data[date.contains(".") ? 0 : 2];
        String month = data[1];
        String year = data[date.contains(".") ? 2 : 0];
        return new StringBuilder().append("")
                .append(year).append("-")
                .append(month.length() == 1 ? "0" + month : month).append("-")
                .append(day.length() == 1 ? "0" + day : day).toString();
    }

    /**
     * Takes the zero-based Calendar.MONTH value and looks up the genitive month name in
     * R.array.months_genitive, which must list at least 12 entries in calendar order. Any value
     * outside 0..11 returns the literal " unknown ".
     */
    private static String getMonthName(Context context, Integer month) {
        if (context == null) context = EvtetraApp.Companion.getContext();
        Integer integer = month + 1;
        String[] monthsGenitive = context.getResources().getStringArray(R.array.months_genitive);
        switch (integer) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12: {
                return monthsGenitive[integer - 1];
            }
            default:
                return " unknown ";
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setEdgeEffectL(View scrollableView, int color) {
        // These names are looked up by reflection as private EdgeEffect fields on the scrolling
        // view's class or one of its superclasses.
        String[] edgeGlows = {"mEdgeGlowTop", "mEdgeGlowBottom", "mEdgeGlowLeft", "mEdgeGlowRight"};
        for (String edgeGlow : edgeGlows) {
            Class<?> clazz = scrollableView.getClass();
            // Walks up the class hierarchy until a class declares the field. A missing field, a
            // null EdgeEffect or any other exception moves the search to the superclass. If no
            // class has the field, the loop ends when clazz becomes null and that glow is left
            // unchanged.
            while (clazz != null) {
                try {
                    Field edgeGlowField = clazz.getDeclaredField(edgeGlow);
                    edgeGlowField.setAccessible(true);
                    EdgeEffect edgeEffect = (EdgeEffect) edgeGlowField.get(scrollableView);
                    edgeEffect.setColor(color);
                } catch (Exception e) {
                    // OK to continue with next class up in hierarchy
                    clazz = clazz.getSuperclass();
                    continue;
                }
                // Found first occurrence and changed its color successfully. Break;
                break;
            }
        }
    }

    public static String getCurrentTimeStamp(Long time) {
        // Formats the epoch milliseconds as 24-hour HH:mm in the default time zone.
        SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm");
        return sdfDate.format(time);
    }

    public static String getCurrentDateTimeStamp(Context context, Long time) {
        if (context == null) context = EvtetraApp.Companion.getContext();
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM.yyyy");
        String strDate = sdfDate.format(time);
        // Puts the date (dd.MM.yyyy) and the time (HH:mm) into the R.string.date_in_time template
        // as its two format arguments.
        return context.getString(R.string.date_in_time, strDate, getCurrentTimeStamp(time));
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) context = EvtetraApp.Companion.getContext();
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one that exists but is not connected, counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void redirectOnNetworkError(Activity activity) {
        StateType type;
        // If the device is online, the failure is reported as the server being unavailable;
        // otherwise it is reported as a lost network connection.
        if (Helpers.isNetworkAvailable(activity)) type = StateType.ERROR_SERVER_UNAVAILABLE;
        else type = StateType.ERROR_NETWORK_UNAVAILABLE;
        ErrorActivity.Companion.display(activity != null ? activity : EvtetraApp.Companion.getContext(), type);
    }

    /**
     * Games that support picking individual numbers. getGameMode combines this list with
     * getGameNamesCombo, and each call builds a fresh list.
     */
    public static ArrayList<GameType> getGameNamesNumber(){
        ArrayList<GameType> gameTypes = new ArrayList<>();
        gameTypes.addAll(Arrays.asList(
                GameType.G4x20, GameType.NY5x36, GameType.NY6x45,
                GameType.G6x45, GameType.G5x36, GameType.G6x36,
                GameType.RAPIDO, GameType.LOTO12x24, GameType.TOP3,
                GameType.KENO, GameType.GZHL, GameType.RUSLOTTO,
                GameType.G7x49, GameType.G6x49, GameType.ZP,
                GameType.TALON, GameType.DUEL, GameType.G5x36PLUS,
                GameType.MATCHBALL
        ));
        return gameTypes;
    }

    /**
     * Games that support combination bets; several of them also appear in getGameNamesNumber.
     */
    public static ArrayList<GameType> getGameNamesCombo(){
        ArrayList<GameType> gameTypes = new ArrayList<>();
        gameTypes.addAll(Arrays.asList(
                GameType.LOTO12x24,
                GameType.RAPIDO,
                GameType.G5x36,
                GameType.G6x45,
                GameType.G6x49,
                GameType.G7x49,
                GameType.NY5x36,
                GameType.NY6x45,
                GameType.G5x36PLUS
        ));
        return gameTypes;
    }

    /**
     * Returns 3 for a game in both lists, 1 for a game only in the number list, and 2 for a game
     * only in the combo list. A game in neither list also gets the default of 1. For example,
     * G5x36 appears in both lists and gives 3, while KENO gives 1.
     */
    public static Integer getGameMode(GameType gameType){
        Integer mode = 1;
        if (getGameNamesNumber().contains(gameType) && getGameNamesCombo().contains(gameType))
            mode = 3;
        else if (getGameNamesNumber().contains(gameType))
            mode = 1;
        else if (getGameNamesCombo().contains(gameType))
            mode = 2;
        return mode;
    }

    /**
     * Collects every number listed in the parsed winning categories and returns the numbers from 1
     * to 90 that none of the categories mentions, zero-padded to two digits. Any failure returns
     * an empty list. That includes parsing errors and the case of no categories, where
     * substring(0, -1) throws.
     */
    public static ArrayList<String> generateCombination(String winningCats) {
        ArrayList<String> finalList;
        try {
            ArrayList<WinningCategory> winningCategories = WinningCategoriesHelper.INSTANCE.parseWinningCategories(winningCats);
            StringBuilder numbers = new StringBuilder();
            for (WinningCategory winningCategory: winningCategories) {
                numbers.append(winningCategory.getNumbers()).append(",");
            }
            // Drops the trailing comma appended after the last category.
            StringBuilder trimmedNumbers = new StringBuilder(numbers.substring(0, numbers.length() - 1));
            ArrayList<String> numberStrings = new ArrayList<>();
            numberStrings.addAll(Arrays.asList(trimmedNumbers.toString().split(",")));
            ArrayList<Integer> nums = new ArrayList<>();
            for (String number: numberStrings) {
                try {
                    int numberParsed = Integer.parseInt(number);
                    nums.add(numberParsed);
                } catch (Exception ignored) {}
            }
            ArrayList<Integer> tmp = new ArrayList<>();
            for (int i = 1; i <= 90; i++) {
                tmp.add(i);
            }
            // The union holds nums followed by 1..90. Removing the intersection deletes every
            // occurrence of each number that appears in both. What remains is the numbers in 1..90
            // that are not in nums, in ascending order, preceded by any parsed values outside
            // 1..90 in their original order. Zero is filtered out below.
            List<Integer> union = new ArrayList<>(nums);
            union.addAll(tmp);
            List<Integer> intersection = new ArrayList<>(nums);
            intersection.retainAll(tmp);
            union.removeAll(intersection);
            finalList = new ArrayList<>();
            for (Integer number: union) {
                if (number != 0) {
                    String item = String.valueOf(number);
                    if (item.length() == 1) item = "0" + item;
                    finalList.add(item);
                }
            }
        } catch (Exception e) {
            finalList = new ArrayList<>();
        }
        return finalList;
    }

    /**
     * Groups thousands with a space and shows no fraction. For example, 1234567 gives "1 234 567".
     * The Float overload rounds half-even, so 1234.5 gives "1 234".
     */
    public static String formatMoney(final Long money) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setGroupingSeparator(' ');
        DecimalFormat format = new DecimalFormat("#,###", symbols);
        return format.format(money);
    }

    public static String formatMoney(final Float money) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setGroupingSeparator(' ');
        DecimalFormat format = new DecimalFormat("#,###", symbols);
        return format.format(money);
    }

    public static String formatMoney(final Integer money) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
        symbols.setGroupingSeparator(' ');
        DecimalFormat format = new DecimalFormat("#,###", symbols);
        return format.format(money);
    }

    public static Boolean needFooterValues(Context context, Integer containerWidth, ArrayList<Integer> numbers) {
        if (context == null) context = EvtetraApp.Companion.getContext();
        // Space available per label: an equal share of the container width minus 2 dp for each gap
        // between items. The division is integer division, and numbers must not be empty or this
        // throws ArithmeticException.
        Integer widthOfPart = (containerWidth / numbers.size()) - (numbers.size() - 1) * Helpers.dpToPx(2);
        for (Integer number : numbers) {
            // Returns true as soon as any label's measured width exceeds its share, meaning a full
            // row of labels would not fit and only selected footer values should be shown.
            if (Helpers.getWidthOfTextInPx(context, String.valueOf(number)) > widthOfPart)
                return true;
        }
        return false;
    }

    /**
     * Picks which indices of numbers get a scale label. The first and last index are always
     * labelled. An interior index qualifies only if its value is 5, 10, 20, 30, 50 or 100 and it
     * is at least 3 positions (2 when there are 10 or fewer entries) away from both the highest
     * index already kept and the last index. For DRAWS this keeps indices 0, 4, 6 and 9, which are
     * the values 1, 5, 20 and 100.
     */
    public static HashMap<Integer, Integer> generateFooterValues(ArrayList<Integer> numbers) {
        HashMap<Integer, Integer> footerVals = new HashMap<>();
        for (int i = 0; i < numbers.size(); i++) {
            if ((i == 0) || (i == numbers.size() - 1) || numbers.get(i) == 5 || numbers.get(i) == 10
                    || numbers.get(i) == 20 || numbers.get(i) == 30 || numbers.get(i) == 50 || numbers.get(i) == 100) {
                Set<Integer> keyset = footerVals.keySet();
                // The keys are indices, so the largest key is the most recently kept label. It
                // starts at 0 because index 0 is always added first.
                Integer lastKey = 0;
                for (Integer key : keyset) {
                    if (key > lastKey) lastKey = key;
                }
                if (i != 0 && i != (numbers.size() - 1)){
                    if ((i - lastKey >= ((numbers.size() > TEN)?THREE:TWO)) && ((numbers.size() - 1 - i >= ((numbers.size() > TEN)?THREE:TWO)))) {
                        footerVals.put(i, numbers.get(i));
                    }
                } else footerVals.put(i, numbers.get(i));
                l("i = " + i + " set is " + footerVals.toString());
            }
        }
        return footerVals;
    }

    /**
     * Dispatches on the runtime class of the first element, so the list is assumed to hold one
     * element type. Empty lists and lists of other types return "". The helpers zero-pad
     * one-character items and join them with single spaces: [3, 12] gives "03 12".
     */
    public static String convertArrayListToString(List list) {
        if (list.size() > 0) {
            if (list.get(0).getClass() == String.class) return convertStringListToString(list, true);
            else if (list.get(0).getClass() == Integer.class) return convertIntegerListToString(list, true);
        }
        return "";
    }

    static String convertStringListToString(List<String> list, Boolean needToFormatNumbers) {
        StringBuilder convertedString = new StringBuilder();
        for (String number: list) {
            if (number.length() == 1 && needToFormatNumbers) number = "0" + number;
            convertedString.append(number).append(" ");
        }
        // Removes the trailing space. This needs a non-empty list, because an empty one would call
        // substring(0, -1); convertArrayListToString checks for that before calling.
        convertedString = new StringBuilder(convertedString.substring(0, convertedString.length() - 1));
        return convertedString.toString();
    }

    static String convertIntegerListToString(List<Integer> list, Boolean needToFormatNumbers) {
        StringBuilder convertedString = new StringBuilder();
        for (Integer number: list) {
            String num = String.valueOf(number);
            if (num.length() == 1 && needToFormatNumbers) num = "0" + num;
            convertedString.append(num).append(" ");
        }
        convertedString = new StringBuilder(convertedString.substring(0, convertedString.length() - 1));
        return convertedString.toString();
    }

    public static int getApiVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isApiVersionGraterOrEqual(int thisVersion){
        return Build.VERSION.SDK_INT >= thisVersion;
    }

    /**
     * Both bounds are inclusive: randInt(1, 3) returns 1, 2 or 3. A new Random is created on every
     * call.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Positions in the picker grid are numbered row by row. With 4 columns, position 9 is in
     * column 1 of row 2.
     */
    public static int columnIndexFromPosition(int position, int columnsSize){
        return position % columnsSize;
    }

    public static int rowIndexFromPosition(int position, int columnsSize){
        return position / columnsSize;
    }

    /**
     * Lists the positions down one column. Column 1 with 4 columns and 3 rows gives [1, 5, 9].
     */
    public static int[] positionsForColumn(int columnIndex, int columnsSize, int rowSize){
        int[] indexes = new int[rowSize];
        int offset = columnIndex;
        for (int i = 0; i < rowSize; i++) {
            indexes[i] = offset;
            offset += columnsSize;
        }
        return indexes;
    }

    /**
     * Lists the positions across one row. Row 2 with 4 columns gives [8, 9, 10, 11].
     */
    public static int[] positionsForRow(int rowIndex, int columnsSize){
        int[] indexes = new int[columnsSize];
        int offset = columnsSize * rowIndex;
        for (int i = 0; i < columnsSize; i++) {
            indexes[i] = offset;
            ++offset;
        }
        return indexes;
    }

    /**
     * index counts rows from the bottom of the grid. With rowSize 5, index 1 and 4 columns,
     * rowIndex is 3, so column 2 maps to position 3*4 + 2 = 14.
     */
    public static int positionFromNumber(int index, int columnNumber, int rowSize, int columnSize){
        int rowIndex = rowSize - 1 - index;
        return (rowIndex * columnSize) + columnNumber;
    }

    public static int[] randomElements(int count, int min, int max){
        int[] randomElements = new int[count];
        for (int i = 0; i < randomElements.length; i++) {
            // Passing max - 1 makes max exclusive here, unlike randInt: randomElements(2, 0, 5)
            // draws from 0 to 4.
            randomElements[i] = Helpers.randInt(min, max - 1);
        }
        return randomElements;
    }

    /**
     * Treats each random value as a row index and replaces the preallocated row with that row's
     * positions.
     */
    public static int[][] rowsForRandomElements(int[] randomElements, int columnSize){
        int[][] elements = new int[randomElements.length][columnSize];
        for (int i = 0; i < randomElements.length; i++) {
            elements[i] = Helpers.positionsForRow(randomElements[i], columnSize);
        }
        return elements;
    }

    /**
     * Counts equal neighbours in the array, treating it as circular so that the last element is
     * also compared with the first. For example, [2, 2, 3] gives 1, [4, 4] gives 2, and a single
     * element gives 1. An empty array throws ArrayIndexOutOfBoundsException.
     */
    public static int arraySimilarElementsMatches(int[] indexes){
        int lastValue = indexes[0];
        int sim = 0;
        for (int position = 1; position < indexes.length; position++) {
            sim += lastValue == indexes[position]? 1 : 0;
            lastValue = indexes[position];
        }
        sim += lastValue == indexes[0] ? 1 : 0;
        return sim;
    }

    public static long calcBetsCost(int[][] selectedNumbers, int[][] limits, int individualMultiplier, long betCost){
        // Starts from multiplier times the base cost, then multiplies by C(row size, row minimum)
        // for each row of selected numbers; empty rows multiply by 1. For example, a row of 6
        // numbers with a minimum of 5, a multiplier of 1 and a cost of 100 gives 100 * 6 = 600.
        // limits must have at least as many rows as selectedNumbers.
        long combinations = individualMultiplier * betCost;
        int index = 0;
        for(int[] selectedNumber: selectedNumbers) {
            int nextIndex = index + 1;
            int[] serialLimit = limits[index];
            combinations *=  selectedNumber.length > 0 ? combinationCount(selectedNumber.length, serialLimit[0]) : 1;
            index = nextIndex;
        }
        return combinations;
    }

    /**
     * Same calculation as calcBetsCost, but it takes the row sizes directly, for example from
     * calculateSizes, instead of the numbers themselves.
     */
    public static long calcBetsCostBySize(int[] selectedSize, int[][] limits, int individualMultiplier, long betCost){
        long combinations = individualMultiplier * betCost;
        int index = 0;
        for(int selectedNumber: selectedSize) {
            int nextIndex = index + 1;
            int[] serialLimit = limits[index];
            combinations *=  selectedNumber > 0 ? combinationCount(selectedNumber, serialLimit[0]) : 1;
            index = nextIndex;
        }
        return combinations;
    }

    /**
     * null gives null and an empty array gives the shared EMPTY_INT_ARRAY. Null elements are
     * replaced with valueForNull instead of throwing on unboxing.
     */
    public static int[] toPrimitive(Integer[] array, int valueForNull) {
        int[] result;
        if (array == null) {
            result = null;
        } else if (array.length == 0) {
            result = EMPTY_INT_ARRAY;
        } else {
            result = new int[array.length];

            for(int i = 0; i < array.length; ++i) {
                Integer b = array[i];
                result[i] = b == null ? valueForNull : b;
            }
        }

        return result;
    }

    /**
     * List version of the array conversion above, with the same handling of null, empty input and
     * null elements.
     */
    public static int[] toPrimitive(List<Integer> list, int valueForNull) {
        int[] result;
        if (list == null) {
            result = null;
        } else if (list.size() == 0) {
            result = EMPTY_INT_ARRAY;
        } else {
            result = new int[list.size()];

            for(int i = 0; i < list.size(); ++i) {
                Integer b = list.get(i);
                result[i] = b == null ? valueForNull : b;
            }
        }

        return result;
    }

    public static Integer[] toObject(int[] array) {
        Integer[] result;
        if (array == null) {
            result = null;
        } else if (array.length == 0) {
            result = EMPTY_INTEGER_OBJECT_ARRAY;
        } else {
            result = new Integer[array.length];

            for(int i = 0; i < array.length; ++i) {
                result[i] = array[i];
            }
        }

        return result;
    }

    /**
     * Returns each inner collection's size in iteration order, using 0 for a null inner
     * collection.
     */
    public static <T> int[] calculateSizes(Collection<Collection<T>> collections){
        int[] sizes = new int[collections.size()];
        int i = 0;
        for (Collection<T> collection : collections) {
            sizes[i++] = collection != null ? collection.size() : 0;
        }
        return sizes;
    }

    /**
     * The two typed array arguments supply the runtime component types, so the result is a real
     * T[][] rather than Object[][]. Inner collections must not be null.
     */
    public static <T> T[][] toArray(Collection<Collection<T>> collections, T[][] checkedArrays, T[] checkedArray){
        List<T[]>  t = new ArrayList<>(collections.size());
        for (Collection<T> collection : collections) {
            t.add(collection.toArray(checkedArray));
        }
        return t.toArray(checkedArrays);
    }

    /**
     * Empties each inner collection before removing it through the iterator, so other references
     * to those inner collections also see them emptied. The outer collection's iterator must
     * support remove.
     */
    public static <T> void deepClear(Collection<Collection<T>> collections){
        if (!Utility.isNullOrEmpty(collections)){
            Iterator<Collection<T>> iterator = collections.iterator();
            while (iterator.hasNext()) {
                Collection<T> collection = iterator.next();
                collection.clear();
                iterator.remove();
            }
            collections.clear();
        }
    }

    /**
     * Compares the arrays element by element and checks every pair instead of stopping at the
     * first failure. values must be at least as long as array, and an empty array gives true.
     */
    public static boolean allLess(int[] array, int[] values){
        boolean allLess = true;
        int index = 0;
        for (int anArray : array) {
            final int nextIndex = index + 1;
            allLess &= anArray < values[index];
            index = nextIndex;
        }
        return allLess;
    }

    /**
     * The one-argument form returns a flat array, while the other overloads return one {min, max}
     * pair per row, which is the shape isGameValid and calcBetsCost read.
     */
    public static int[] limitsOf(int num){
        return new int[]{num};
    }

    public static int[][] limitsOf(int min, int max){
        return new int[][]{{min, max}};
    }

    public static int[][] limitsOf(int min1, int max1, int min2, int max2){
        return new int[][] { { min1, max1 }, { min2, max2 } };
    }

    /**
     * Converts 1-based ball numbers to 0-based grid positions; positionsToNumbers does the
     * reverse.
     */
    public static Integer[] numbersToPositions(int[] numbers) {
        Integer[] positions = new Integer[numbers.length];
        int i = 0;
        for (int element : numbers) {
            positions[i++] = element - 1;
        }
        return positions;
    }

    public static int[] positionsToNumbers(Collection<Integer> collection){
        int[] positions = new int[collection.size()];
        int i = 0;
        for (Integer element : collection) {
            positions[i++] = element + 1;
        }
        return  positions;
    }

    public static int[] removeItem(int[] array, int removeItem){
        int[] whitelist;
        if (array == null) {
            whitelist = null;

        } else if (array.length == 0) {
            whitelist = EMPTY_INT_ARRAY;

        } else {
            // The first pass counts the survivors so the result can be allocated at its exact
            // size. The second pass copies them in their original order, removing every occurrence
            // of removeItem.
            int newLen = array.length;
            for (int anArr : array) {
                if (anArr == removeItem) {
                    newLen--;
                }
            }
            whitelist = new int[newLen];
            int newIndex = 0;
            for (int item : array) {
                if (item != removeItem) {
                    whitelist[newIndex++] = item;
                }
            }
        }
        return whitelist;
    }

    /**
     * Applies the one-dimensional removeItem to each row independently, so rows can end up with
     * different lengths.
     */
    public static int[][] removeItem(int[][] array, int removeItem){
        int[][] normalized;
        if (array == null) {
            normalized = (int[][])null;

        } else if (array.length == 0) {
            normalized = new int[0][];
        } else {
            normalized = new int[array.length][];
            for(int i = 0; i < array.length; ++i) {
                normalized[i] = removeItem(array[i], removeItem);
            }
        }
        return normalized;
    }

    public static void write2DimArray(int[][] array, Parcel parcel){
        // The layout is the row count, then for each row its length followed by writeIntArray,
        // which writes its own length prefix and the values. read2DimArray must read in exactly
        // this order. Rows must not be null.
        parcel.writeInt(array.length);
        for (int[] arrayDim1 : array) {
            parcel.writeInt(arrayDim1.length);
            parcel.writeIntArray(arrayDim1);
        }
    }

    public static int[][] read2DimArray(Parcel parcel){
        int array[][] = new int[parcel.readInt()][];
        for(int i = 0; i < array.length; i++) {
            int arraySize = parcel.readInt();
            array[i] = new int[arraySize];
            // readIntArray checks the stored length against array[i], so the length read just
            // before must match what was written.
            parcel.readIntArray(array[i]);
        }
        return array;
    }

    /**
     * Validation
     */
    public static boolean isGameValid(SelectedBet selectedBet, int[][] limits) {
        // Each row's size must lie within its inclusive {min, max} limit, and limits needs an
        // entry for every row of selected numbers.
        boolean valid = true;
        int index = 0;
        for (int[] selectedNumber: selectedBet.getSelectedNumbers()) {
            int nextIndex = index + 1;
            int[] serialLimit = limits[index];
            valid &= selectedNumber.length >= serialLimit[0] && selectedNumber.length <= serialLimit[1];
            index = nextIndex;
        }
        return valid;
    }

    public static void openIntentFromUrl(final Activity activity, String url, Boolean isPaying) {
        // In payment mode the activity finishes and passes back the invoiceUrl extra it was
        // started with. Any value of the "confirmed" query parameter counts as success; its
        // absence counts as cancellation.
        if (isPaying) {
            Uri uri = Uri.parse(url);
            Intent data = new Intent();
            data.putExtra("invoiceUrl", activity.getIntent().getStringExtra("invoiceUrl"));
            l(uri.toString());
            if (uri.getQueryParameters("confirmed").size() > 0) {
                //Payment OK
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                //Payment canceled
                activity.setResult(Activity.RESULT_CANCELED, data);
                activity.finish();
            }
        } else {
            Uri uri = Uri.parse(url);
            // For game links, the value of the first query parameter is the lottery id. The
            // iteration order of getQueryParameterNames follows first occurrence, so the id must
            // be the first parameter. The list arrives later, through the listener, and a link
            // whose id matches no main-screen lottery opens nothing.
            if (uri.getHost().equals("game")) { //открытие игры
                ArrayList<String> parameterNames = new ArrayList<>();
                parameterNames.addAll(uri.getQueryParameterNames());
                String game = uri.getQueryParameter(parameterNames.get(ZERO));
                RecentLotteries.getInstance(activity).setOnLotteriesReceivedListener(lotteriesInfo -> {
                    for (CMSLottery lottery : lotteriesInfo.getLotteriesForMainScreen()) {
                        if (lottery.getId().equals(game)) {
                            // An optional second parameter named deferred_draw must parse as an
                            // integer, or parseInt throws inside the callback.
                            if (parameterNames.size() > 1 && parameterNames.get(ONE).equals("deferred_draw"))
                                GameActivity.display(activity, lottery, Integer.parseInt(uri.getQueryParameter(parameterNames.get(ONE))));
                            else
                                GameActivity.display(activity, lottery);
                            break;
                        }
                    }
                }).getRecentLotteries();
            } else if (url.contains("menu/open?item=")) { //пользователь имеет желание открыть определённый раздел
                // Whatever follows the known scheme prefixes is compared against the menu keys
                // below; any other value does nothing.
                String menuItem = url.replace("stolotodev://menu/open?item=", "").replace("stolotoone://menu/open?item=", "");
                switch (menuItem) {
                    case "lottery": {
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        break;
                    }
                    case "tickets": {
                        // The tickets and wallet screens need a stored user token. Without one, a
                        // toast is shown instead.
                        if (!PreferencesHelper.getUserToken().isEmpty()) activity.startActivity(new Intent(activity, MyTicketsActivity.class));
                        else Toast.makeText(activity, R.string.need_auth_to_tickets, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case "check_ticket": {
                        activity.startActivity(new Intent(activity, CheckTicketActivity.class));
                        break;
                    }
                    case "news": {
                        activity.startActivity(new Intent(activity, NewsListActivity.class));
                        break;
                    }
                    case "winners": {
                        activity.startActivity(new Intent(activity, WinnersListActivity.class));
                        break;
                    }
                    case "wheretobuy": {
                        activity.startActivity(new Intent(activity, MapActivity.class));
                        break;
                    }
                    case "wallet": {
                        if (!PreferencesHelper.getUserToken().isEmpty()) activity.startActivity(new Intent(activity, CabinetActivity.class));
                        else Toast.makeText(activity, R.string.need_auth_to_wallet, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case "settings": {
                        activity.startActivity(new Intent(activity, SettingsActivity.class));
                        break;
                    }
                }
            } else if (url.contains("action?url=")) { //нужно открыть Web view на странице с заданным url
                // Everything after "action?url=" is split at the first "&title=" into the link and
                // an optional header. For example, "...action?url=A&title=B" opens A with header
                // "B", and without "&title=" the header is empty.
                String[] parts = url.substring(url.indexOf("action?url=") + "action?url=".length()).split("&title=", TWO);
                String link = parts[ZERO];
                String header = parts.length > ONE ? parts[ONE] : "";
                WebActivity.Companion.display(activity, link, header);
            } else if (url.contains("refill")){
                activity.finish();
            }
            else { //открытие игры
                // Any other link is treated as a bare lottery id once the scheme prefix is
                // removed, and it is matched the same way as the game host above.
                String game = url.replace("stolotodev://", "").replace("stolotoone://", "");

                RecentLotteries.getInstance(activity).setOnLotteriesReceivedListener(lotteriesInfo -> {
                    for (CMSLottery lottery : lotteriesInfo.getLotteriesForMainScreen()) {
                        if (lottery.getId().equals(game)) {
                            GameActivity.display(activity, lottery);
                            break;
                        }
                    }
                }).getRecentLotteries();
            }
        }
    }

    /**
     * Membership test over a fixed set of game types; every other type returns false.
     */
    public static boolean needToUseJackpotValue(GameType gameType) {
        return gameType == GameType.G6x36 ||
            gameType == GameType.DUEL ||
            gameType == GameType.TALON ||
            gameType == GameType.G7x49 ||
            gameType == GameType.G6x49 ||
            gameType == GameType.G4x20 ||
            gameType == GameType.G6x45 ||
            gameType == GameType.RAPIDO ||
            gameType == GameType.LOTO12x24 ||
            gameType == GameType.G5x36PLUS ||
            gameType == GameType.MATCHBALL;
    }

    /**
     * Returns "" instead of throwing when the app context is not available yet.
     */
    public static String getString(int resID){
        Context context = EvtetraApp.Companion.getContext();
        return context != null ? context.getString(resID) : "";
    }

    /**
     * Returns the usable width in pixels as a float from the app-wide context. Unlike screenWidth,
     * it has no Context parameter.
     */
    public static float getScreenWidth() {
        WindowManager windowManager =
                (WindowManager) EvtetraApp.Companion.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
}
