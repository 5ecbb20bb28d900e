/*
 * Builds a custom action-bar view with a title, a cart button, a red dot and, optionally, a
 * warnings badge, and keeps them in step with server data. init or initWithWarning must run first
 * because they find the views, and onResume then refreshes both parts. Cart state is fetched by
 * CartDownloader, stored in a static cache and drawn by showCart. Warnings are fetched by
 * WarningDownloader at most once every five minutes, saved to the "warnings" file and drawn from
 * that file by showWarning. The cache and the warning timestamp are static, so every instance
 * shares them.
 */
package ru.evtetra.mobile.activities.stuff;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.activities.CartActivity;
import ru.evtetra.mobile.adapters.WarningsAdapter;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.network.BaseTask;
import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.stuff.LocalPersistence;

public class CartActionBar {

    private View flWarning, flMenuContainer;
    private TextView tvWarningCounter;
    private ImageView btCart, ivRedDot;

    private WarningsAdapter adapter;
    /**
     * Set only by initWithWarning; when false, onResume never touches warnings.
     */
    private boolean isWarningUsed = false;

    private BaseActivity context;

    public CartActionBar(BaseActivity context) {
        this.context = context;
    }

    /**
     * Raw JSON of the last cart response, shared across instances; null means showCart must
     * download it again.
     */
    private static String CART_STATE_CACHE;
    public static void flushCartCache() {
        CART_STATE_CACHE = null;
    }

