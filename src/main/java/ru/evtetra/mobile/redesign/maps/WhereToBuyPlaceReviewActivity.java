/*
 * Lets the user rate a map point, write an optional text and send both to the server. onCreate
 * reads the point passed under the info screen's extra key and shows its name and address. It
 * keeps the send button disabled until a rating is chosen, and on send it queues a feedback call
 * with the point id, rating, text and device model. The outcome is reported in a toast: any
 * response closes the screen, while a network failure leaves it open.
 */
package ru.evtetra.mobile.redesign.maps;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.techery.properratingbar.ProperRatingBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity;
import ru.evtetra.mobile.redesign.kotlin.models.maps.MapPoint;
import ru.evtetra.mobile.redesign.kotlin.models.payments.StatusModel;
import ru.evtetra.mobile.redesign.network.Api;

public class WhereToBuyPlaceReviewActivity extends ThemeSwitcheableActivity {
    @BindView(R.id.tvWtbReviewPointName)
    TextView tvWtbReviewName;

    @BindView(R.id.tvWtbReviewPointAddress)
    TextView tvWtbReviewAddress;

    @BindView(R.id.tvScore)
    TextView tvScore;

    @BindView(R.id.etReview)
    EditText etReview;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.send_review)
    TextView send_review;

    @BindView(R.id.rating_bar)
    ProperRatingBar ratingBar;

    private MapPoint wtbPoint;

    @BindView(R.id.close)
    ImageView close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_where_to_buy_place_review);

        ButterKnife.bind(this);

        close.setOnClickListener(v -> finish());

        Intent intent = getIntent();
        // Name and address are filled only when the extra is present.
        if (intent != null && intent.getSerializableExtra(WhereToBuyInfoActivity.EXTRA_WTB_POINT) != null) {
            wtbPoint = (MapPoint) intent.getSerializableExtra(WhereToBuyInfoActivity.EXTRA_WTB_POINT);
            tvWtbReviewName.setText(wtbPoint.getName());
            tvWtbReviewAddress.setText(wtbPoint.getAddress());
        }

        // This also disables the send button, so nothing can be sent before a rating is picked.
        setActionBar();

        // Score captions, indexed by rating - 1
        int[] scoreResIds = {R.string.score_very_bad, R.string.score_bad, R.string.score_middle,
                R.string.score_good, R.string.score_very_good};
        // On each change the caption follows the rating; for example, 4 selects score_good.
        // Sending is enabled for any rating other than 0.
        ratingBar.setListener(properRatingBar -> {
            tvScore.setText(this.getString(scoreResIds[properRatingBar.getRating() - 1]));
            activateSendReview(properRatingBar.getRating() != 0);
        });
        send_review.setOnClickListener(send_button -> {
            // Build.MODEL adds the device model name to the review.
            Api.getService().sendFeedback(
                    wtbPoint.getId(), ratingBar.getRating(),
                    etReview.getText().toString(), Build.MODEL).enqueue(new Callback<StatusModel>() {
                @Override
                public void onResponse(Call<StatusModel> call, Response<StatusModel> response) {
                    // The request counts as sent only when the HTTP call succeeded and the body's
                    // status equals "ok". An error code, an empty body or any other status shows
                    // the error text.
                    int resource =
                            (response.isSuccessful() && response.body() != null && response.body().getStatus() != null && response.body().getStatus().equals("ok")) ?
                                    R.string.wtb_thanks_you_request_was_sent : R.string.wtb_error_while_request_was_sent;
                    Toast.makeText(WhereToBuyPlaceReviewActivity.this, getString(resource), Toast.LENGTH_LONG).show();
                    // The screen closes after every response, whether it succeeded or not.
                    finish();
                }

                @Override
                public void onFailure(Call<StatusModel> call, Throwable t) {
                    // There is no finish here, so the typed review stays and can be sent again.
                    Toast.makeText(WhereToBuyPlaceReviewActivity.this, getString(R.string.wtb_error_while_request_was_sent), Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    /**
     * When inactive, the button is dimmed to 30% opacity and blocks clicks; when active, it is
     * fully opaque and clickable.
     */
    private void activateSendReview(Boolean isActive){
        send_review.setAlpha(isActive ? 1f : 0.3f);
        send_review.setEnabled(isActive);
        send_review.setClickable(isActive);
    }

    private void setActionBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        activateSendReview(false);
    }
}
