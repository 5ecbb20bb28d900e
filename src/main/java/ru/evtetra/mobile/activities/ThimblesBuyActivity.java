/*
 * Builds a screen for choosing how many of each priced ThimblesItem to buy, and shows a running
 * total on the buy button. On creation, unless the intent is flagged as coming from a
 * notification, it inflates one row per item that passes ThimblesItem.checkPrice. Phones get a
 * single column and tablets get two cells per row, and each row's EditText is stored in counts.
 * Each field's watcher clamps its text to 0..40 and calls refreshTotal, which rereads every field
 * through getCountCache. The parsed counts are saved under "count_cache" and written back into the
 * fields in onResume when state exists.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Timer;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.ThimblesItem;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.stuff.LocalPersistence;
import ru.evtetra.mobile.utils.NumberFormatter;
import ru.evtetra.mobile.views.FontTextView;

public class ThimblesBuyActivity extends BaseActivity {
    private final static int LOADER_GAMES = 1;

    private FontTextView mBuy;
    private ViewGroup mList;

    /**
     * Holds each shown item and its quantity field, filled by fillList or fillListTablet. It stays
     * null when setViews takes the notification branch. refreshTotal, getCountCache and the
     * keyboard listener only see items registered here.
     */
    private HashMap<ThimblesItem, EditText> counts;
    /**
     * A single map instance that getCountCache clears and refills on every call.
     */
    private HashMap<ThimblesItem, Integer> countCache;
    /**
     * Kept so that onResume can restore the field texts from it, and onSaveInstanceState keeps it
     * up to date.
     */
    private Bundle savedState;

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.LOTTERY;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thimbles_buy);

        // Counts are restored in onResume rather than here, so the bundle is kept until then.
        savedState = savedInstanceState;

        setViews();
        if (getResources().getBoolean(R.bool.isTablet)) {
            hideSideMenu();
        }
    }

    private void setViews() {
        // The flag is cleared on the intent, so the next setViews call with this same intent
        // builds the list. In this launch the list, the layout listener and the buy button are not
        // set up, and the progress view stays visible.
        if ((getIntent() != null) && getIntent().getBooleanExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", false)) {
            getIntent().putExtra("ru.evtetra.mobile.activities.BaseActivity.extra_from_notification", false);
        } else {
            findViewById(R.id.progress).setVisibility(View.GONE);

            mList = (ViewGroup) findViewById(R.id.thimbles_list);
            counts = new HashMap<ThimblesItem, EditText>();

            if (getResources().getBoolean(R.bool.isTablet)) {
                fillListTablet();
            } else {
                fillList();
            }

            final View activityRootView = findViewById(R.id.root);
            // Runs on every layout pass of the tree. For example, a root view of 1100 px inside a
            // 1920 px window gives a difference of 820, so every field whose text does not parse
            // as an int is reset to "0" and selected for overwriting.
            activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // a large height difference means the soft keyboard is shown
                            int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                            // The 100 threshold is in raw pixels and is not scaled by density.
                            if (heightDiff > 100) {
                               for (ThimblesItem item : counts.keySet()) {
                                    TextView count = counts.get(item);
                                    if (count != null) {
                                        try {
                                            Integer.parseInt(count.getText().toString());
                                        } catch (NumberFormatException e) {
                                            count.setText("0");
                                            ((EditText) count).selectAll();
                                        }
                                    }
                               }
                            }
                        }
                    });

            mBuy = (FontTextView) findViewById(R.id.btnBuy);
            mBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Tracks the press state of one item's icon. ACTION_DOWN marks it touched and creates a Timer
     * if none exists, and a second DOWN while already touched returns false. UP or CANCEL clears
     * the state and drops the timer. Every other path returns true, so the icon keeps receiving
     * the rest of the gesture.
     */
    private class TouchListener implements View.OnTouchListener {
        private ThimblesItem item;
        private TextView count;

        public TouchListener(ThimblesItem item, TextView count) {
            this.item = item;
            this.count = count;
        }

        private Timer mTimer;
        private boolean isTouched = false;
        /**
         * These step the item's count up or down through increaseValue and decreaseValue, which
         * keep it inside 0..40.
         */
        private Runnable increaseRunnable = new Runnable() {
            @Override
            public void run() {
                increaseValue(item);
            }
        };
        private Runnable decreaseRunnable = new Runnable() {
            @Override
            public void run() {
                decreaseValue(item);
            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isConsumed = false;
            v.getId();
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isTouched = false;
                    mTimer.cancel();
                    mTimer = null;
                break;
                case MotionEvent.ACTION_DOWN:
                    if (!isTouched) {
                        isTouched = true;
                        if (mTimer == null)
                            mTimer = new Timer();
                    } else {
                        return isConsumed;
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Phone layout with one row per active item. The padding is 10 dp converted to pixels, so
     * density 2.0 gives 20 px. Only the first row gets top padding, and every row gets bottom
     * padding.
     */
    private void fillList() {
        float density = getResources().getDisplayMetrics().density;
        int mPadding = (int) (10 * density);

        for (final ThimblesItem item : ThimblesItem.values()) {
            // Items that fail checkPrice get no row and no entry in counts, so they never add to
            // the total.
            if (ThimblesItem.checkPrice(item.getPrice())) {
                View view = getLayoutInflater().inflate(R.layout.item_thimbles_buy, mList, false);

                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                final EditText count = (EditText) view.findViewById(R.id.count);

                counts.put(item, count);

                icon.setImageDrawable(CMSR.getDrawable(this, item.getIconBuy()));

                TouchListener listener = new TouchListener(item, count);
                icon.setOnTouchListener(listener);


                count.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                        // Values above 40 become "40", and empty or non-numeric text becomes "0".
                        // setText fires this watcher again with the clamped text, which then
                        // parses cleanly, so the nesting stops after one level. For example,
                        // typing "45" sets "40", the nested pass refreshes the total, and then the
                        // outer pass refreshes it again.
                        try {
                            int val = Integer.parseInt(editable.toString());
                            if (val > 40)
                                count.setText("40");
                        } catch (NumberFormatException e) {
                            count.setText("0");
                        }

                        refreshTotal();

                    }
                });

                // On Done the keyboard is hidden and focus cleared. Returning false lets the
                // default editor handling run as well.
                count.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(count.getWindowToken(), 0);
                            count.clearFocus();
                        }
                        return false;
                    }
                });

                if (mList.getChildCount() == 0)
                    view.setPadding(0, mPadding, 0, mPadding);
                else
                    view.setPadding(0, 0, 0, mPadding);

                mList.addView(view);
            }

        }
    }

    /**
     * Tablet layout with two cells per row. The row count is ceil of all items over 2, including
     * inactive ones: 5 items give 3 rows. The padding is 30 dp, which is 60 px at density 2.
     */
    private void fillListTablet() {
        float density = getResources().getDisplayMetrics().density;
        int mPadding = (int) (30 * density);

        int checkItemIndex = 0;
        for (int i = 0; i < Math.ceil((double) ThimblesItem.values().length / 2); i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams paramsLinear =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(paramsLinear);


            for (int j = 0; j < 2; j++) {
                // getNextActiveItem skips inactive items. Once no active item remains it returns
                // null and the slot stays empty, so trailing rows can be added with one cell or
                // none.
                ThimblesItem item = getNextActiveItem(checkItemIndex);
                if (item != null) {
                    // The scan resumes just after the item found. This works because an enum's
                    // values() order matches its ordinals.
                    checkItemIndex = item.ordinal() + 1;
                    View view = getLayoutInflater().inflate(R.layout.item_thimbles_buy, linearLayout, false);

                    ImageView icon = (ImageView) view.findViewById(R.id.icon);
                    final EditText count = (EditText) view.findViewById(R.id.count);

                    counts.put(item, count);

                    icon.setImageDrawable(CMSR.getDrawable(this, item.getIconBuy()));

                    TouchListener listener = new TouchListener(item, count);
                    icon.setOnTouchListener(listener);

                    count.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                            try {
                                int val = Integer.parseInt(editable.toString());
                                if (val > 40)
                                    count.setText("40");
                            } catch (NumberFormatException e) {
                                count.setText("0");
                            }

                            refreshTotal();

                        }
                    });

                    count.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(count.getWindowToken(), 0);
                                count.clearFocus();
                            }
                            return false;
                        }
                    });

                    // j is only 0 or 1 here. The outer edges get full padding and the inner edges
                    // half, so two cells are separated by mPadding/2 + mPadding/2, which is 60 px
                    // at density 2.
                    if (j % 2 == 0)
                        view.setPadding(mPadding, mPadding, mPadding / 2, 0);
                    else
                        view.setPadding(mPadding / 2, mPadding, mPadding, 0);

                    linearLayout.addView(view);
                }
            }

            mList.addView(linearLayout);
        }
    }

    /**
     * Linear scan from index i that returns the first item whose price passes checkPrice, or null
     * when none remains. For example, with four items where only 1 and 3 are active, i=0 returns
     * item 1, i=2 returns item 3 and i=4 returns null.
     */
    private ThimblesItem getNextActiveItem(int i) {
        ThimblesItem item = null;

        for (int j = i; j < ThimblesItem.values().length; j++) {
            if (ThimblesItem.checkPrice(ThimblesItem.values()[j].getPrice()))
                return ThimblesItem.values()[j];
        }

        return item;
    }

    /**
     * Rebuilds the shared map from the current field texts, leaving out fields that do not parse.
     * The same instance is returned every time, so a map a caller got earlier changes on the next
     * call. If counts is null the map comes back empty.
     */
    private HashMap<ThimblesItem, Integer> getCountCache() {
        if (countCache == null)
            countCache = new HashMap<ThimblesItem, Integer>();

        countCache.clear();
        if (counts == null)
            return countCache;
        for (ThimblesItem item : counts.keySet()) {
            try {
                int count = Integer.parseInt(counts.get(item).getText().toString());
                countCache.put(item, count);
            } catch (Exception e) {
            }
        }

        return countCache;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (savedState != null) {
            // Requires counts to have been built in setViews. An item with no saved value gets
            // String.valueOf(null), which is "null", and its watcher then turns that into "0".
            // Each setText also triggers refreshTotal.
            HashMap<ThimblesItem, Integer> countState = (HashMap<ThimblesItem, Integer>) savedState.getSerializable("count_cache");
            for (ThimblesItem item : counts.keySet())
                counts.get(item).setText(String.valueOf(countState.get(item)));
        }
    }

    /**
     * Sums count times price over the registered items. For example, 3 at price 100 and 2 at price
     * 50 give 400, which is shown formatted on the button. A total of 0 hides the button.
     * getCountCache is rebuilt once per item inside the loop.
     */
    private void refreshTotal() {
        int total = 0;
        for (ThimblesItem item : counts.keySet())
            total += getCountCache().get(item) * item.getPrice();

        if (total == 0)
            mBuy.setVisibility(View.GONE);
        else {
            mBuy.setVisibility(View.VISIBLE);
            mBuy.setText(NumberFormatter.formatMoney("ОПЛАТИТЬ %,d", total));
        }
    }

    /**
     * The limit of 40 matches the watcher's clamp. setText fires the watcher, which refreshes the
     * total.
     */
    private void increaseValue(ThimblesItem item) {
        int count = getCountCache().get(item);
        if (count < 40)
            counts.get(item).setText(String.valueOf(count + 1));
    }

    /**
     * Stops at 0, so the count never goes negative through this path.
     */
    private void decreaseValue(ThimblesItem item) {
        int count = getCountCache().get(item);
        if (count > 0)
            counts.get(item).setText(String.valueOf(count - 1));
    }

    @Override
    public String getActivityTitle() {
        return "Покупка билетов";
    }

    public static void display(Activity activity) {
        activity.startActivity(getDisplayIntent(activity));
    }

    /**
     * Without a stored "UserAuthData" object the user is sent to LoginActivity. Otherwise
     * CLEAR_TOP brings an existing instance in the task forward and closes the activities above
     * it.
     */
    public static Intent getDisplayIntent(Context context) {
        final Intent intent;
        final Object authData = LocalPersistence.readObjectFromFile(context, "UserAuthData");
        if (authData == null){
            intent = new Intent(context, LoginActivity.class);
        } else {
            intent = new Intent(context, ThimblesBuyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // The value is also written into the kept savedState, so a later onResume without
        // recreation restores the latest counts instead of those from creation.
        state.putSerializable("count_cache", getCountCache());

        if (savedState != null)
            savedState.putSerializable("count_cache", getCountCache());
    }
}
