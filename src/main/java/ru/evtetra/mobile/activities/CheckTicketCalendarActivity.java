/*
 * Lets the user pick a date on a calendar and lists that day's draws for one game type, loaded in
 * the background. Tapping a draw returns its number to the caller as an activity result. The
 * calendar and a date/count label sit in the list header, and a progress bar or "no draws" message
 * sits in the footer. Selecting a date highlights it, clears the list and starts a DrawsLoader,
 * whose output is kept only if that date is still the selected one. The selected date is saved
 * across recreation, so the calendar reopens on it.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.adapters.CalendarDrawsAdapter;
import ru.evtetra.mobile.objects.DrawInfo;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.ViewHelper;

public class CheckTicketCalendarActivity extends BaseActivity {

    /**
     * Intent extra key for the GameType the draws are loaded for; the screen closes without it.
     */
    private static String INTENT = "intent";
    private GameType gameType;
    private static final String SELECTED_DAY = "day";
    @Override
    public EvtetraMenuItem getMenuItemType() {
        return null;
    }
    @Override
    public String getActivityTitle() {
        return getResources().getString(R.string.calendar_activity_title);
    }

    /**
     * Result extra key carrying the chosen draw's number as an int.
     */
    public static final String REQUEST_INTENT_NUMBER = "draw_number";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_ticket_calendar);

        // A date saved by onSaveInstanceState is restored before initCalendar, so the calendar
        // reopens on that month and preselects that day.
        if (savedInstanceState != null && savedInstanceState.containsKey(SELECTED_DAY)) {
            selectedDate = (Date)savedInstanceState.getSerializable(SELECTED_DAY);
            
        }

        
        if(getIntent().hasExtra(INTENT)){
            gameType = (GameType) getIntent().getSerializableExtra(INTENT);
        }else{
            finish();
        }
        
        // Also closes when the extra exists but holds null.
        if(gameType == null)
            finish();
        
        if (getMenu() != null) {
            // Dragging must not open the sliding menu on this screen, so calendar swipes and taps
            // are not taken by the menu.
            getMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        }

        lvDraws = (ListView) findViewById(R.id.lvDraws);
        vFooter = getLayoutInflater().inflate(R.layout.item_calendar_listview_footer, null);
        // Header and footer are added as non-selectable, and both before setAdapter, so the list
        // wraps the adapter in a HeaderViewListAdapter.
        lvDraws.addFooterView(vFooter, null, false);

        vHeader = getLayoutInflater().inflate(R.layout.item_calendar_listview_header, null);
        lvDraws.addHeaderView(vHeader, null, false);

        // This tvInfo is the header's date/count label; the footer has its own view with the same
        // id, looked up through vFooter.
        tvInfo = (TextView) vHeader.findViewById(R.id.tvInfo);

        initCalendar();
        
        
        // Sized after 250 ms, once the list has been measured. In portrait, the header height is
        // the list width plus 50 dp, e.g. width 1080 px at density 3 gives 1080 + 150 = 1230 px;
        // in landscape it is a fixed 280 dp.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    AbsListView.LayoutParams headerViewParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, lvDraws.getMeasuredWidth()+ViewHelper.dpToPixels(CheckTicketCalendarActivity.this, 50));
                    vHeader.setLayoutParams(headerViewParams);
                }else {
                    AbsListView.LayoutParams headerViewParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ViewHelper.dpToPixels(CheckTicketCalendarActivity.this, 280));
                    vHeader.setLayoutParams(headerViewParams);
                }
            }
        }, 250);
        
        drawsData = new ArrayList<DrawInfo>();
        lvDraws.setAdapter(new CalendarDrawsAdapter(this, drawsData));
        lvDraws.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // The adapter given here is the header wrapper, whose getItem offsets the header,
                // so the clicked position maps straight to a DrawInfo.
                intent.putExtra(REQUEST_INTENT_NUMBER, ((DrawInfo) adapterView.getAdapter().getItem(position)).getNumber());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

    }

    private View vFooter;
    private View vHeader;
    private ListView lvDraws;
    private TextView tvInfo;

    /**
     * Builds the calendar fragment for the month of the selected date, or of today, shows six week
     * rows starting on Monday, and disables days after today. It then selects the starting day
     * right away so its draws load.
     */
    private void initCalendar() {
        final CaldroidFragment caldroidFragment = new CaldroidFragment();
        Bundle args = new Bundle();
        
        Calendar cal = Calendar.getInstance();
        if(selectedDate != null){
            cal.setTime(selectedDate);
        }
        // Calendar.MONTH is zero-based while the calendar fragment takes 1 to 12, e.g. March is 2
        // here and is passed as 3.
        args.putInt(CaldroidFragment.MONTH, cal.get(Calendar.MONTH) + 1);
        args.putInt(CaldroidFragment.YEAR, cal.get(Calendar.YEAR));
        args.putBoolean(CaldroidFragment.SIX_WEEKS_IN_CALENDAR, true);
        args.putBoolean(CaldroidFragment.ENABLE_CLICK_ON_DISABLED_DATES, false);
        args.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
        caldroidFragment.setArguments(args);

        // Days after the current moment are disabled, and clicks on disabled days are off, so
        // future dates cannot be chosen.
        caldroidFragment.setMaxDate(Calendar.getInstance().getTime());

        caldroidFragment.setCaldroidListener(new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                // Moves the highlight from the previous date to the new one, redraws the calendar
                // and reloads the draw list.
                if (CheckTicketCalendarActivity.this.selectedDate == null || date != CheckTicketCalendarActivity.this.selectedDate) {
                    if (CheckTicketCalendarActivity.this.selectedDate != null) {
                        caldroidFragment.clearBackgroundDrawableForDate(CheckTicketCalendarActivity.this.selectedDate);
                    }
                    CheckTicketCalendarActivity.this.selectedDate = date;
                    caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(R.color.caldroid_light_red), date);
                    caldroidFragment.refreshView();
                    refreshDraws();
                }
            }
        });

        getSupportFragmentManager().beginTransaction().replace(R.id.vCalendar, caldroidFragment).commit();
        // Invokes the listener directly, with no view, to mark and load the starting date, since
        // no user tap has happened yet.
        caldroidFragment.getCaldroidListener().onSelectDate(cal.getTime(), null);
    }

    private Date selectedDate;
    private List<DrawInfo> drawsData;

    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the selection across recreation; onCreate reads it back under the same key.
        outState.putSerializable(SELECTED_DAY, selectedDate);
    }
    
    /**
     * Empties the list at once, so stale draws are not shown for the new date, then starts a
     * loader for the current selection.
     */
    private void refreshDraws() {
        if (selectedDate != null) {
            if (drawsData != null) {
                drawsData.clear();
                notifyDrawsChanged();
            }
            new DrawsLoader(gameType, selectedDate).execute();
        }
    }

    /**
     * Because header and footer views exist, the list's adapter is a wrapper, and the change
     * notice must go to the wrapped adapter.
     */
    private void notifyDrawsChanged() {
        ((BaseAdapter) ((HeaderViewListAdapter) lvDraws.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
    }

    /**
     * Loads the draws for one game type and one date through client.getDrawsArchive in work(),
     * showing footer progress meanwhile.
     */
    private class DrawsLoader extends ErrorHandlerTask<Void, Void, List<DrawInfo>> {

        /**
         * Captured at construction so the request and the result check use the values from the
         * time of selection.
         */
        private GameType gameType;
        private Date date;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the old date label and shows only the footer's spinner while loading.
            tvInfo.setVisibility(View.GONE);
            vFooter.setVisibility(View.VISIBLE);
            vFooter.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            vFooter.findViewById(R.id.tvInfo).setVisibility(View.GONE);
        }

        public DrawsLoader(GameType gameType, Date date) {
            super();
            this.gameType = gameType;
            this.date = date;
        }

        @Override
        protected List<DrawInfo> work() throws Exception {
            return client.getDrawsArchive(gameType, date);
        }

        @Override
        protected void onPostExecute(List<DrawInfo> result) {
            super.onPostExecute(result);

            // The result is applied only if the captured date is still the exact selected object,
            // so a late answer for an earlier tap is dropped; a null result changes nothing.
            if (CheckTicketCalendarActivity.this.selectedDate == date && result != null) {
                tvInfo.setVisibility(View.VISIBLE);
                drawsData.addAll(result);
                notifyDrawsChanged();
                // The header label shows the day in the device locale's long form; with results, a
                // count and plural noun are added, e.g. 3 draws gives ": 3 " plus the plural form
                // for 3.
                tvInfo.setText(new SimpleDateFormat("dd MMMM yyyy").format(date));
                if (result.size() > 0) {
                    vFooter.setVisibility(View.GONE);
                    tvInfo.setText(tvInfo.getText() + ": " + String.valueOf(result.size()) + " " + PluralName.DRAW.toString(result.size()).toLowerCase());
                } else {
                    vFooter.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    TextView tv = (TextView) vFooter.findViewById(R.id.tvInfo);
                    tv.setText(String.format(getResources().getString(R.string.calendar_no_draws), gameType.getRusName()));
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    
    /**
     * Opens the calendar for a game type with startActivityForResult; the caller's
     * onActivityResult receives the draw number under REQUEST_INTENT_NUMBER when a draw is tapped.
     */
    public static void display(Activity context,  GameType gameType, int request) {
        Intent intent = new Intent(context.getApplicationContext(), CheckTicketCalendarActivity.class);
        intent.putExtra(INTENT, gameType);
        context.startActivityForResult(intent, request);
    }
}
