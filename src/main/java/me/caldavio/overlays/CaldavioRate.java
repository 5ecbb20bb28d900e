/*
 * Builds the top-anchored rating overlay: it inflates the rate layout, colours it from partner
 * rate data and fills its texts from app settings. The advice button, the store button and a
 * rightward swipe each go through a base-class handler. That handler hides the view, updates the
 * rate manager and calls generateRateUsage, which records the action under type "rate" with the
 * current rate_result and sends it.
 */
package me.caldavio.overlays;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import me.caldavio.R;
import me.caldavio.Caldavio;
import me.caldavio.model.Partner;
import me.caldavio.model.CaldavioRateData;
import me.caldavio.model.CaldavioRateUsage;
import me.caldavio.model.CaldavioRateUsageManager;

public class CaldavioRate extends CaldavioOverlayView{

	public CaldavioRate(Context context, LayoutInflater inflater,
			WindowManager windowManager, WindowManager.LayoutParams params) {
		super(context, inflater, windowManager, params);
	}

	/**
	 * Static, so every instance shares it; it tags each usage this overlay records.
	 */
	public static String type = "rate";

	/**
	 * Runs from inside the base constructor, after context, inflater, windowManager and params are
	 * assigned, so it may use them; any instance field declared in this class would still hold its
	 * default value here.
	 */
	@Override
	public View createView() {
		View overlay = inflater.inflate(R.layout.caldavio_rate, null);
    	// This rate data gives the text colour used for both button strokes and all four texts,
    	// plus the background colour; both button backgrounds must be GradientDrawable shapes for
    	// the stroke casts.
    	CaldavioRateData rd = Partner.getInstance().getRateData();

    	((GradientDrawable) overlay.findViewById(R.id.caldavio_goto_advice).getBackground()).setStroke(2, rd.getRateTextColor());
    	((GradientDrawable) overlay.findViewById(R.id.caldavio_goto_store).getBackground()).setStroke(2, rd.getRateTextColor());
    	
    	
    	((TextView) overlay.findViewById(R.id.caldavio_rate_header)).setTextColor(rd.getRateTextColor());
    	((TextView) overlay.findViewById(R.id.caldavio_rate_body)).setTextColor(rd.getRateTextColor());
    	((Button) overlay.findViewById(R.id.caldavio_goto_advice)).setTextColor(rd.getRateTextColor());
    	((Button) overlay.findViewById(R.id.caldavio_goto_store)).setTextColor(rd.getRateTextColor());
    	
    	TextView header = (TextView) overlay.findViewById(R.id.caldavio_rate_header);
    	header.setText(Caldavio.getInstance().getRateHeaderText());
    	TextView body = (TextView) overlay.findViewById(R.id.caldavio_rate_body);
    	body.setText(Caldavio.getInstance().getRateBodyText());
    	overlay.setBackgroundColor(rd.getRateBackgroundColor());

    	overlay.findViewById(R.id.caldavio_goto_advice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userGoesToSupport();
				// Runs after userGoesToSupport has already recorded the usage, so the recorded
				// value is the one held before this reset.
				rate_result = 0;
			}
		});
  	  
  	  	overlay.findViewById(R.id.caldavio_goto_store).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userGoesToStore();
				rate_result = 0;
			}
		});

  	  	// Writes into the same LayoutParams object the caller passed in; it takes effect when
  	  	// showView adds the view with getParams.
  	  	this.params.gravity = Gravity.TOP;
  	  	
  	  	// swiping to the right postpones the rating
  	  	overlay.setOnTouchListener(new View.OnTouchListener() {
  	  	    private float initialTouchX;
  	  	    private float initialTouchY;

  	  	    @Override
  	  	    public boolean onTouch(View v, MotionEvent event) {
  	  	        switch (event.getAction()) {

  	  	        case MotionEvent.ACTION_DOWN:
  	  	            // Raw coordinates are screen-based, so the distance is measured independently
  	  	            // of where the overlay sits.
  	  	            initialTouchX = event.getRawX();
  	  	            initialTouchY = event.getRawY();
  	  	            // Returning true for the press is what makes the later move events of the
  	  	            // gesture arrive here.
  	  	            return true;

  	  	        case MotionEvent.ACTION_UP:
  	  	            return true;

  	  	        case MotionEvent.ACTION_MOVE:
  	  	            int Xdiff = (int) (event.getRawX() - initialTouchX);
  	  	            int Ydiff = (int) (event.getRawY() - initialTouchY);
  	  	            
  	  	            // A move counts as a right swipe only when horizontal travel exceeds the touch
  	  	            // slop and is larger than vertical travel; dx 10, dy 20 does not defer.
  	  	            int touchSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
  	  	            if (Xdiff>touchSlop && Xdiff>Math.abs(Ydiff)) {
  	  	            	CaldavioRate.this.userAskedForLater();
	  	            }
  	  	            return true;
  	  	        }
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
