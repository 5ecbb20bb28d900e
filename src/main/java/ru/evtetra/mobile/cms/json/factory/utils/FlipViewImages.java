package ru.evtetra.mobile.cms.json.factory.utils;

import android.content.Context;

import java.io.Serializable;

import ru.evtetra.mobile.utils.ViewHelper;

/**
 * Win and lose image names. Both must be non-null before the getters run, because replace is
 * called on them.
 */
public class FlipViewImages implements Serializable {
	
	String win;
	String lose;

	public FlipViewImages(String win, String lose) {
		this.win = win;
		this.lose = lose;
	}
	
	// maps the "ios_" image name to its Android counterpart with the density suffix
	public String getWin(Context context) {
		return win.replace("ios_", "android_") + ViewHelper.getDensityName(context);
	}
	
	public String getLose(Context context) {
		return lose.replace("ios_", "android_") + ViewHelper.getDensityName(context);
	}

	
}
