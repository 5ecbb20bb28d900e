/*
 * Draws its image as a bitmap scaled to the view's measured size with top and/or bottom corners
 * rounded. The first draw that finds no cached bitmap builds one, from the view's own drawable or
 * else from the drawable looked up by fileName. After that the cached bitmap is reused until the
 * view is detached, when it is recycled and cleared. If no bitmap can be built, the view paints
 * solid white.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.views.CMSImageView;
import ru.evtetra.mobile.utils.ImageHelper;

public class ImageViewRoundCorners extends CMSImageView {

	private Bitmap mCachedBitmap;
	/**
	 * The default of 20 holds only for the context-only constructor; the attribute constructors
	 * overwrite it, with 0 when the attribute is absent.
	 */
	private int degrees = 20;
	private boolean roundBottom = false;
	private boolean roundTop = false;


	public ImageViewRoundCorners(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
		
	public ImageViewRoundCorners(Context context) {
		super(context);
	}
	
	public ImageViewRoundCorners(Context context, AttributeSet ats, int i) {
		super(context, ats, i);
		init(ats);
	}

	private void init(final AttributeSet attrs){
	    TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ImageViewRoundCorners, 0, 0);
	    try {
	        roundBottom = a.getBoolean(R.styleable.ImageViewRoundCorners_roundBottom, false);
	        roundTop = a.getBoolean(R.styleable.ImageViewRoundCorners_roundTop, false);
	        // A missing roundDegrees attribute yields 0 here, not the field's 20.
	        degrees = a.getInteger(R.styleable.ImageViewRoundCorners_roundDegrees, 0);
	    } finally {
	        // Recycling in finally returns the TypedArray to the framework even if a read throws.
	        a.recycle();
	    }
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Building waits for the first draw because by then measured width and height are known.
		if (mCachedBitmap == null){
			if(getDrawable() != null){
				computeParameters(this.getDrawable());
			} else if (fileName != null){
				computeParameters(CMSR.getDrawable(getContext(), fileName));
			}
		}

		// A recycled bitmap cannot be drawn, so it is treated like no bitmap and white is painted
		// instead.
		if (mCachedBitmap != null && !mCachedBitmap.isRecycled())
			canvas.drawBitmap(mCachedBitmap, 0, 0, null);
		else
			canvas.drawColor(android.graphics.Color.WHITE);
	}


	private void computeParameters(int resID){
		Drawable drawable = CMSR.getDrawable(getContext(), resID);
		compute(drawable);
	}

	private void computeParameters(Drawable drawable){
		compute(drawable);
	}
	
	/**
	 * Отрисовка скругленных краев.
	 */
	private void compute(Drawable drawable){
		// Non-bitmap drawables leave the cache null, so onDraw paints white and retries on the
		// next draw.
		if ( drawable != null
		  && drawable instanceof BitmapDrawable){
			
			Bitmap srcBmp = ((BitmapDrawable)drawable).getBitmap();
			final int height = srcBmp.getHeight();
			final int width = srcBmp.getWidth();
			
			// вычисляем размеры
			Matrix matrix = new Matrix();
			float internalHeight = (float)this.getMeasuredHeight();
			// Width and height scale independently, so aspect ratio is not kept; a 200x100 bitmap
			// in a 400x300 view gives kw 2, kh 3.
			float kh = internalHeight/(float)height;
			float internalWidth = (float)this.getMeasuredWidth();
			float kw = internalWidth/(float)width;
			matrix.postScale(kw, kh);
			
			srcBmp = Bitmap.createBitmap(srcBmp, 0, 0,
					  width, height, matrix, true);
			
			// Rounding uses degrees as the corner value and applies only to the edges flagged by
			// roundTop and roundBottom.
			srcBmp = ImageHelper.getRoundedCornerBitmap(this.getContext(), srcBmp, degrees, roundTop, roundBottom);
			
			mCachedBitmap = srcBmp;
		}
	}	
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mCachedBitmap != null && !mCachedBitmap.isRecycled()){
			mCachedBitmap.recycle();
			// Clearing the field lets the next draw after reattachment build a fresh bitmap.
			mCachedBitmap = null;
		}
	}
	
}
