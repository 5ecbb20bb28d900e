/*
 * Builds the centred star-rating overlay: it inflates the stars layout, tints the filled stars
 * orange and fills header and body from app settings. A user rating stores its whole-star value in
 * rate_result, then routes to the store or to support through base-class handlers that hide the
 * view and call generateRateUsage, which records the action under type "stars" and sends it.
 * Touching the back area or the later button defers the rating.
 */
package me.caldavio.overlays;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.caldavio.R;
import me.caldavio.Caldavio;
import me.caldavio.model.Partner;
import me.caldavio.model.CaldavioRateUsage;
import me.caldavio.model.CaldavioRateUsageManager;

public class CaldavioStars extends CaldavioOverlayView{

	public CaldavioStars(Context context, LayoutInflater inflater,
			WindowManager windowManager, WindowManager.LayoutParams params) {
		super(context, inflater, windowManager, params);
	}

	public static String type = "stars";

	@Override
	public View createView() {
		View overlay = inflater.inflate(R.layout.caldavio_stars, null);
		final RatingBar ratingBar = (RatingBar) overlay.findViewById(R.id.ratingBar);
		
		LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
		// In a RatingBar's progress drawable, layer 2 is the progress layer, so only the filled
		// stars take the orange filter.
		stars.getDrawable(2).setColorFilter(Color.rgb(250, 149, 16), PorterDuff.Mode.SRC_ATOP);
		
		TextView header = (TextView) overlay.findViewById(R.id.caldavio_stars_header);
		header.setText(Caldavio.getInstance().getStarsHeaderText());
		TextView body = (TextView) overlay.findViewById(R.id.caldavio_stars_body);
    	body.setText(Caldavio.getInstance().getStarsBodyText());
		
		params.gravity = Gravity.CENTER;
		
  		RelativeLayout back = (RelativeLayout) overlay.findViewById(R.id.back);
		
  		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    // Set before routing so the recorded usage carries it; truncation turns 3.5
                    // into 3, and 3.5 is below 4 so it goes to support, while 4.0 goes to the
                    // store.
                    rate_result = (int) rating;
                    System.out.println(rate_result);
                    // high ratings go to the store, low ones to support
                    if (rating >= 4) userGoesToStore();
                    else userGoesToSupport();
                    // This reset reaches the listener with fromUser false, so the check above
                    // keeps it from routing again.
                    ratingBar.setRating(0);
                }
			}
        });
        
        back.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Fires on any touch event, the first press included; returning false leaves the
				// event to the view's own handling.
				userAskedForLater();
				return false;
			}
		});
		
		Button later = (Button) overlay.findViewById(R.id.caldavio_stars_later);
		
		later.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				userAskedForLater();
				return false;
			}
		});
		
		return overlay;
	}
	
    @Override
    public void showView() {
    	super.showView();
    }

	@Override
	protected void generateRateUsage(CaldavioRateUsage.CaldavioRateActionResult result) {
		CaldavioRateUsageManager rums = Partner.getInstance().getRateUsages();
		CaldavioRateUsage newRateUsage = rums.generateUsage(result, type, rate_result);
        rums.getUsages().add(newRateUsage);
        rums.sendUsage(newRateUsage);
	}
}
