/*
 * Shows the details of one winner passed in the launching intent as a serialized Winner stored
 * under "winner". onCreate reads the winner first, then setViews fills in the prize, the headline,
 * the full text and the big avatar. Where data is missing or a lookup throws NullPointerException,
 * the matching views are hidden. The screen title is the winner's name, and the avatar area
 * switches between a spinner and the image as the picture loads.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.stuff.CartActionBar;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.Winner;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.NumberFormatter;

public class WinnerDetailsActivity extends BaseActivity {

    private CartActionBar actionBar;

    private Winner winner;

    private ProgressBar progress;

    private ImageView ava;

    private RelativeLayout avaRl;

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.WINNERS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that winner is already set if getActivityTitle, which
        // reads winner's name, is called during the base setup.
        winner = (Winner) getIntent().getSerializableExtra("winner");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winner_details);

        actionBar = new CartActionBar(this);
        actionBar.init();

        setViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        actionBar.onResume();
    }

    private void setViews() {

        try {
            // A non-zero money prize is formatted with digit grouping ("%,d"); otherwise a
            // non-empty non-money prize is shown as text; otherwise the prize row is hidden.
            if (winner.getPrize() != 0) {
                ((TextView) findViewById(R.id.prize)).setText(NumberFormatter.formatMoney("%,d", winner.getPrize()));
            } else if (!winner.getNotMoneyPrize().equals("")) {
                ((TextView) findViewById(R.id.prize)).setText(winner.getNotMoneyPrize());
            } else {
                findViewById(R.id.prize_label_rl).setVisibility(View.GONE);
                findViewById(R.id.prize).setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            // A null field on the way, such as a null non-money prize, leads here and hides the
            // prize row just like the empty case.
            findViewById(R.id.prize_label_rl).setVisibility(View.GONE);
            findViewById(R.id.prize).setVisibility(View.GONE);
        }

        // Any gender other than "male" gets the feminine headline. A null gender, or a game with
        // no known type, throws NullPointerException and hides the headline.
        try {
            ((TextView) findViewById(R.id.description)).setText(
                    (winner.getGender().equals("male") ? "ПОБЕДИТЕЛЬ ТИРАЖА № " : "ПОБЕДИТЕЛЬНИЦА ТИРАЖА № ")
                            + winner.getDraw() + " ИГРЫ " + GameType.getGameType(winner.getGame()).getRusName().toUpperCase());
        } catch (NullPointerException e) {
            findViewById(R.id.description).setVisibility(View.GONE);
        }

        // Null or empty text hides the block; otherwise the text is rendered as HTML.
        if (winner.getFullText() == null || winner.getFullText().equals("")) {
            findViewById(R.id.full_text).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.full_text)).setText(Html.fromHtml(winner.getFullText()));
        }

        ava = (ImageView) findViewById(R.id.big_avatar);
        progress = (ProgressBar) findViewById(R.id.progress);
        avaRl = (RelativeLayout) findViewById(R.id.avatar_rl);

        // Starts with the avatar hidden and the spinner shown; the Picasso success callback swaps
        // them.
        setImageLoadingState(true);
        String userPicture = winner.getBigImage();

        if (userPicture != null) {
            CMSR.placeDrawable(ava, Uri.parse(userPicture),  new Callback() {
                @Override
                public void onSuccess() {
                    setImageLoadingState(false);
                }

                @Override
                public void onError() {
                    // A failed image load hides the whole avatar container instead of leaving an
                    // empty image.
                    avaRl.setVisibility(View.GONE);
                }
            });
        }
    }

    public static void display(Activity activity, Winner winner) {

        Intent i = new Intent(activity.getApplicationContext(), WinnerDetailsActivity.class);
        // Winner is passed as a Serializable extra, which onCreate reads back with
        // getSerializableExtra.
        i.putExtra("winner", winner);
        activity.startActivity(i);
    }

    @Override
    public String getActivityTitle() {
        // Depends on winner having been read in onCreate.
        return winner.getName();
    }

    private void setImageLoadingState(boolean isLoading) {
        if (isLoading) {
            ava.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        } else {
            ava.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    }
}
