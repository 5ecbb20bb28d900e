/*
 * Shows one news item. Its title and body arrive as HTML strings in intent extras and are rendered
 * through Html.fromHtml, and its date extra, formatted by DateParser, becomes the screen title.
 * display() is the entry point that packs all three extras under the shared keys.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import java.util.Date;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.utils.DateParser;

public class NewsDetailsActivity extends BaseActivity {

    /**
     * Keys written by display() and read in onCreate and getActivityTitle; both sides must use the
     * same constants.
     */
    private final static String EXTRAS_TITLE = "ru.evtetra.mobile.activities.title";
    private final static String EXTRAS_TEXT = "ru.evtetra.mobile.activities.text";
    private final static String EXTRAS_DATE = "ru.evtetra.mobile.activities.date";

    private CartActionBar actionBar;

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.NEWS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        TextView title = (TextView) findViewById(R.id.txtNewsTitle);
        TextView text = (TextView) findViewById(R.id.txtNewsText);

        String titleText = getIntent().getStringExtra(EXTRAS_TITLE);
        String onlyText = getIntent().getStringExtra(EXTRAS_TEXT);

        title.setText(Html.fromHtml(titleText));
        text.setText(Html.fromHtml(onlyText));

        initActionBar();
    }

    @Override
    public String getActivityTitle() {
        // If the date extra is missing, the current date is shown instead.
        Date date = (Date) getIntent().getSerializableExtra(EXTRAS_DATE);

        if (date == null)
            date = new Date();

        return DateParser.getStringDateMonth(date);
    }

    private void initActionBar() {
        actionBar = new CartActionBar(this);
        actionBar.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBar.onResume();
    }

    public static void display(Activity activity, String title, String text, Date date) {
        // The Intent's component is built from the application context, but the activity passed in
        // starts it.
        Intent intent = new Intent(activity.getApplicationContext(),
                NewsDetailsActivity.class);
        intent.putExtra(EXTRAS_TITLE, title);
        intent.putExtra(EXTRAS_TEXT, text);
        intent.putExtra(EXTRAS_DATE, date);
        activity.startActivity(intent);


    }
}
