/*
 * Base screen for a lottery game. onCreate takes the GameType from the intent, looks up its
 * GameInfo in the cache and sets a shared frame layout; subclasses then put their own layout into
 * it through the overridden setContentView. The class wires the counters, the pay and gift
 * buttons, and a draw/multiplier roll that expands inline or, when the layout has no inline
 * container, opens in a dialog. Subclasses supply the bet, price, pay and gift actions, counter
 * updates and shake handling. The class saves and restores the bet and draw count, sends analytics
 * events, and listens to the accelerometer between onResume and onPause. Tapping the cart switcher
 * adds the bet to the cart through a Downloader task, which switches the view back when it
 * finishes.
 */
package ru.evtetra.mobile.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.adapters.MultiplierAdapter;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.Bet;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.objects.GameInfo;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.PluralName;
import ru.evtetra.mobile.utils.MixpanelHelper;
import ru.evtetra.mobile.utils.MixpanelHelper.Event;
import ru.evtetra.mobile.utils.ViewHelper;
import ru.evtetra.mobile.views.MoneyView;
import ru.evtetra.mobile.views.VerticalRoll;
import ru.evtetra.mobile.views.ViewDequeSwitcher;

public abstract class GameActivity extends BaseActivity implements SensorEventListener {

    /**
     * Values compared with GameInfo.getAvailability(). Only SELL_UNAVAILABLE is tested here, and
     * it disables pay, gift and the cart switcher.
     */
    public static final int GAME_STATE_UNAVAILABLE = 0;
    public static final int GAME_STATE_SELL_UNAVAILABLE = 1;
    public static final int GAME_STATE_FULLY_AVAILABLE = 2;

    /**
     * Stored in whatPressed when pay or gift is tapped and kept in the saved instance state, so a
     * subclass can tell which action the user chose before checkAuth sent them to login.
     */
    protected static final int GIFT = 10;
    protected static final int PAY = 11;
    /**
     * Limit for the scaled speed computed in onSensorChanged; a reading must exceed it to count as
     * a shake.
     */
    private static final int SHAKE_THRESHOLD = 2000;

