package ru.evtetra.mobile.cms.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that counts where it is shown, so its bitmap is recycled once no view shows
 * it any more.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
    private int displayRefCount = 0;
    private boolean hasBeenDisplayed;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setIsDisplayed(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                displayRefCount++;
                hasBeenDisplayed = true;
            } else {
                displayRefCount--;
            }
        }
        synchronized (this) {
            if (displayRefCount <= 0 && hasBeenDisplayed && getBitmap() != null && !getBitmap().isRecycled()) {
                getBitmap().recycle();
            }
        }
    }
}