    public void init() {
        View view = View.inflate(this.context, R.layout.item_main_action_bar, null);

        this.flWarning = view.findViewById(R.id.flWarning);
        this.tvWarningCounter = (TextView) view.findViewById(R.id.tvWarningCounter);
        this.flMenuContainer = view.findViewById(R.id.flMenuContainer);

        this.btCart = (ImageView) view.findViewById(R.id.btCart);
        this.ivRedDot = (ImageView) view.findViewById(R.id.ivRedDot);
        this.btCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartActivity.display(context);
            }
        });
        ((TextView) view.findViewById(R.id.actionbar)).setText(this.context.getActivityTitle());

        View notificationIcon = view.findViewById(R.id.ivNotificationIcon);
        // The notification icon's drawable comes from a CMS string resource and not from a fixed
        // drawable.
        CMSR.placeDrawable(notificationIcon, this.context.getResources().getString(R.string.cms_ui_actionbar_notification));

        ActionBar bar = this.context.getSupportActionBar();
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        bar.setIcon(CMSR.getDrawable(this.context, R.drawable.android_ui_actionbar_icon_evtetra));
        bar.setCustomView(view);
    }

    public View getMenuContainer(){
        return this.flMenuContainer;
    }

    /**
     * Calls init first so flWarning exists before its click listener is attached.
     */
    public void initWithWarning() {
        this.init();

        this.isWarningUsed = true;
        this.flWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog ad = new AlertDialog.Builder(context)
                        .setAdapter(adapter, null)
                        .setTitle(R.string.attention)
                        .setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create();
                ad.show();

                // Opening the dialog hides the unread counter. showWarning sets the counter text
                // again but never makes it visible.
                tvWarningCounter.setVisibility(View.GONE);
            }
        });
    }

    public void refreshCartState() {
        onResume();
    }

    public void onResume() {
        // The cache is cleared on every resume, so showCart always starts a new download here and
        // never reuses an old state.
        flushCartCache();
        if (this.context.getAuthData() != null) {
            this.showCart();
        } else {
            // Without auth data no request is made and the cart button and red dot are hidden.
            this.setCartVisibility(View.GONE);
        }

        if (this.isWarningUsed) {
            // Refetches when the last successful fetch is more than five minutes (300000 ms) old.
            // The timestamp starts at 0, so the first resume always downloads. A fetch 3 minutes
            // ago gives 180000 < 300000, so the saved file is shown instead.
            if (WARNING_TIMESTAMP < System.currentTimeMillis() - 5 * 60 * 1000) {
                new WarningDownloader().execute();
            } else {
                this.showWarning();
            }
        }
    }

    private void showCart() {
        if (CART_STATE_CACHE != null) {
            try {
                JSONObject json = new JSONObject(CART_STATE_CACHE);
                // The red dot shows only when both totals are positive; totalAmount 50 with
                // totalBets 0 hides it.
                boolean isCartNewState = json.getInt("totalAmount") > 0 && json.getInt("totalBets") > 0;
                CMSR.placeDrawable(btCart, R.string.cms_ui_actionbar_cart);
                ivRedDot.setVisibility(isCartNewState ? View.VISIBLE : View.GONE);
                btCart.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                // A parse failure or a missing key hides the cart button and leaves the red dot as
                // it was.
                btCart.setVisibility(View.GONE);
            }
        } else {
            // CartDownloader fills the cache and calls showCart again, which then takes the branch
            // above.
            new CartDownloader().execute();
        }
    }

    private void showWarning() {
        List<String> warnings = (List<String>) LocalPersistence.readObjectFromFile(this.context, "warnings");
        // An absent or empty list leaves the badge visibility and the adapter unchanged.
        if (warnings != null && warnings.size() > 0) {
            this.flWarning.setVisibility(View.VISIBLE);
            this.tvWarningCounter.setText(String.valueOf(warnings.size()));

            this.adapter = new WarningsAdapter(this.context, warnings);
        }
    }

    /**
     * Time of the last non-null warnings response, in milliseconds; shared by all instances.
     */
    private static long WARNING_TIMESTAMP;

    private class WarningDownloader extends BaseTask<Void, Void, String> {
        @Override
        protected String work() {
            String warnings = Client.getInstance(context).getWarning();
            if (warnings != null) {
                List<String> warningList = null;
                try {
                    JSONObject jObj = new JSONObject(warnings);
                    JSONArray jArr = jObj.getJSONArray("banners");
                    // An empty "banners" array leaves warningList null, so the saved file keeps
                    // its previous contents.
                    if (jArr.length() > 0) {
                        warningList = new ArrayList<String>();
                        for (int i = 0; i < jArr.length(); i++) {
                            warningList.add(jArr.getString(i));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // After a JSONException the list stays null and the file is left untouched, but
                // the raw response is still returned.
                if (warningList != null)
                    LocalPersistence.writeObjectToFile(context, warningList, "warnings");
            }

            return warnings;
        }

        @Override
        protected void onPostExecute(String warnings) {
            // A null response leaves the timestamp unchanged, so the next resume tries again.
            if (warnings != null) {
                showWarning();
                WARNING_TIMESTAMP = System.currentTimeMillis();
            }
        }
    }

    private class CartDownloader extends BaseTask<Void, Void, String> {
        @Override
        protected String work() throws Exception {
            return Client.getInstance(context).getCartState(context.getAuthData());
        }

        @Override
        protected void onPostExecute(String cartState) {
            // A null result keeps the previous cart view and the cache stays null.
            if (cartState != null) {
                CART_STATE_CACHE = cartState;
                showCart();
            }
        }
    }

    public void animateCartDot() {
        // Scales the dot from 1x to 1.8x around its centre over 350 ms. The repeat count of 1 with
        // REVERSE plays it back once, so the dot ends at normal size after 700 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.8f, 1.0f, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(350);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        this.ivRedDot.startAnimation(scaleAnimation);
    }

    /**
     * The null checks allow this call before init. The warning badge margins are reset to zero
     * whatever visibility is passed.
     */
    public void setCartVisibility(int visibility) {
        if (this.btCart != null && this.ivRedDot != null) {
            this.btCart.setVisibility(visibility);
            this.ivRedDot.setVisibility(visibility);
        }

        if (flWarning != null) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) flWarning.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            flWarning.setLayoutParams(p);
        }
    }
}
