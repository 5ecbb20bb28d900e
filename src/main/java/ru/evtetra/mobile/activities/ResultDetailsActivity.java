/*
 * Shows the full results of one lottery draw: a header with the drawn numbers, a table of prize
 * categories and a footer of totals, each laid out per game. The draw arrives as a one-element
 * list in the launching intent, or from saved state, and changeDraw rebuilds header, table and
 * footer from it in that order, with gameType choosing the layout in each switch. Picking another
 * draw number on the calendar screen returns through onActivityResult, which starts DownloadDraw;
 * that task empties the three containers before fetching, so changeDraw never appends to stale
 * rows. For the monolottery game the header is built only in onChecked, after CMSR has been asked
 * to check resources with this activity as the callback.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.adapters.MonolotteryImagePagerAdapter;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Checkables;
import ru.evtetra.mobile.cms.json.DrawInfoMonolottery;
import ru.evtetra.mobile.cms.json.MonoCategory;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.ClassicWinCategory;
import ru.evtetra.mobile.objects.DrawInfo;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.MonolotteryDetails;
import ru.evtetra.mobile.objects.WinningCategories;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.StateType;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.utils.PluralStrings;
import ru.evtetra.mobile.views.NumericTable;
import ru.evtetra.mobile.views.PagerCircleStrip;

public class ResultDetailsActivity extends BaseActivity
        implements CMSR.OnCheckCallback {

    /**
     * Log tag used when numbers in the lottery categories cannot be parsed or fall outside the
     * 90-slot range.
     */
    private static final String TAG = "evtetra.ResultDetails";
    /**
     * Bundle key under which onSaveInstanceState stores the draw currently shown, so a draw loaded
     * through DownloadDraw survives recreation instead of falling back to the intent's draw.
     */
    private static final String SAVED_DRAWS = "ru.evtetra.mobile.activities.draws";
    /**
     * Intent extra key holding a serialized List of DrawInfo; onCreate reads only element 0.
     */
    private static final String EX_DRAW = "ru.evtetra.mobile.activities.drawExtra";

    /**
     * Request code passed to the calendar screen; onActivityResult matches it to read the chosen
     * draw number.
     */
    public static final int REQUEST_NUMBER = 7;

    /**
     * Derived once in onCreate from the first draw's game and reused by every layout switch and by
     * DownloadDraw; a downloaded draw does not change it.
     */
    private GameType gameType;
    /**
     * The draw on screen; changeDraw and the failure path of DownloadDraw replace it, and the menu
     * and request handlers read its number and video link.
     */
    private DrawInfo drawInfo;
    private LayoutInflater inflater;

    /**
     * Three containers filled by changeDraw: the prize table goes into containerDrawInfo, footer
     * rows into containerFooter and ball or image headers into containerHeader.
     */
    private LinearLayout containerDrawInfo;
    private TableLayout containerFooter;
    private LinearLayout containerHeader;

    /**
     * Wraps the single draw in a LinkedList so it travels as one Serializable extra; onCreate
     * casts the extra back to a List and takes index 0, so both sides must keep this list shape.
     */
    public static void display(final Activity activity, final DrawInfo drawInfo) {
        final Intent i = new Intent(activity.getApplicationContext(), ResultDetailsActivity.class);
        final List<DrawInfo> drawInfoList = new LinkedList<>();
        drawInfoList.add(drawInfo);
        i.putExtra(EX_DRAW, (Serializable) drawInfoList);
        activity.startActivity(i);
    }

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.RESULTS;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_detailed);

        if (getMenu() != null) {
            getMenu().setTouchModeAbove(2);
        }

        hideSideMenu();

        inflater = getLayoutInflater();

        // The intent draw is always read first, which also fixes gameType for a restored activity,
        // since saved and intent draws share the same game when the draw was changed through this
        // screen.
        drawInfo = ((List<DrawInfo>) getIntent().getSerializableExtra(EX_DRAW)).get(0);

        // A saved draw overrides the intent draw, keeping the last draw the user navigated to
        // after rotation or process restore.
        if (savedInstanceState != null) {
            drawInfo = (DrawInfo) savedInstanceState.getSerializable(SAVED_DRAWS);
        }

        // gameType must be set before changeDraw, because every header, table and footer builder
        // switches on it.
        gameType = GameType.getGameType(drawInfo.getGame());

        // findViews has to run before changeDraw; the builders add views to the three container
        // fields, which would still be null otherwise.
        findViews();
        changeDraw(drawInfo);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SAVED_DRAWS, drawInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.menu_result_details, menu);
        // Hides the video entry when the draw has no link, so ACTION_VIEW is never started with a
        // null or empty URI.
        if (drawInfo.getVideoLink() == null || drawInfo.getVideoLink().equals("")) {
            menu.findItem(R.id.menuVideo).setVisible(false);
        }
        // The ticket check entry is offered only for games that GameCache marks as visible in
        // results.
        if (!GameCache.isGameVisibleInResults(this, gameType)) {
            menu.findItem(R.id.menuCheck).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case (R.id.menuDraw): {
                // The calendar screen's answer comes back to onActivityResult under
                // REQUEST_NUMBER, carrying the draw number in the draw_number extra.
                CheckTicketCalendarActivity.display(this, gameType, REQUEST_NUMBER);
                break;
            }
            case (R.id.menuCheck): {
                CheckTicketActivity.display(this, drawInfo);
                break;
            }
            case (R.id.menuNav): {
                MainActivity.display(this);
                break;
            }
            case (R.id.menuVideo): {
                // Opens the link with any app that handles ACTION_VIEW; when none exists the
                // platform throws ActivityNotFoundException, which is turned into a long toast
                // instead of a crash.
                try {
                    final String videoLink = drawInfo.getVideoLink();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoLink)));
                } catch (final ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.cant_find_app_for_video), Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
        // Every item, handled or not, is still passed to the base class, so BaseActivity can react
        // to the same selection.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        switch (requestCode) {
            // For this request code an OK result re-downloads the number held in drawInfo, and any
            // other result closes the screen. After a failed download drawInfo is a placeholder
            // carrying the requested number, so this retries that same draw.
            case 666:
                if (resultCode == RESULT_OK) {
                    new DownloadDraw(gameType, drawInfo.getNumber()).execute();
                } else {
                    finish();
                }
                break;
            // A zero draw number, whether the extra is missing or explicitly 0, is treated as no
            // choice and leaves the current draw on screen.
            case REQUEST_NUMBER:
                if (resultCode == RESULT_OK) {
                    final int res = intent.getIntExtra("draw_number", 0);
                    if (res != 0) {
                        new DownloadDraw(gameType, res).execute();
                    }
                }

        }
    }

    @Override
    public void onChecked(final Checkables.Type type) {
        if (type == Checkables.Type.VSEPOSTO_ARCHIVE) {
            findViewById(R.id.llRoot).setVisibility(View.VISIBLE);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            addMonolotteryHeader();
        } else {
            CMSR.checkResources(drawInfo.getNumber(), ResultDetailsActivity.this, ResultDetailsActivity.this);
        }
    }

    @Override
    public void onDownloadNeeded(final Checkables.Type type) {
        // Only shows the progress bar; hiding it again is left to onChecked or to
        // DownloadDraw.onPostExecute.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        // Any resource check failure closes the screen instead of showing a partial result.
        finish();
    }

    private void findViews() {
        containerDrawInfo = (LinearLayout) findViewById(R.id.containerDrawInfoMain);
        containerFooter = (TableLayout) findViewById(R.id.containerTableFooter);
        containerHeader = (LinearLayout) findViewById(R.id.containerHeaderResult);
    }

    /**
     * Rebuilds the whole screen for one draw in a fixed order: title, header, prize table, footer.
     * It never clears the containers itself, so callers replacing a draw must empty them first, as
     * DownloadDraw.onPreExecute does.
     */
    private void changeDraw(final DrawInfo info) {
        drawInfo = info;
        setDrawInfoNumber(drawInfo.getNumber());
        drawHeader(drawInfo.getNumber());
        drawResultTable();
        addFooter();
    }

    /**
     * A draw number of 0 leaves only the label, which DownloadDraw uses to blank the number while
     * loading. Nothing is shown if the action bar has no custom view.
     */
    private void setDrawInfoNumber(final int drawNumber) {
        if (getSupportActionBar() != null) {
            final View customView = getSupportActionBar().getCustomView();
            if (customView != null) {
                final TextView title = (TextView) customView.findViewById(R.id.actionbar_title);
                title.setText(getString(R.string.ticket_draw) + " " + (drawNumber != 0 ? drawNumber : ""));
            }
        }
    }

    /**
     * Chooses the header builder per game; the classic games differ only in text colour and which
     * CMS ball backgrounds apply. For example G6x36 passes separate even and odd backgrounds,
     * while G6x49 passes no odd background and a bonus background for the last ball.
     */
    private void drawHeader(final int drawNum) {
        switch (gameType) {
            case KENO:
                addKenoHeader();
                break;
            case RAPIDO:
                addRapidoHeader();
                break;
            case TOP3:
                addTop3Header();
                break;
            case LOTO12x24:
                addLoto1224Header();
                break;
            case G6x36:
                addHeaderClassic(R.color.black, R.string.cms_6x36_results_ball_even, R.string.cms_6x36_results_ball_odd);
                break;
            case G5x36:
                addHeaderClassic(R.color.white, R.string.cms_5x36_results_ball);
                break;
            case G6x45:
                addHeaderClassic(R.color.white, R.string.cms_6x45_results_ball);
                break;
            case G7x49:
                addHeaderClassic(R.color.white, R.string.cms_7x49_results_ball);
                break;
            case G6x49:
                addHeaderClassic(R.color.white, R.string.cms_6x49_results_ball_simple_number, 0, R.string.cms_6x49_results_ball_bonus_number, true);
                break;
            case ZP:
                addLotteryHeader(R.color.black, R.string.cms_zp_results_ball_even, R.string.cms_zp_results_ball_odd);
                break;
            case RUSLOTTO:
                addLotteryHeader(R.color.red_ruslotto_ball, R.string.cms_ruslotto_results_ball);
                break;
            case GZHL:
                addGzhlHeader();
                break;
            case VSEPOSTO:
                // The monolottery header needs CMS images, so the root stays hidden and the header
                // is added later in onChecked rather than here.
                findViewById(R.id.llRoot).setVisibility(View.GONE);
                CMSR.checkResources(drawNum, this, this);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the image pager header from the win combination, one prize image file per entry,
     * named by draw number and entry index. With an empty or null combination nothing is added.
     */
    private void addMonolotteryHeader() {
        final List<MonolotteryDetails> vsepostoDetails = drawInfo.getWinCombination();
        if (vsepostoDetails != null) {
            final int size = vsepostoDetails.size();
            if (vsepostoDetails.size() > 0) {
                // Inflating with containerHeader as root attaches the layout and returns the
                // container itself, so the following lookups search the whole header container.
                final View v = inflater.inflate(R.layout.item_result_header_monolottery, containerHeader);
                final ViewPager vp = (ViewPager) v.findViewById(R.id.vpImages);
                final PagerCircleStrip pcs = (PagerCircleStrip) v.findViewById(R.id.vpCircleStrip);
                final String[] images = new String[size];
                for (int i = 0; i < size; i++) {
                    images[i] = DrawInfoMonolottery.getFileName(this, drawInfo.getNumber(), DrawInfoMonolottery.ImageType.prizeImage, i);
                }
                final MonolotteryImagePagerAdapter adapter = new MonolotteryImagePagerAdapter(getSupportFragmentManager(), images, vsepostoDetails);
                vp.setAdapter(adapter);
                // The circle indicator is bound and shown only for two or more images; a single
                // image has nothing to page through.
                if (size > 1) {
                    pcs.setVisibility(View.VISIBLE);
                    pcs.setViewPager(vp);
                } else {
                    pcs.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the KENO numbers as a ten-column NumericTable marked through setAltNumbers. An entry
     * that does not parse is logged and stored as 0 rather than aborting the header.
     */
    private void addKenoHeader() {
        final List<String> numbers = drawInfo.getWinningCombination();
        if (numbers != null) {
            final View v = inflater.inflate(R.layout.item_result_header_keno, containerHeader);
            final NumericTable numericTable = (NumericTable) v.findViewById(R.id.tableResultKenoHeader);
            numericTable.setColumns(10);
            numericTable.setTextColor(Color.WHITE);
            numericTable.setMainColor(0);
            final int size = numbers.size();
            final int[] altNumbers = new int[size];
            for (int i = 0; i < size; i++) {
                int number = 0;
                try {
                    number = Integer.parseInt(numbers.get(i));
                } catch (final NumberFormatException e) {
                    e.printStackTrace();
                }
                altNumbers[i] = number;
            }
            numericTable.setAltNumbers(altNumbers);
        }
    }

    /**
     * Splits the RAPIDO combination into two rows plus a bonus ball taken from the last entry. For
     * 9 numbers, perLine is 4, row one gets indices 0 to 3, row two gets 4 to 7 and index 8
     * becomes the bonus ball.
     */
    private void addRapidoHeader() {
        final List<String> numbersList = drawInfo.getWinningCombination();
        if (numbersList != null) {
            final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.result_details_header_rapido, null);
            final ViewGroup lineOne = (ViewGroup) view.findViewById(R.id.line_one);
            final ViewGroup lineTwo = (ViewGroup) view.findViewById(R.id.line_two);
            final ViewGroup bonusBall = (ViewGroup) view.findViewById(R.id.bonus_ball);

            final int[] numbers = listToArray(numbersList);
            // listToArray returns null when any entry fails to parse, so the header layout is
            // still added but without balls.
            if (numbers != null) {
                final int perLine = numbers.length / 2;
                populateRapidoHeaderLine(lineOne, Arrays.copyOfRange(numbers, 0, perLine));
                populateRapidoHeaderLine(lineTwo, Arrays.copyOfRange(numbers, perLine, numbers.length - 1));
                addRapidoBonusBall(bonusBall, numbers[numbers.length - 1]);
            }

            containerHeader.addView(view);
        }
    }

    /**
     * Every ball on a RAPIDO row uses the same CMS background and black text; a null row or array
     * adds nothing.
     */
    private void populateRapidoHeaderLine(final ViewGroup line, final int[] numbers) {
        if (line != null && numbers != null) {
            for (final int number : numbers) {
                line.addView(new HeaderBall(this)
                        .setTextColor(R.color.black)
                        .setBallNumber(number)
                        .setEvenBackRes(R.string.cms_rapido_results_ball)
                        .showBallBack());
            }
        }
    }

    /**
     * Inserted at index 0 so the bonus ball comes before any child already present in the bonus
     * container.
     */
    private void addRapidoBonusBall(final ViewGroup bonusBall, final int number) {
        if (bonusBall != null) {
            bonusBall.addView(new HeaderBall(this)
                    .setTextColor(R.color.black)
                    .setBallNumber(number)
                    .setBonusBackRes(R.string.cms_rapido_results_ball_bonus)
                    .showBallBack(), 0);
        }
    }

    /**
     * Shows the TOP3 numbers as one space-separated string over a CMS background image. Bad
     * entries become 0, so ["1","x","3"] renders as "1 0 3".
     */
    private void addTop3Header() {
        final List<String> numbers = drawInfo.getWinningCombination();
        if (numbers != null) {
            final View v = inflater.inflate(R.layout.item_result_header_top3, containerHeader);
            final TextView textView = (TextView) v.findViewById(R.id.txtTop3Number);
            CMSR.placeDrawable(v.findViewById(R.id.ivHeader), R.string.cms_ui_bg_lottery_result);
            final StringBuilder sb = new StringBuilder();
            for (final String s : numbers) {
                int number = 0;
                try {
                    number = Integer.parseInt(s);
                } catch (final NumberFormatException e) {
                    e.printStackTrace();
                }
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(number);
            }
            textView.setText(sb.toString());
        }
    }

    /**
     * Splits the LOTO12x24 combination evenly into two rows with no bonus ball; for 12 numbers
     * each row receives 6, and for an odd count the second row gets the extra number.
     */
    private void addLoto1224Header() {
        final List<String> numbersList = drawInfo.getWinningCombination();
        if (numbersList != null) {
            final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.result_details_header_loto12x24, null);
            final ViewGroup lineOne = (ViewGroup) view.findViewById(R.id.line_one);
            final ViewGroup lineTwo = (ViewGroup) view.findViewById(R.id.line_two);

            final int[] numbers = listToArray(numbersList);
            if (numbers != null) {
                final int perLine = numbers.length / 2;
                populateLoto12x24HeaderLine(lineOne, Arrays.copyOfRange(numbers, 0, perLine));
                populateLoto12x24HeaderLine(lineTwo, Arrays.copyOfRange(numbers, perLine, numbers.length));
            }

            containerHeader.addView(view);
        }
    }

    /**
     * Each number gets a battery layout whose CMS background depends on parity. Inserting at
     * getChildCount() - 1 keeps the line's existing last child at the end; on an empty line the
     * index is -1, which appends.
     */
    private void populateLoto12x24HeaderLine(final ViewGroup line, final int[] numbers) {
        if (line != null && numbers != null) {
            for (final int number : numbers) {
                final ViewGroup battery = (ViewGroup) inflater.inflate(R.layout.result_details_battery, null);
                final TextView batteryNumber = (TextView) battery.findViewById(R.id.ballNumber);
                batteryNumber.setText(String.valueOf(number));
                final ImageView batteryBack = (ImageView) battery.findViewById(R.id.ballBody);
                CMSR.placeDrawable(batteryBack, number % 2 == 0 ? R.string.cms_12x24_results_even : R.string.cms_12x24_results_odd);
                line.addView(battery, line.getChildCount() - 1);
            }
        }
    }

    /**
     * All-or-nothing conversion: a single unparseable entry logs the exception and returns null
     * instead of a partial array, and a null list also yields null.
     */
    private int[] listToArray(final List<String> numbersList) {
        if (numbersList != null) {
            final int size = numbersList.size();
            final int[] result = new int[size];
            for (int i = 0; i < size; i++) {
                try {
                    final int number = Integer.parseInt(numbersList.get(i));
                    result[i] = number;
                } catch (final NumberFormatException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return result;
        }

        return null;
    }

    /**
     * Lottery headers show the numbers not found in any tour category, computed by
     * getLotteryLastNumbers, instead of the winning combination; no ball gets a bonus background.
     */
    private void addLotteryHeader(final int textColor, final int backRes) {
        addLotteryHeader(textColor, backRes, 0);
    }

    private void addLotteryHeader(final int textColor, final int evenRes, final int oddRes) {
        addHeaderClassic(textColor, getLotteryLastNumbers(drawInfo.getWinningCategorieses()), evenRes, oddRes, 0);
    }

    /**
     * With the odd background left at 0, HeaderBall falls back to the even background, so one
     * background serves every ball.
     */
    private void addHeaderClassic(final int textColor, final int backRes) {
        addHeaderClassic(textColor, backRes, 0, 0, false);
    }

    private void addHeaderClassic(final int textColor, final int evenRes, final int oddRes) {
        addHeaderClassic(textColor, evenRes, oddRes, 0, false);
    }

    /**
     * The bonus background is forwarded only when withBonus is true, and the final overload
     * applies it to the last ball alone.
     */
    private void addHeaderClassic(final int textColor, final int evenRes, final int oddRes, final int bonusRes, final boolean withBonus) {
        addHeaderClassic(textColor, drawInfo.getWinningCombination(), evenRes, oddRes, withBonus ? bonusRes : 0);
    }

    /**
     * Builds one HeaderBall per entry into the classic header layout; each ball is inserted before
     * the layout's last child, keeping that child at the end. Balls whose entry does not parse or
     * lies outside the game's ticket range keep an empty label and get no background unless they
     * are the bonus ball.
     */
    private void addHeaderClassic(final int textColor, final List<String> numbers, final int evenBackRes, final int oddBackRes, final int bonusBackRes) {
        if (numbers != null) {
            final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.result_details_header_classic, null);

            final int size = numbers.size();
            for (int i = 0; i < size; i++) {
                final HeaderBall ball = new HeaderBall(this)
                        .setTextColor(textColor)
                        .setBallNumber(gameType, numbers, i)
                        .setEvenBackRes(evenBackRes)
                        .setOddBackRes(oddBackRes)
                        .setBonusBackRes(i == size - 1 ? bonusBackRes : 0)
                        .showBallBack();
                view.addView(ball, view.getChildCount() - 1);
            }

            containerHeader.addView(view);
        }
    }

    /**
     * Unlike addHeaderClassic, the layout is added even when the numbers are null, leaving an
     * empty header. Each ball's background is chosen from its own number by getGzhlBallBackRes.
     */
    private void addGzhlHeader() {
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.result_details_header_classic, null);
        final List<String> numbers = getLotteryLastNumbers(drawInfo.getWinningCategorieses());
        if (numbers != null) {
            final int size = numbers.size();
            for (int i = 0; i < size; i++) {
                final HeaderBall ball = new HeaderBall(this)
                        .setTextColor(R.color.black)
                        .setBallNumber(gameType, numbers, i);
                // The number must be set before the background is chosen, because getNumber
                // returns 0 for an unset ball and 0 yields no background.
                ball.setEvenBackRes(getGzhlBallBackRes(ball.getNumber()))
                        .showBallBack();

                view.addView(ball, view.getChildCount() - 1);
            }
        }

        containerHeader.addView(view);
    }

    /**
     * Rounds the number up to the next multiple of ten and looks up a string resource named with
     * that value: 23 gives 30, 30 stays 30 and 1 gives 10. Zero, negatives or a missing resource
     * return 0, which means no background.
     */
    private int getGzhlBallBackRes(final int number) {
        int identifier = 0;
        if (number > 0) {
            final int ballNumber = (number % 10 != 0 ? number / 10 + 1 : number / 10) * 10;
            final String resName = "cms_gzhl_results_ball_" + ballNumber;
            identifier = getResources().getIdentifier(resName, "string", getPackageName());
        }
        return identifier;
    }

    /**
     * Every game except VSEPOSTO gets the generic prize table, inflated without attaching and then
     * added explicitly. VSEPOSTO gets the two-tour detail block only when its win combination has
     * entries, which addMonolotteryDetails relies on when reading index 0.
     */
    private void drawResultTable() {
        if (!gameType.equals(GameType.VSEPOSTO)) {
            final TableLayout tableLayout = (TableLayout) inflater.inflate(R.layout.item_table_for_results_details, containerDrawInfo, false);
            containerDrawInfo.addView(tableLayout);
            addWinnersTableLines(tableLayout);
        } else if (drawInfo.getWinCombination() != null && !drawInfo.getWinCombination().isEmpty()) {
            addMonolotteryDetails();
        }
    }

    /**
     * Fills the first tour from combination entry 0 and, only when a second entry exists, reveals
     * and fills the second tour. The draw and price frames are hidden and the bottom view is
     * shown.
     */
    private void addMonolotteryDetails() {
        final View v = inflater.inflate(R.layout.item_monolottery_ticket_detailed, containerDrawInfo);
        v.findViewById(R.id.flDraw).setVisibility(View.GONE);
        v.findViewById(R.id.flPrice).setVisibility(View.GONE);
        v.findViewById(R.id.vBottom).setVisibility(View.VISIBLE);

        final MonolotteryDetails monoDetails1 = drawInfo.getWinCombination().get(0);
        ((TextView) v.findViewById(R.id.tvTour1Num1)).setText(MonolotteryDetails.ArrayToString(monoDetails1.first));
        ((TextView) v.findViewById(R.id.tvTour1Num2)).setText(MonolotteryDetails.ArrayToString(monoDetails1.second));
        v.findViewById(R.id.llTour1Footer).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.tvTour1Tickets)).setText(getWinnersLine(monoDetails1.prizesCount));
        final String prizeName1 = monoDetails1.shortPrizeName;
        ((TextView) v.findViewById(R.id.tvTour1PrizeName)).setText(getString(R.string.multiply) + (prizeName1 == null ? getString(R.string.money_prize) : prizeName1));

        if (drawInfo.getWinCombination().size() > 1) {
            final MonolotteryDetails monoDetails2 = drawInfo.getWinCombination().get(1);
            v.findViewById(R.id.llTour2).setVisibility(View.VISIBLE);
            final String t2n1 = MonolotteryDetails.ArrayToString(monoDetails2.first);
            ((TextView) v.findViewById(R.id.tvTour2Num1)).setText(t2n1.isEmpty() ? "0" : t2n1);
            ((TextView) v.findViewById(R.id.tvTour2Num2)).setText(MonolotteryDetails.ArrayToString(monoDetails2.second));
            v.findViewById(R.id.llTour2Footer).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.tvTour2Tickets)).setText(getWinnersLine(monoDetails2.prizesCount));
            final String prizeName2 = monoDetails2.shortPrizeName;
            ((TextView) v.findViewById(R.id.tvTour2PrizeName)).setText(getString(R.string.multiply) + (prizeName2 == null ? getString(R.string.money_prize) : prizeName2));
        }
    }

    /**
     * Chooses the footer rows per game; games not listed get no footer at all.
     */
    private void addFooter() {
        switch (gameType) {
            case KENO:
            case TOP3:
                addGameFooterWithoutSuperPrize();
                break;
            case RAPIDO:
            case LOTO12x24:
            case G6x36:
            case G5x36:
            case G6x45:
            case G7x49:
            case G6x49:
                addGoslotoFooter();
                break;
            case VSEPOSTO:
                addMonolotteryFooter();
                break;
            case ZP:
            case RUSLOTTO:
                addLotteryFooter();
                break;
            case GZHL:
                addGZHLFooter();
                break;
            default:
                break;
        }
    }

    /**
     * The superprize row always shows the constant 1; the money gift row appears only when at
     * least two categories exist and uses the prize count of category index 1.
     */
    private void addMonolotteryFooter() {
        addViewToFooter(getString(R.string.coupons_gamed), NumberFormatter.formatNumber("%,d", drawInfo.getTicketsSold()));
        addViewToFooter(getString(R.string.superprize_gamed), NumberFormatter.formatNumber("%,d", 1));
        if (drawInfo.getCategories() != null && drawInfo.getCategories().size() > 1) {
            final String count = String.valueOf(drawInfo.getCategories().get(1).getPrizesCount());
            addViewToFooter(getString(R.string.money_gift_gamed), count);
        }
    }

    private void addGameFooterWithoutSuperPrize() {
        addViewToFooter(getString(R.string.tickets_gamed), NumberFormatter.formatNumber("%,d", drawInfo.getTicketCount()));
        addViewToFooter(getString(R.string.bet), NumberFormatter.formatNumber("%,d", drawInfo.getBetsCount()));
        addViewToFooter(getString(R.string.transactions), NumberFormatter.formatMoney("%,d", drawInfo.getSummPayed()));
    }

    /**
     * Ticket and bet rows come first. The transactions total is summed from categories for
     * LOTO12x24, for example counts and prizes of (2, 100) and (5, 10) give 250, and every other
     * game uses the draw's paid sum.
     */
    private void addGoslotoFooter() {
        addViewToFooter(getString(R.string.tickets_gamed), NumberFormatter.formatNumber("%,d", drawInfo.getTicketCount()));
        addViewToFooter(getString(R.string.bet), NumberFormatter.formatNumber("%,d", drawInfo.getBetsCount()));

        if (gameType.equals(GameType.LOTO12x24) && drawInfo.getCategories() != null) {
            int sum = 0;
            for (final MonoCategory cat : drawInfo.getCategories()) {
                sum += cat.getPrizesCount() * cat.getPrize();
            }
            addViewToFooter(getString(R.string.transactions), NumberFormatter.formatMoney("%,d", sum));
        } else {
            addViewToFooter(getString(R.string.transactions), NumberFormatter.formatMoney("%,d", drawInfo.getSummPayed()));
        }

        if (gameType == GameType.RAPIDO) {
            // RAPIDO shows the fund increase without decimals when it is a whole number and with
            // two decimals otherwise, so 1500.0 prints as 1,500 and 1500.5 as 1,500.50. Zero or
            // negative increases are shown as 0.
            if (drawInfo.getFundIncreased() - Math.round(drawInfo.getFundIncreased()) == 0) {
                addViewToFooter(getString(R.string.superprize_increased), NumberFormatter.formatMoney("%,.0f", drawInfo.getFundIncreased() <= 0 ? 0 : drawInfo.getFundIncreased())
                );
            } else {
                addViewToFooter(getString(R.string.superprize_increased), NumberFormatter.formatMoney("%,.2f", drawInfo.getFundIncreased() <= 0 ? 0 : drawInfo.getFundIncreased()));
            }
        } else if (gameType.equals(GameType.LOTO12x24) || gameType.equals(GameType.G6x36)) {
            addViewToFooter(getString(R.string.superprize), NumberFormatter.formatMoney("%,d", drawInfo.getSuperPrize()));
        } else {
            addViewToFooter(
                    getString(R.string.superprize_increased),
                    NumberFormatter.formatMoney("%,.0f", drawInfo.getFundIncreased() <= 0 ? 0 : drawInfo.getFundIncreased())
            );
        }
    }

    private void addGZHLFooter() {
        addViewToFooter(getString(R.string.coupons_gamed), NumberFormatter.formatNumber("%,d", drawInfo.getTicketCount()));
        addViewToFooter(getString(R.string.transactions), NumberFormatter.formatMoney("%,d", drawInfo.getSummPayed()));
    }

    /**
     * Lottery footers list coupons, paid sum, jackpot increase (clamped at 0 like the other fund
     * rows) and the jackpot.
     */
    private void addLotteryFooter() {
        addViewToFooter(getString(R.string.coupons_gamed), NumberFormatter.formatNumber("%,d", drawInfo.getTicketCount()));
        addViewToFooter(getString(R.string.transactions), NumberFormatter.formatMoney("%,d", drawInfo.getSummPayed()));
        addViewToFooter(getString(R.string.jackpot_increased),
                NumberFormatter.formatMoney("%,.0f", drawInfo.getFundIncreased() <= 0 ? 0 : drawInfo.getFundIncreased()));
        addViewToFooter(getString(R.string.jackpot), NumberFormatter.formatMoney("%,d", drawInfo.getSuperPrize()));
    }

    /**
     * Inflates the row without attaching and adds it explicitly, so each call appends one label
     * and value pair below the previous rows.
     */
    private void addViewToFooter(final String leftText, final String rightText) {
        final TableRow tableRow = (TableRow) inflater.inflate(R.layout.item_table_row_result_footer, containerFooter, false);
        final TextView txtLeft = (TextView) tableRow.findViewById(R.id.txtItemFirst);
        txtLeft.setText(leftText);
        final TextView txtRight = (TextView) tableRow.findViewById(R.id.txtItemSecond);
        txtRight.setText(rightText);
        containerFooter.addView(tableRow);
    }

    /**
     * Fills the prize table in two passes. The first switch gives games with plain category rows
     * their titles, whose positions double as indices into getWinners; the second switch handles
     * games with special layouts.
     */
    private void addWinnersTableLines(final TableLayout tableLayout) {
        List<String> list = new ArrayList<>();
        switch (gameType) {
            case RAPIDO:
                // RAPIDO row titles in table order; row i reads winners entry i, so the winners
                // list must hold at least nine entries.
                list = Arrays.asList(
                        "8 + 1", "8", "7 + 1", "7", "6 + 1", "6", "5 + 1", "5", "4 + 1");
                break;
            case G6x36:
                // G6x36 adds its rows directly and leaves the list empty, so the generic loop
                // below adds nothing for it.
                addWinnersLine(tableLayout, "6", 0);
                addWinnersLine(tableLayout, "5", 1);
                addWinnersLine(tableLayout, "4", 2);
                addWinnersLine(tableLayout, "3", 3);
                addWinnersLine(tableLayout, "2", 4);
                break;
            case G5x36:
                list = Arrays.asList("5", "4", "3", "2");
                break;
            case G6x45:
                list = Arrays.asList("6", "5", "4", "3", "2");
                break;
            case G7x49:
                list = Arrays.asList("7", "6", "5", "4", "3");
                break;
            case G6x49:
                list = Arrays.asList("6", "5 + 1", "5", "4", "3");
                break;
            default:
                break;
        }

        // Each title is paired with the winners entry at the same position; addWinnersLine does
        // not check the size, so the winners list must be at least as long as the title list.
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                addWinnersLine(tableLayout, list.get(i), i);
            }
        }

        switch (gameType) {
            case KENO:
                // KENO keeps only the first header column, relabelled, and draws rows from its
                // winning categories through KenoLinesEnum.
                final View secondHeader = tableLayout.findViewById(R.id.txtHeaderSecont);
                secondHeader.setVisibility(View.GONE);
                ((TextView) tableLayout.findViewById(R.id.txtHeaderFirst)).setText(R.string.guessed_choosen);
                drawKenoLines(drawInfo.getWinningCategorieses(), tableLayout);
                break;
            case TOP3:
                ((TextView) tableLayout.findViewById(R.id.txtHeaderFirst)).setText("ТИП\nИГРЫ");
                tableLayout.findViewById(R.id.txtHeaderSecont).setVisibility(View.GONE);
                // top3Type, top3TypeAddition and top3description are parallel 13-entry lists: row
                // i combines the title resource, the literal suffix and the optional description,
                // and reads winners entry i. Keep all three lists the same length and in the same
                // order.
                final List<Integer> top3Type = Arrays.asList(
                        R.string.top3_title_exact3,
                        R.string.top3_title_combo,
                        R.string.top3_title_exact_any3,
                        R.string.top3_title_exact_any3,
                        R.string.top3_title_any3,
                        R.string.top3_title_any3,
                        R.string.top3_title_exact_any3,
                        R.string.top3_title_first2,
                        R.string.top3_title_last2,
                        R.string.top3_title_exact_any3,
                        R.string.top3_title_any2,
                        R.string.top3_title_exact1,
                        R.string.top3_title_tour1
                );
                final List<String> top3TypeAddition = Arrays.asList(
                        "",
                        "",
                        " (Т3+Л3)",
                        " (Т3+Л3)",
                        "",
                        "",
                        " (Л3)",
                        "",
                        "",
                        " (Л3)",
                        "",
                        "",
                        ""
                );
                final List<Integer> top3description = Arrays.asList(
                        null,
                        null,
                        R.string.top3_desc_2_eq,
                        R.string.top3_desc_3_dif,
                        R.string.top3_desc_2_eq,
                        R.string.top3_desc_3_dif,
                        R.string.top3_desc_2_eq,
                        null,
                        null,
                        R.string.top3_desc_3_dif,
                        null,
                        null,
                        null
                );

                // A null description resource means the row has no description line;
                // addWinnersLineTop3 then leaves that view untouched.
                for (int i = 0; i < top3Type.size(); i++) {
                    if (top3description.get(i) != null) {
                        addWinnersLineTop3(tableLayout, getString(top3Type.get(i)) + top3TypeAddition.get(i), getString(top3description.get(i)), i);
                    } else {
                        addWinnersLineTop3(tableLayout, getString(top3Type.get(i)) + top3TypeAddition.get(i), null, i);
                    }
                }
                break;
            case LOTO12x24:
                ((TextView) tableLayout.findViewById(R.id.txtHeaderFirst)).setText(R.string.guessed_choosen);
                drawLoto1224Lines(drawInfo.getCategories(), tableLayout);
                break;
            case ZP:
            case RUSLOTTO:
            case GZHL:
                // Lottery tables drop every existing child, including the table's header row, then
                // add one row per tour labelled with its 1-based index, followed by the row of
                // numbers that were not drawn.
                tableLayout.removeAllViews();

                final List<WinningCategories> winCats = drawInfo.getWinningCategorieses();
                if (winCats != null) {
                    for (int i = 0; i < winCats.size(); i++) {
                        final WinningCategories categories = winCats.get(i);
                        if (categories != null) {
                            drawLotteryWinnersLines(tableLayout, categories, (i + 1) + " - Й ТУР");
                        }
                    }
                }
                drawLotteryWinnersLastLines(tableLayout, getString(R.string.loss_numbers));

                break;
            default:
                break;
        }

    }

    /**
     * The last row is skipped when getLastNumbersLine returns null, which happens when any tour
     * has no number list.
     */
    private void drawLotteryWinnersLastLines(final TableLayout tableLayout, final String line) {
        final String lastNumbers = getLastNumbersLine(drawInfo.getWinningCategorieses());
        if (lastNumbers != null) {
            drawLotteryItem(tableLayout, line, lastNumbers, null, null);
        }
    }

    /**
     * Marks every number from 1 to 90 that appears in any tour and returns the unmarked ones
     * joined by commas, so tours covering all numbers except 7 and 42 give "7, 42". Unparseable or
     * out-of-range values are logged and ignored; a tour with a null list makes the whole result
     * null.
     */
    private String getLastNumbersLine(final List<WinningCategories> winCats) {
        String s = null;
        if (winCats != null) {
            final int[] numbers = new int[90];
            for (final WinningCategories cat : winCats) {
                if (cat.getNumbers() != null) {
                    for (final String s1 : cat.getNumbers()) {
                        try {
                            final int i = Integer.parseInt(s1);
                            numbers[i - 1] = i;
                        } catch (final Exception e) {
                            Log.w(TAG, Log.getStackTraceString(e));
                        }
                    }
                } else {
                    return s;
                }
            }

            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < numbers.length; i++) {
                if (numbers[i] == 0) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    sb.append(i + 1);
                }
            }
            s = sb.toString();
        }


        return s;
    }

    /**
     * Same marking as getLastNumbersLine, but returns the undrawn numbers as a list with one-digit
     * values padded to two characters: 5 becomes "05" and 10 stays "10". Returns null for a null
     * input or when any tour lacks numbers; used here for lottery headers and callable from other
     * screens.
     */
    public static List<String> getLotteryLastNumbers(final List<WinningCategories> winCats) {
        if (winCats != null) {
            final List<String> list = new LinkedList<>();

            final int[] numbers = new int[90];
            for (final WinningCategories cat : winCats) {
                if (cat.getNumbers() != null) {
                    for (final String s : cat.getNumbers()) {
                        try {
                            final int i = Integer.parseInt(s);
                            numbers[i - 1] = i;
                        } catch (final Exception e) {
                            Log.w(TAG, Log.getStackTraceString(e));
                        }
                    }
                } else {
                    return null;
                }
            }

            for (int i = 0; i < numbers.length; i++) {
                if (numbers[i] == 0) {
                    String s;
                    // Index 9 holds number 10, so i > 8 separates two-digit numbers from ones that
                    // need a leading zero.
                    if (i > 8) {
                        s = String.valueOf(i + 1);
                    } else {
                        s = String.valueOf("0" + (i + 1));
                    }
                    list.add(s);
                }
            }

            return list;
        }
        return null;
    }

    /**
     * A tour whose number list is null adds no row; an empty string from getSingleLine still
     * produces a row.
     */
    private void drawLotteryWinnersLines(final TableLayout tableLayout, final WinningCategories categories, final String firstLine) {
        final String mainString = getSingleLine(categories.getNumbers());
        if (mainString != null) {
            final String ticketCountString = getWinnersLine(categories.getCountWins());
            final String prizeString = getPrizeString(categories.getAmount(), categories.getAltPrize());
            drawLotteryItem(tableLayout, firstLine, mainString, ticketCountString, prizeString);
        }
    }

    /**
     * Formats the money prize and, when an alternative prize exists, appends it upper-cased after
     * a fixed separator word.
     */
    private String getPrizeString(final int prize, final String altPrize) {
        final StringBuilder sb = new StringBuilder();
        sb.append(NumberFormatter.formatMoney("%,d", prize));
        if (altPrize != null) {
            sb.append(" ИЛИ ").append(altPrize.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Formats the count with grouping and appends the word form chosen by PluralStrings from three
     * supplied forms of the same word, based on the count.
     */
    private String getWinnersLine(final int countWinn) {
        return NumberFormatter.formatNumber("%,d", countWinn) + " " + PluralStrings.getStringForm(countWinn, "билет", "билета", "билетов");
    }

    /**
     * Returns null for a null list, an empty string for the single entry "0" and otherwise the
     * entries joined by ", ", so ["3","17"] becomes "3, 17".
     */
    private String getSingleLine(final List<String> stringList) {
        final StringBuilder sb = new StringBuilder();
        String s;
        if (stringList != null) {
            if (stringList.size() != 1 || !stringList.get(0).equals("0")) {
                for (int i = 0; i < stringList.size(); i++) {
                    final String s1 = stringList.get(i);
                    sb.append(s1);
                    if (i != stringList.size() - 1) {
                        sb.append(", ");
                    }
                }
                s = sb.toString();
            } else {
                s = "";
            }
        } else {
            s = null;
        }
        return s;
    }

    /**
     * The second column is always underlined over its full length, so second must not be null. A
     * null third or fourth hides that column, and a non-null fourth is prefixed with the multiply
     * sign.
     */
    private void drawLotteryItem(final TableLayout tableLayout, final String first, final String second, final String third, final String fourth) {
        final View tableRow = inflater.inflate(R.layout.item_table_row_result_detailed_lottery, tableLayout, false);
        ((TextView) tableRow.findViewById(R.id.txtItemFirst)).setText(first);
        final SpannableString content = new SpannableString(second);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        ((TextView) tableRow.findViewById(R.id.txtItemSecond)).setText(content);
        if (third == null) {
            tableRow.findViewById(R.id.txtItemThird).setVisibility(View.GONE);
        } else {
            ((TextView) tableRow.findViewById(R.id.txtItemThird)).setText(third);
        }
        if (fourth == null) {
            tableRow.findViewById(R.id.txtItemFourth).setVisibility(View.GONE);
        } else {
            ((TextView) tableRow.findViewById(R.id.txtItemFourth)).setText(getString(R.string.multiply) + fourth);
        }
        tableLayout.addView(tableRow);
    }

    /**
     * Display order of KENO table rows: declaration order sets the row order and grouping by
     * outOf, while indexInCategories is the 1-based position of the matching entry in the draw's
     * winning categories. For example ROW_0_10 reads entry 33 after the -1 adjustment.
     */
    private enum KenoLinesEnum {
        ROW_10_10(10, 10, 1),
        ROW_9_10(9, 10, 2),
        ROW_8_10(8, 10, 4),
        ROW_7_10(7, 10, 7),
        ROW_6_10(6, 10, 11),
        ROW_5_10(5, 10, 16),
        ROW_0_10(0, 10, 34),
        ROW_9_9(9, 9, 3),
        ROW_8_9(8, 9, 5),
        ROW_7_9(7, 9, 8),
        ROW_6_9(6, 9, 12),
        ROW_5_9(5, 9, 17),
        ROW_0_9(0, 9, 35),
        ROW_8_8(8, 8, 6),
        ROW_7_8(7, 8, 9),
        ROW_6_8(6, 8, 13),
        ROW_5_8(5, 8, 18),
        ROW_0_8(0, 8, 36),
        ROW_7_7(7, 7, 10),
        ROW_6_7(6, 7, 14),
        ROW_5_7(5, 7, 19),
        ROW_4_7(4, 7, 22),
        ROW_0_7(0, 7, 37),
        ROW_6_6(6, 6, 15),
        ROW_5_6(5, 6, 20),
        ROW_4_6(4, 6, 23),
        ROW_3_6(3, 6, 26),
        ROW_5_5(5, 5, 21),
        ROW_4_5(4, 5, 24),
        ROW_3_5(3, 5, 27),
        ROW_4_4(4, 4, 25),
        ROW_3_4(3, 4, 28),
        ROW_2_4(2, 4, 30),
        ROW_3_3(3, 3, 29),
        ROW_2_3(2, 3, 31),
        ROW_2_2(2, 2, 32),
        ROW_1_1(1, 1, 33);

        int numbers;
        int outOf;
        int indexInCategories;

        KenoLinesEnum(final int numbers, final int outOf, final int indexInCategories) {
            this.numbers = numbers;
            this.outOf = outOf;
            this.indexInCategories = indexInCategories;
        }

        public int getNumbers() {
            return numbers;
        }

        public int getOutOf() {
            return outOf;
        }

        public int getIndexInCategories() {
            return indexInCategories;
        }
    }

    /**
     * Walks KenoLinesEnum in declaration order and inserts a 2-pixel gray divider whenever outOf
     * changes, so each group of picks gets its own block. Starting currentOutOf at the largest
     * outOf, 10 for the first constant, means no divider appears before the first group. The
     * categories list must hold at least 37 entries, the highest index used.
     */
    private void drawKenoLines(final List<WinningCategories> categories, final TableLayout tableLayout) {
        if (categories != null) {
            int currentOutOf = KenoLinesEnum.values()[0].getOutOf();
            for (int i = 0; i < KenoLinesEnum.values().length; i++) {
                if (KenoLinesEnum.values()[i].getOutOf() > currentOutOf) {
                    currentOutOf = KenoLinesEnum.values()[i].getOutOf();
                }
            }
            for (final KenoLinesEnum kenoLinesEnum : KenoLinesEnum.values()) {
                if (currentOutOf != kenoLinesEnum.getOutOf()) {
                    final View view = new View(this);
                    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
                    view.setBackgroundColor(getResources().getColor(R.color.gray));
                    tableLayout.addView(view);
                    currentOutOf = kenoLinesEnum.getOutOf();
                }
                final WinningCategories category = categories.get(kenoLinesEnum.getIndexInCategories() - 1);
                // A zero winner count shows a fixed literal; otherwise the row reads count x
                // prize, for example "3 x 1,000" with formatMoney's formatting.
                final String s = category.getCountWins() == 0 ? "Нет победителей" : category.getCountWins() + " x " + NumberFormatter.formatMoney("%,d", category.getAmount());
                addWinnersKenoLine(tableLayout, getKenoWinnersLine(kenoLinesEnum.getNumbers(), kenoLinesEnum.getOutOf()), s);
            }
        }
    }

    /**
     * Adds five fixed rows for LOTO12x24 only when at least five categories exist; row i reads
     * category i.
     */
    private void drawLoto1224Lines(final List<MonoCategory> categories, final TableLayout tableLayout) {
        if (categories != null && categories.size() >= 5) {
            final List<String> list = Arrays.asList("0 или 12", "1 или 11", "2 или 10", "3 или 9", "4 или 8");
            for (int i = 0; i < list.size(); i++) {
                addWinnersLineLoto1224(tableLayout, list.get(i), i);
            }
        }
    }

    /**
     * Builds the KENO row title from guessed and chosen counts joined by a fixed word.
     */
    private String getKenoWinnersLine(final int number, final int from) {
        return String.valueOf(number) + " из " + from;
    }

    /**
     * KENO rows hide the middle column and put the winners text into the third.
     */
    private void addWinnersKenoLine(final TableLayout tableLayout, final String firstLine, final String secondLine) {
        final TableRow tableRow = (TableRow) inflater.inflate(R.layout.item_table_row_result_detailed, tableLayout, false);
        tableRow.findViewById(R.id.txtItemSecond).setVisibility(View.GONE);
        final TextView txtLeft = (TextView) tableRow.findViewById(R.id.txtItemFirst);
        txtLeft.setText(firstLine);
        final TextView txtRight = (TextView) tableRow.findViewById(R.id.txtItemThird);
        txtRight.setText(secondLine);
        tableLayout.addView(tableRow);
    }

    /**
     * Shows title, participant count and prize amount for the winners entry at the given index;
     * the index must exist in getWinners.
     */
    private void addWinnersLine(final TableLayout tableLayout, final String categoryTitle, final int category) {
        final TableRow tableRow = (TableRow) inflater.inflate(R.layout.item_table_row_result_detailed, tableLayout, false);
        final ClassicWinCategory winCat = drawInfo.getWinners().get(category);
        final TextView txtWinNumbers = (TextView) tableRow.findViewById(R.id.txtItemFirst);
        txtWinNumbers.setText(categoryTitle);
        final TextView txtWinCount = (TextView) tableRow.findViewById(R.id.txtItemSecond);
        txtWinCount.setText(NumberFormatter.formatNumber("%,d", winCat.getParticipants()));
        final TextView txtWinAmount = (TextView) tableRow.findViewById(R.id.txtItemThird);
        txtWinAmount.setText(NumberFormatter.formatMoney("%,d", winCat.getAmount()));
        tableLayout.addView(tableRow);
    }

    /**
     * Rows beyond the available categories are skipped without adding anything.
     */
    private void addWinnersLineLoto1224(final TableLayout tableLayout, final String categoryTitle, final int catNum) {
        final TableRow tableRow = (TableRow) inflater.inflate(R.layout.item_table_row_result_detailed, tableLayout, false);
        if (drawInfo.getCategories().size() > catNum) {
            final MonoCategory category = drawInfo.getCategories().get(catNum);
            final TextView txtWinNumbers = (TextView) tableRow.findViewById(R.id.txtItemFirst);
            txtWinNumbers.setText(categoryTitle);
            final TextView txtWinCount = (TextView) tableRow.findViewById(R.id.txtItemSecond);
            txtWinCount.setText(String.valueOf(category.getPrizesCount()));
            final TextView txtWinAmount = (TextView) tableRow.findViewById(R.id.txtItemThird);
            txtWinAmount.setText(NumberFormatter.formatMoney("%,d", category.getPrize()));
            tableLayout.addView(tableRow);
        }
    }

    /**
     * Skips rows past the end of the winners list. The description's colour is blue when its text
     * equals the equal-digits description resource and red otherwise. A zero total amount shows a
     * fixed literal; otherwise the row reads participants * amount.
     */
    private void addWinnersLineTop3(final TableLayout tableLayout, final String categoryTitle, final String desc, final int catNum) {
        final TableRow tableRow = (TableRow) inflater.inflate(R.layout.item_table_row_result_detailed, tableLayout, false);
        if (drawInfo.getWinners().size() > catNum) {
            final ClassicWinCategory winCat = drawInfo.getWinners().get(catNum);
            final TextView txtWinNumbers = (TextView) tableRow.findViewById(R.id.txtItemFirst);
            txtWinNumbers.setText(categoryTitle);
            if (desc != null) {
                final TextView txtWinDescription = (TextView) tableRow.findViewById(R.id.txtItemFirstDesc);
                txtWinDescription.setVisibility(View.VISIBLE);
                txtWinDescription.setText(desc);
                txtWinDescription.setTextColor(desc.equals(getResources().getString(R.string.top3_desc_2_eq)) ? Color.BLUE : Color.RED);
            }
            tableRow.findViewById(R.id.txtItemSecond).setVisibility(View.GONE);
            final TextView txtWinAmount = (TextView) tableRow.findViewById(R.id.txtItemThird);
            txtWinAmount.setText(winCat.getTotalAmount() == 0 ? "Нет победителей" : winCat.getParticipants() + " * " + NumberFormatter.formatMoney("%,d", winCat.getAmount()));
            tableLayout.addView(tableRow);
        }
    }

    /**
     * Fetches another draw of the same game through Client. onPreExecute hides the content and
     * clears every container, and onPostExecute either rebuilds the screen with changeDraw or, on
     * a null result, stores a placeholder draw carrying the requested number and opens the network
     * error screen.
     */
    private class DownloadDraw extends ErrorHandlerTask<Void, Void, DrawInfo> {

        private GameType game;
        private int drawNum;

        public DownloadDraw(final GameType game, final int drawNum) {
            this.game = game;
            this.drawNum = drawNum;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Passing 0 drops the number from the title while the fetch runs.
            setDrawInfoNumber(0);
            ResultDetailsActivity.this.findViewById(R.id.llRoot).setVisibility(View.GONE);
            ResultDetailsActivity.this.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

            // Clearing all three containers is required because changeDraw only appends views.
            containerHeader.removeAllViews();
            containerFooter.removeAllViews();
            containerDrawInfo.removeAllViews();
        }

        @Override
        protected DrawInfo work() throws Exception {
            return Client.getInstance(ResultDetailsActivity.this).getDrawInfoTypeDate(game, drawNum);
        }

        @Override
        protected void onPostExecute(final DrawInfo drawInfo) {
            super.onPostExecute(drawInfo);
            findViewById(R.id.llRoot).setVisibility(View.VISIBLE);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            if (drawInfo != null) {
                changeDraw(drawInfo);
            } else {
                ResultDetailsActivity.this.drawInfo = new DrawInfo();
                ResultDetailsActivity.this.drawInfo.setNumber(drawNum);
                ErrorActivity.display(ResultDetailsActivity.this, StateType.ERROR_NETWORK_UNAVAILABLE);
            }
        }
    }

    /**
     * One header ball with a number label and a CMS background image. The setters only record
     * values and return this for chaining, so showBallBack must be called last, since it reads the
     * recorded backgrounds and number.
     */
    private static class HeaderBall extends RelativeLayout {

        /**
         * Stays null until a valid number is set, which lets showBallBack and getNumber tell an
         * unset ball from one showing a number.
         */
        private Integer number;
        private int evenBackRes, oddBackRes, bonusBackRes;
        private TextView ballNumber;
        private ImageView ballBack;

        public HeaderBall(final Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.result_details_ball, this);
            ballNumber = (TextView) findViewById(R.id.ballNumber);
            ballBack = (ImageView) findViewById(R.id.ballBody);
        }

        public HeaderBall setTextColor(final int textColor) {
            ballNumber.setTextColor(getResources().getColor(textColor));
            return this;
        }

        /**
         * Parses the entry at index; a parse failure or a missing index is logged and leaves the
         * ball unset, as does any value outside 1 to the game's ticket size.
         */
        public HeaderBall setBallNumber(final GameType type, final List<String> numbers, final int index) {
            if (numbers != null) {
                int number = 0;
                try {
                    number = Integer.parseInt(numbers.get(index));
                } catch (NumberFormatException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                if (number > 0 && number <= GameType.getTicketSize(type)) {
                    setBallNumber(number);
                }
            }
            return this;
        }

        public HeaderBall setBallNumber(final int number) {
            ballNumber.setText(String.valueOf(number));
            this.number = number;
            return this;
        }

        public HeaderBall setEvenBackRes(final int evenBackRes) {
            this.evenBackRes = evenBackRes;
            return this;
        }

        public HeaderBall setOddBackRes(final int oddBackRes) {
            this.oddBackRes = oddBackRes;
            return this;
        }

        public HeaderBall setBonusBackRes(final int bonusBackRes) {
            this.bonusBackRes = bonusBackRes;
            return this;
        }

        /**
         * The bonus background wins whenever it is set; otherwise an even number uses the even
         * background, and an odd one uses the odd background, falling back to the even one when
         * the odd one is 0. A ball with no number gets no background unless it is the bonus ball.
         */
        public HeaderBall showBallBack() {
            int back = 0;
            if (bonusBackRes != 0) {
                back = bonusBackRes;
            } else {
                if (number != null) {
                    if (number % 2 == 0) {
                        back = evenBackRes;
                    } else if (oddBackRes == 0) {
                        back = evenBackRes;
                    } else {
                        back = oddBackRes;
                    }
                }
            }

            if (back != 0) {
                CMSR.placeDrawable(ballBack, back);
            }

            return this;
        }

        /**
         * Returns 0 for a ball whose number was never set, which getGzhlBallBackRes maps to no
         * background.
         */
        public int getNumber() {
            return number != null ? number : 0;
        }

    }

}
