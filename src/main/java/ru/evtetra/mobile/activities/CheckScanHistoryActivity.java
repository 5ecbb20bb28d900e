/*
 * Shows the user's saved ticket-check history as a list, or a centred message when nothing is
 * stored. History is read once in onCreate from local storage under the key "CheckHistory", and
 * tapping a row rebuilds a check for that ticket and opens the result screen. The action bar
 * carries a custom view with a title and a trash button. After a confirmation dialog, the button
 * wipes the stored history on a background thread and then empties the on-screen list.
 */
package ru.evtetra.mobile.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.adapters.TicketsAdapter;
import ru.evtetra.mobile.objects.CheckTicketInfo;
import ru.evtetra.mobile.objects.DrawInfo;
import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.objects.TicketTester;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.LocalPersistence;

public class CheckScanHistoryActivity extends BaseActivity {
    /**
     * Set only when stored history is non-empty; stays null in the empty-message layout, and the
     * trash button tests it to decide whether to act.
     */
    private ListView mList;

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.CHECK_TICKET;
    }

    @Override
    public String getActivityTitle() {
        return "История";
    }

    @Override
    protected void onCreate(Bundle state){
        super.onCreate(state);
        // The stored object is cast unchecked to a list of tickets, so whatever was written under
        // this key must be a list of Ticket.
        List<Ticket> infos = (List<Ticket>)LocalPersistence.readObjectFromFile(this, "CheckHistory");
        // Both null (nothing stored or cleared) and an empty list fall through to the plain text
        // message instead of a list.
        if(infos != null && infos.size() > 0){
            mList = new ListView(this);
            setContentView(mList);
            final TicketsAdapter adapter = new TicketsAdapter(this, infos);
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // getAdapter() returns whatever adapter is set on the list, here the
                    // TicketsAdapter, so the position maps straight to a ticket.
                    Ticket ticket = (Ticket)adapterView.getAdapter().getItem(position);
                    DrawInfo drawInfo = ticket.getDrawInfo();
                    // The check is rebuilt from the ticket's game name, its draw's number and the
                    // ticket number, rather than reusing a stored result.
                    TicketTester ticketTester = TicketTester.numberSimple(GameType.getGameType(ticket.getGame()), drawInfo.getNumber(), ticket.getNumber());
                    CheckTicketResultActivity.display(CheckScanHistoryActivity.this, ticketTester);
                }
            });
            mList.setAdapter(adapter);
        } else {
            TextView textView = new TextView(this);
            textView.setText("Список пуст.");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            setContentView(textView);
        }
        
        // Runs after either content view is set, so the custom action bar is present in both the
        // list and the empty layouts.
        initActionBar();
    }
    
    
    /**
     * Replaces the standard title with an inflated custom view: a label showing getActivityTitle()
     * and a trash button.
     */
    private void initActionBar(){
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        // The standard title is hidden because the custom view shows the same title text.
        bar.setDisplayShowTitleEnabled(false);

        View actionBarView = View.inflate(getApplicationContext(), R.layout.item_check_scan_history_actionbar, null);
        ((TextView)actionBarView.findViewById(R.id.item_check_scan_history_actionbar_label)).setText(getActivityTitle());
        actionBarView.findViewById(R.id.item_check_scan_history_actionbar_trash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the empty-message layout mList is null, so tapping the trash button does
                // nothing there.
                if(mList != null){
                    // The dialog is offered when no adapter is set or the adapter still has rows;
                    // a list already emptied by a previous clear is skipped.
                    if(mList.getAdapter() == null || mList.getAdapter().getCount() != 0){
                        new AlertDialog.Builder(CheckScanHistoryActivity.this).setNegativeButton("Отмена", null).setPositiveButton("ОК", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearHistory();
                            }
                        }).setMessage("Очистить историю?").create().show();
                    }
                }
            }
        });
        
        bar.setCustomView(actionBarView);
    }
    
    
    /**
     * Persists null under the history key off the main thread, then swaps in an empty ticket list
     * on the main thread once the write has finished.
     */
    private void clearHistory(){
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Writing null means the next onCreate reads null and shows the empty message.
                LocalPersistence.writeObjectToFile(CheckScanHistoryActivity.this, null, "CheckHistory");
                return null;
            }

            @Override
            protected void onPostExecute(Void res) {
                // onPostExecute runs on the UI thread, so the adapter can be changed here.
                if(mList != null){
                    if(mList.getAdapter() != null){
                        ((TicketsAdapter)mList.getAdapter()).setTickets(new ArrayList<Ticket>());
                    }
                }
            }

        }.execute();
    }
    
    
    /**
     * Maps each CheckTicketInfo to a Ticket by copying the prize, game name, ticket number, draw
     * date and draw info; a null input gives null and an empty input gives an empty list.
     */
    private List<Ticket> convertToTickets(List<CheckTicketInfo> infos){
        if(infos == null){
            return null;
        } else {
            List<Ticket> tickets = new ArrayList<>();
            for(CheckTicketInfo info : infos){
                Ticket ticket = new Ticket();
                ticket.setPrize(info.getResult().getPrize());
                ticket.setGame(info.getTester().getGameType().getName());
                ticket.setNumber(info.getTester().getNumber());
                ticket.setDate(info.getDrawInfo().getDate());
                ticket.setDrawInfo(info.getDrawInfo());
                tickets.add(ticket);
            }
            return tickets;
        }
    }
    
    
    /**
     * Starts this screen from any context with no extras; the history is loaded from storage by
     * the screen itself.
     */
    public static void display(Context context){
        Intent intent = new Intent(context, CheckScanHistoryActivity.class);
        context.startActivity(intent);
    }
}