    /**
     * Minimum milliseconds between two onShakeDetected calls, so one long shake fires once per
     * second at most.
     */
    private static final int TIME_DELAY = 1000;
    private static final String TAG = "ru.evtetra.mobile.GameActivity";
    /**
     * One generator shared by all instances for getRandomArray.
     */
    private static final Random rnd = new Random();
    protected View btnRefresh;
    protected TextView labelRefresh;
    LinearLayout containerDraw;
    protected ViewDequeSwitcher vdsCart;
    Button verticalRollSelector;
    GameType gameType;
    /**
     * Up to three ticket columns. getContainer spreads ticket indices over whichever of them are
     * non-null.
     */
    ViewGroup containerTickets, containerTickets2, containerTickets3;
    LayoutInflater inflater;
    protected int whatPressed;
    private CartActionBar actionBar;
    private TextView txtFields, txtCombinations, txtDraws, txtTickets, txtCoupons;
    private TextView labelFields, labelCombinations, labelDraws, labelTickets, labelCoupons;
    /**
     * Previous accelerometer reading, compared with the next sample that passes the 100 ms gate.
     */
    private float last_x;
    private float last_y;
    private float last_z;
    /**
     * Starting at 0 makes the first sensor event pass the gate with a diffTime near the epoch time
     * in milliseconds, so its speed is close to zero and no shake fires.
     */
    private long lastUpdate = 0;
    private SensorManager sensorManager;
    private long lastEvent = 0;
    TextView txtMultiplier;
    /**
     * Roll layout inflated on its own when the activity layout has no inline containerDraw; it
     * becomes the content of rollDlg.
     */
    private View dlgView;
    private Dialog rollDlg;
    private TextView labelMultiplier;
    GameInfo gameInfo;
    /**
     * Plural form for the field counter label; setFields uses it, and subclasses may assign
     * another one.
     */
    PluralName nameFields = PluralName.FIELD;
    VerticalRoll roll;
    protected MoneyView btnPay;
    protected View btnGift;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        inflater = LayoutInflater.from(this);
        GameCache cache = GameCache.getGameCache(this);
        // The GameType comes from the "comb_size" extra. gameInfo is null when the cache has no
        // entry for that type, and the activity then finishes without finding any views.
        gameType = (GameType) getIntent().getSerializableExtra("comb_size");
        gameInfo = cache.getGameInfo(gameType);
        super.onCreate(savedInstanceState);
        // The base setContentView is called directly because this class's override inflates into
        // containerGameActivity, and that container exists only after this frame layout is set.
        super.setContentView(R.layout.activity_game);
        if (gameInfo == null) {
            finish();
        } else {
            // The bet goes to the subclass before findViews runs. The draw count is restored later
            // in onRestoreInstanceState, once the views exist.
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("bet"))
                    setBet((Bet) savedInstanceState.getSerializable("bet"));
                whatPressed = savedInstanceState.getInt("what_pressed");
            }
            findViews();
            setViewsColor();
            // The multiplier, refresh and ticket rows start hidden; subclasses turn on the ones
            // they use.
            setMultiplierVisibility(false);
            setRuslottoVisibility(false);
            setRollerClickListener();
            // The listener is registered only in onResume and removed in onPause, so shakes are
            // detected only while the screen is in front.
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        }
    }


    @Override
    public EvtetraMenuItem getMenuItemType() {return EvtetraMenuItem.LOTTERY;}


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The draw count was saved as the text of txtDraws. A missing value falls back to one
            // draw.
            if (savedInstanceState.getString("draws_count") != null)
                setDraws(Integer.parseInt(savedInstanceState.getString("draws_count")));
            else
                setDraws(1);
        }
    }

    abstract protected Bet getBet();

    abstract protected void setBet(Bet bet);

    @Override
    protected void onPause() {
        super.onPause();
        // Stops accelerometer events while the screen is paused; onResume registers the listener
        // again.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        // Lets the cart action bar update its state each time the screen comes back to the front.
        actionBar.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a roll dialog that is still open, so its window does not outlive the activity.
        if (rollDlg != null)
            rollDlg.dismiss();
        super.onDestroy();
    }

    private void setRollerClickListener() {
        verticalRollSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection();
                trackRollSelectorClicked();
            }

        });
    }

    private void trackRollSelectorClicked() {
        Event e = null;
        // The selector's tag is set to false in findViews. A true tag means multiplier mode and
        // sends a factor event with getMulti(); false or null sends a draw event with the current
        // draw count.
        Boolean isMulti = (Boolean) verticalRollSelector.getTag();
        if (isMulti != null && isMulti)
            e = new Event("DgameFactor").addDGameFactorCount(getMulti());
        else
            e = new Event("DgameDraw").addDGameDrawCount(getDraws());
        MixpanelHelper.track(e);
    }

    /**
     * Sends the clear event when clear is true and the auto-fill event otherwise. Subclasses call
     * it from their own controls.
     */
    void trackDGame(boolean clear) {
        Event e = null;
        if (clear)
            e = new Event("DgameClear");
        else
            e = new Event("DgameAuto");
        MixpanelHelper.track(e);
    }

    /**
     * Labels take the game's text colour and counters take its main colour. SRC_ATOP tints the
     * background drawables in the game colour but keeps their alpha, so the shapes stay intact.
     * When the text colour is white, counters get white fills or white-bordered backgrounds with
     * 5-pixel padding so the coloured text stays readable.
     */
    private void setViewsColor() {
        labelDraws.setTextColor(getGameType().getTextColor());
        labelFields.setTextColor(getGameType().getTextColor());
        labelMultiplier.setTextColor(getGameType().getTextColor());
        labelCombinations.setTextColor(getGameType().getTextColor());

        // The coupon views are optional; some layouts do not contain them.
        if (labelCoupons!=null)
            labelCoupons.setTextColor(getGameType().getTextColor());

        View gbg = findViewById(R.id.containerGameBackground);
        gbg.getBackground().setColorFilter(getGameType().getColor(), PorterDuff.Mode.SRC_ATOP);

        // Without an inline draw container, the tint goes to the container inside dlgView, which
        // findViews inflated for the dialog.
        if (containerDraw != null)
            containerDraw.getBackground().setColorFilter(getGameType().getColor(), PorterDuff.Mode.SRC_ATOP);
        else {
            View cdr = dlgView.findViewById(R.id.containerDraw);
            cdr.getBackground().setColorFilter(getGameType().getColor(), PorterDuff.Mode.SRC_ATOP);
        }


        ViewHelper.setColorsToTransparentButton(verticalRollSelector, gameType, getApplicationContext());

        txtFields.setTextColor(getGameType().getColor());
        txtCombinations.setTextColor(getGameType().getColor());
        if (txtCoupons!=null)
            txtCoupons.setTextColor(getGameType().getColor());

        if (getGameType().getTextColor() == Color.WHITE) {
            txtFields.setBackgroundColor(Color.WHITE);
            txtCombinations.setBackgroundColor(Color.WHITE);
            if (txtCoupons!=null)
                txtCoupons.setBackgroundColor(Color.WHITE);

            txtMultiplier.setBackgroundResource(R.drawable.bg_white_border);
            txtMultiplier.setTextColor(Color.WHITE);
            txtDraws.setBackgroundResource(R.drawable.bg_white_border);
            txtDraws.setTextColor(Color.WHITE);
            txtMultiplier.setPadding(5, 5, 5, 5);
            txtDraws.setPadding(5, 5, 5, 5);
            txtFields.setPadding(5, 5, 5, 5);
            txtCombinations.setPadding(5, 5, 5, 5);
            if (txtCoupons!=null)
                txtCoupons.setPadding(5, 5, 5, 5);

        }
    }

    /**
     * Must run after setContentView has placed the layouts, because every lookup here searches the
     * activity's view tree. The exceptions are the dialog-mode roll views, which come from
     * dlgView.
     */
    private void findViews() {
        labelDraws = (TextView) findViewById(R.id.labelDraw);
        labelFields = (TextView) findViewById(R.id.labelFields);
        labelMultiplier = (TextView) findViewById(R.id.labelMultiplier);
        labelCombinations = (TextView) findViewById(R.id.labelCombinations);
        labelTickets = (TextView) findViewById(R.id.labelTickets);
        labelCoupons = (TextView) findViewById(R.id.labelCoupons);

        txtDraws = (TextView) findViewById(R.id.txtDraw);
        txtFields = (TextView) findViewById(R.id.txtFields);
        txtMultiplier = (TextView) findViewById(R.id.txtMultiplier);
        txtCombinations = (TextView) findViewById(R.id.txtCombinations);
        txtTickets = (TextView) findViewById(R.id.txtTickets);
        txtCoupons = (TextView) findViewById(R.id.txtCoupons);
        btnRefresh = findViewById(R.id.btnRefresh);
        labelRefresh = (TextView) findViewById(R.id.labelRefresh);


        // A layout with an inline containerDraw gets a roll that expands in place. Otherwise the
        // roll layout is inflated separately and later shown by showDrawTabDlg.
        containerDraw = (LinearLayout) findViewById(R.id.containerDraw);
        if (containerDraw != null) {
            verticalRollSelector = (Button) containerDraw.findViewById(R.id.btnRollerOk);
            roll = (VerticalRoll) containerDraw.findViewById(R.id.roll);
        } else {
            dlgView = getLayoutInflater().inflate(R.layout.container_draw, null);
            roll = (VerticalRoll) dlgView.findViewById(R.id.roll);
            verticalRollSelector = (Button) dlgView.findViewById(R.id.btnRollerOk);
        }
        // False marks draw mode for trackRollSelectorClicked.
        verticalRollSelector.setTag(false);
        // Fixed pixel offsets applied to the roll in both modes.
        roll.setTranslationX(16);
        roll.setTranslationY(-4);
        btnPay = (MoneyView) findViewById(R.id.btnPay);
        btnPay.setPrefix("ОПЛАТИТЬ ");
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // whatPressed is set before checkAuth, so the choice is recorded even when the
                // login screen opens instead of the action.
                whatPressed = PAY;
                if (checkAuth())
                    onPay();
            }
        });
        btnGift = findViewById(R.id.btnGift);
        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whatPressed = GIFT;
                if (checkAuth())
                    onGift();
            }
        });

        actionBar = new CartActionBar(this);
        actionBar.init();
        vdsCart = (ViewDequeSwitcher) findViewById(R.id.vdsCart);
        vdsCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the switcher's next child while the request runs. Downloader.onPostExecute
                // returns to the previous one.
                vdsCart.showNext();
                new Downloader().execute();
            }
        });

        // Only SELL_UNAVAILABLE disables buying; every other availability value leaves pay, gift
        // and cart enabled.
        boolean gameNotAvailableToSellInServerSide = gameInfo.getAvailability() == GAME_STATE_SELL_UNAVAILABLE;
        if (gameNotAvailableToSellInServerSide) {
            btnPay.setEnabled(false);
            btnPay.setText(getResources().getString(R.string.currently_not_available));
            btnGift.setEnabled(false);
            vdsCart.setEnabled(false);
        } else {
            btnPay.setEnabled(true);
            btnGift.setEnabled(true);
            vdsCart.setEnabled(true);
        }
    }


    @Override
    public void onAccuracyChanged(Sensor s, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long curTime = System.currentTimeMillis();
        // Samples arriving less than 100 ms after the last handled one are dropped, together with
        // their values.
        if ((curTime - lastUpdate) > 100) {
            long diffTime = curTime - lastUpdate;
            lastUpdate = curTime;
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // The change in the sum of the three axes is divided by the elapsed milliseconds and
            // multiplied by 10000. For example, if the sum moves from 9.8 to 39.8 over 120 ms, the
            // speed is 30/120*10000 = 2500, which is above 2000. A shake then fires if more than
            // 1000 ms have passed since the last one.
            float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;
            if (speed > SHAKE_THRESHOLD) {
                if ((curTime - lastEvent) > TIME_DELAY) {
                    lastEvent = curTime;
                    onShakeDetected();
                }
            }
            // The reading is stored for every sample that passes the gate, whether or not a shake
            // fired.
            last_x = x;
            last_y = y;
            last_z = z;
        }
    }

    abstract protected void onShakeDetected();

    /**
     * Returns true for a logged-in user. Otherwise it opens the login screen tagged "BuyTicket"
     * and returns false, so the click handler does nothing for now.
     */
    protected boolean checkAuth() {
        if (getAuthData() != null)
            return true;
        LoginActivity.display(this, "BuyTicket");
        return false;
    }

    @Override
    public String getActivityTitle() {
        return gameType != null ? gameType.getRusName() : null;
    }


    /**
     * Showing the refresh and ticket rows hides the combinations and draws rows with INVISIBLE,
     * which keeps their space, and removes the multiplier and fields rows with GONE. Passing false
     * hides only the refresh and ticket rows and does not bring the others back.
     */
    void setRuslottoVisibility(boolean visible) {
        ((View) btnRefresh.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
        ((View) txtTickets.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            ((View) txtCombinations.getParent()).setVisibility(View.INVISIBLE);
            setMultiplierVisibility(false);
            ((View) txtFields.getParent()).setVisibility(View.GONE);
            ((View) txtDraws.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    void setMultiplierVisibility(boolean visible) {
        ((View) txtMultiplier.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void setCombinationsVisibility(boolean visible) {
        ((View) txtCombinations.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void setFieldsVisibility(boolean visible) {
        ((View) txtFields.getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A subclass layout is inflated into containerGameActivity inside the shared frame instead of
     * replacing it. For this reason both overrides only work after onCreate has set the frame.
     */
    @Override
    public void setContentView(int layoutResID) {
        ViewGroup v = (ViewGroup) findViewById(R.id.containerGameActivity);
        LayoutInflater.from(this).inflate(layoutResID, v);
    }

    @Override
    public void setContentView(View view) {
        ViewGroup v = (ViewGroup) findViewById(R.id.containerGameActivity);
        v.addView(view);
    }

    abstract public int getPrice();

    private void setButtonUnSelected() {
        setButtonUnSelected(txtMultiplier);
        setButtonUnSelected(txtDraws);
    }

    /**
     * The roll's adapter decides which counter is highlighted: a MultiplierAdapter means
     * multiplier mode, and any other adapter means draws.
     */
    private void setButtonSelected() {
        if (roll.getAdapter() instanceof MultiplierAdapter)
            setButtonSelected(txtMultiplier);
        else
            setButtonSelected(txtDraws);
    }

    /**
     * The highlighted look reverses the normal one. Black-text games get a white background with a
     * black border and black text. Other games get a plain white fill with text in the game
     * colour.
     */
    private void setButtonSelected(TextView txtView) {
        if (getGameType().getTextColor() == Color.BLACK) {
            txtView.setBackgroundResource(R.drawable.bg_white_black_border);
            txtView.setTextColor(Color.BLACK);
        } else {
            txtView.setBackgroundColor(Color.WHITE);
            txtView.setTextColor(getGameType().getColor());
        }
        txtView.setPadding(5, 5, 5, 5);
    }

    /**
     * Restores the unhighlighted border in the text colour; padding is set again because changing
     * the background can reset it.
     */
    private void setButtonUnSelected(TextView txtView) {
        if (getGameType().getTextColor() == Color.BLACK) {
            txtView.setBackgroundResource(R.drawable.bg_black_border);
            txtView.setTextColor(gameType.getTextColor());
        } else {
            txtView.setBackgroundResource(R.drawable.bg_white_border);
            txtView.setTextColor(getGameType().getTextColor());
        }
        txtView.setPadding(5, 5, 5, 5);
    }

    @Override
    public void onBackPressed() {
        // When the inline roll is open, Back closes it instead of leaving the screen.
        if (containerDraw != null && containerDraw.getVisibility() == View.VISIBLE)
            toggleSelection();
        else
            super.onBackPressed();
    }

    /**
     * Inline mode: expanding from GONE highlights the active counter, and collapsing removes the
     * highlight and moves the roll back to the shown draw count. Without an inline container, the
     * dialog is toggled instead.
     */
    void toggleSelection() {
        if (containerDraw != null) {
            if (containerDraw.getVisibility() == View.GONE) {
                expand(containerDraw);
                setButtonSelected();
            } else {
                collapse(containerDraw);
                setButtonUnSelected();
                restoreRightScrollPosition();
            }
        } else {
            showDrawTabDlg();
        }
    }

    /**
     * dlgView is reused for every dialog. Since a view can have only one parent, it is detached
     * from the old dialog's content before it is set again.
     */
    void showDrawTabDlg() {
        if (rollDlg != null && rollDlg.isShowing()) {
            rollDlg.dismiss();
            ((ViewGroup) dlgView.getParent()).removeAllViews();
            rollDlg = null;
            restoreRightScrollPosition();
        } else {
            if (dlgView.getParent() != null)
                ((ViewGroup) dlgView.getParent()).removeAllViews();
            rollDlg = new Dialog(this);
            rollDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rollDlg.setContentView(dlgView);
            rollDlg.show();
        }
    }

    private void restoreRightScrollPosition() {
        try{
            // The position is the draw count minus one, so "3" selects position 2. Text that is
            // not a number falls back to position 0.
            int selectionPosition = Integer.parseInt(txtDraws.getText().toString()) - 1 ;
            roll.setSelection(selectionPosition);
        }catch(Exception e){
            roll.setSelection(0);
            e.printStackTrace();
        }
    }

    GameType getGameType() {
        return gameType;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("bet", getBet());
        // Saved as text and parsed back in onRestoreInstanceState.
        outState.putString("draws_count", txtDraws.getText().toString());
        outState.putInt("what_pressed", whatPressed);
    }

    /**
     * The view is measured at its parent's exact width with unspecified height to find its full
     * height. Its height starts at 0, and the animation grows it linearly to that height. At the
     * end the height becomes WRAP_CONTENT so later content changes can resize it. The duration in
     * milliseconds equals the height in dp; for example, 480 px at density 2 takes 240 ms.
     */
    private static void expand(final View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targtetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targtetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (targtetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    protected abstract void updateCounters();

    void setDrawsClickListener(View.OnClickListener lst) {
        txtDraws.setOnClickListener(lst);
    }

    void setMultiplierClickListener(View.OnClickListener lst) {
        txtMultiplier.setOnClickListener(lst);
    }

    void setDraws(int counter) {
        txtDraws.setText(String.valueOf(counter));
        labelDraws.setText(PluralName.DRAW.toString(counter));
    }

    /**
     * Falls back to 1 when the draw text is not a number.
     */
    int getDraws() {
        int ret = 1;
        try {
            ret = Integer.parseInt(txtDraws.getText().toString());
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Returns 1 unless a subclass overrides it.
     */
    int getMulti() {
        return 1;
    }

    void setFields(int counter) {
        txtFields.setText(String.valueOf(counter));
        labelFields.setText(nameFields.toString(counter));
    }

    void setCombinations(int count) {
        txtCombinations.setText(String.valueOf(count));
        labelCombinations.setText(PluralName.COMBINATION.toString(count));
    }

    void setTickets(int count) {
        txtTickets.setText(String.valueOf(count));
        labelTickets.setText(PluralName.TICKET.toString(count));
    }

    void setCoupons(int count) {
        if (txtCoupons!=null && labelCoupons!=null) {
            txtCoupons.setText(String.valueOf(count));
            labelCoupons.setText(PluralName.COUPON.toString(count));
        }
    }

    void hideCoupons(){
        if (txtCoupons!=null && labelCoupons!=null)
            ((View) labelCoupons.getParent()).setVisibility(View.GONE);
    }

    /**
     * A price of zero hides the whole pay row, and the cart switcher's visibility follows the same
     * price. Nothing changes when the layout has no pay button.
     */
    void setPrice(int price) {
        if (btnPay != null) {
            if (price == 0) {
                findViewById(R.id.rlPay).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rlPay).setVisibility(View.VISIBLE);
                btnPay.setPrice((float) price);
            }
            setVdsCartVisibility(price);
        }

    }

    /**
     * The cart switcher is visible only for a logged-in user with a non-zero price.
     */
    void setVdsCartVisibility(int price) {
        int visibility = (getAuthData() != null && price != 0)
                ? View.VISIBLE : View.GONE;
        if (vdsCart != null)
            vdsCart.setVisibility(visibility);
    }

    /**
     * The gift button is fully opaque only with exactly one coupon and a logged-in user. Otherwise
     * it is dimmed to 0.3 but stays clickable.
     */
    void setBtnGiftAppearance(int CouponsCount){
        if (btnGift!=null) {
            if ((CouponsCount == 1) && (getAuthData() != null))
                btnGift.setAlpha(1f);
            else
                btnGift.setAlpha(0.3f);
        }

    }

    abstract protected void onPay();

    abstract protected void onGift();

    /**
     * With three columns, indices 0, 3, 6… go to the first, 1, 4… to the second and 2, 5… to the
     * third; for example, 4 % 3 = 1 selects containerTickets2. With two columns, odd indices go to
     * the second. With one column, everything goes to the first.
     */
    ViewGroup getContainer(int idx) {
        ViewGroup cont = containerTickets;
        if (containerTickets3 != null) {
            if (idx % 3 == 1)
                cont = containerTickets2;
            else if (idx % 3 == 2)
                cont = containerTickets3;
        } else if (containerTickets2 != null && idx % 2 == 1)
            cont = containerTickets2;
        return cont;
    }

    /**
     * The height shrinks linearly from the current measured height toward 0, and the view becomes
     * GONE on the last frame. expand later sets the height back to 0 before it grows again. The
     * duration uses the same dp-based rule as expand.
     */
    private static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * Builds size values from the inclusive range [min, max], drawing again whenever a value is
     * already in the array. It throws when max - min is less than size; for example, min 1, max 5
     * and size 4 passes, since 4 is not less than 4.
     */
    static int[] getRandomArray(int min, int max, int size) {
        if ((max - min) < size)
            throw new IllegalArgumentException("Size is less then max - min");
        int[] res = new int[size];
        for (int i = 0; i < size; i++) {
            int j;
            do {
                j = getRandomInt(min, max);
            } while (isContain(res, j));
            res[i] = j;
        }
        return res;
    }

    private static boolean isContain(int[] arr, int j) {
        boolean res = false;
        for (int i : arr) {
            if (i == j) {
                res = true;
                break;
            }
        }
        return res;
    }

    private static int getRandomInt(int min, int max) {
        // The bound max - min + 1 makes max reachable. For 1 to 5, nextInt(5) gives 0 to 4, and
        // adding 1 gives 1 to 5.
        return rnd.nextInt((max - min) + 1) + min;
    }

    /**
     * Sends the current bet to the cart for the logged-in user. onPreExecute logs the analytics
     * event, work makes the Client call, and onPostExecute switches the cart view back, then
     * refreshes the cart state and animates its dot.
     */
    class Downloader extends ErrorHandlerTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Event e = new Event("InterBasket").addInterParams(getBet());
            MixpanelHelper.track(e);
        }

        @Override
        protected Void work() throws Exception {
            Client.getInstance(GameActivity.this).addToCart(getAuthData(), getBet());
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            vdsCart.showPrevious();
            actionBar.refreshCartState();
            actionBar.animateCartDot();
        }

    }
}
