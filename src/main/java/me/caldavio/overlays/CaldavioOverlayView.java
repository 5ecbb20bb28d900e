package me.caldavio.overlays;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import me.caldavio.Caldavio;
import me.caldavio.model.RateManager;
import me.caldavio.model.CaldavioRateUsage;

/**
 * Base for overlay windows. The subclass builds the view, and this class adds it to the
 * WindowManager, removes it, and records the user's choice.
 */
public abstract class CaldavioOverlayView {

	View overlay;
	Context context;
    WindowManager windowManager;
    WindowManager.LayoutParams params;
    LayoutInflater inflater;
    boolean isShown;
    int rate_result;

    /**
     * Constructor
     * @param context context of activity from which is called
     * @param inflater layout inflater used for inflate view to overlay servie
     * @param windowManager windowManager used to modify layout of screen.
     * @param params parameters of new window.
     */
	public CaldavioOverlayView(Context context, LayoutInflater inflater, WindowManager windowManager, WindowManager.LayoutParams params) {
		super();
		this.context = context;
		this.inflater = inflater;
		this.windowManager = windowManager;
		this.params = params;
		isShown = false;
		// createView runs inside this constructor, before any subclass constructor body, so it may
		// rely only on the fields assigned above.
		this.overlay = createView();
	}

	/***
	 *  Function opens store view with option to redirect user to where can he change our app's rating
	 */
	void openStore(){
        RateManager.rateApp(context);
	}

	void openCaldavio(){
		Caldavio.getInstance().showChat("User is not satisfied");
	}

	/**
     * Function shows view on screen.
     */
    public void showView() {
    	// The flag prevents a second addView for a view that is already attached, which
    	// WindowManager rejects with an exception.
    	if (!isShown) {
    		setShown(true);
    		windowManager.addView(getView(), getParams());
    	}
    }

    /**
     * Function hides view.
     */
    public void hideView() {
    	// Likewise, removeView is only attempted while the flag says the view is attached.
    	if (isShown) {
    		setShown(false);
    		windowManager.removeView(getView());
    	}
    }

    /***
     * Function tells if view is hidden or shown.
     * @return true if view is shown, false if not.
     */
	public boolean isShown() {
		return isShown;
	}

    /**
     * Function that sets if view is shown.
     * @param isShown : True if view is shown, false if not.
     */
    public void setShown (boolean isShown) {
    	// Changing the flag here without adding or removing the view leaves showView and hideView
    	// out of step with the window.
    	this.isShown = isShown;
    }

    /**
     * Function that returns view parameters. (Window parameters)
     * @return view parameters
     */
	public WindowManager.LayoutParams getParams() {
		return params;
	}

    /**
     * Function sets view parameters.
     * @param params view parameters.
     */
	public void setParams(WindowManager.LayoutParams params) {
		this.params = params;
	}

    /**
     * Function get view.
     * @return View that is shown on the screen.
     */
	public View getView() {
		return overlay;
	}

	/**
	 * Store and support both count as a rate click. Each handler generates its usage last, after
	 * the view is hidden.
	 */
	protected void userGoesToStore() {
		openStore();
		hideView();
        RateManager.rateClicked();
		generateRateUsage(CaldavioRateUsage.CaldavioRateActionResult.store);
	}

	protected void userGoesToSupport() {
		openCaldavio();
		hideView();
        RateManager.rateClicked();
		generateRateUsage(CaldavioRateUsage.CaldavioRateActionResult.support);
	}

	protected void userCancelledRate() {
		hideView();
		RateManager.cancelRate();
		generateRateUsage(CaldavioRateUsage.CaldavioRateActionResult.cancel);
	}

	protected void userAskedForLater() {
		hideView();
        RateManager.rateLater();
		generateRateUsage(CaldavioRateUsage.CaldavioRateActionResult.later);
	}

	/***
	 * Create view that will be overlay.
	 */
	public abstract View createView();

	/**
	 * Generates rate usage for statistics
	 *
     * @param result : action result (store, support, later, cancel)
     */
	protected abstract void generateRateUsage(CaldavioRateUsage.CaldavioRateActionResult result);
}
