/*
 * Draws its image, scaled and with rounded corners, from a bitmap that is built once and cached on
 * the first onDraw after measuring. The source is the drawable that is set or, if there is none,
 * the one CMSR returns for fileName. scaleType picks between two layouts. MAIN scales to the
 * height, then crops or centres horizontally. LIST scales to cover the whole padded area. Corner
 * rounding is done by ImageHelper using degrees and the roundTop and roundBottom flags. The cache
 * is recycled on detach and rebuilt on the next draw.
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

public class CustomScaleImageView extends CMSImageView {

	/**
	 * Corner amount passed to ImageHelper. init replaces it with the XML value, which defaults to
	 * 0.
	 */
	private int degrees = 20;
	private boolean roundBottom = false;
	private boolean roundTop = false;
	
	public static final int SCALE_MOMENTARY_MAIN = 0;
	public static final int SCALE_MOMENTARY_LIST = 1;
	
	/**
	 * Built lazily in onDraw and reused on every later draw. Null means the next draw must rebuild
	 * it.
	 */
	private Bitmap mCachedBitmap;
	private Matrix matrix;
	/**
	 * Horizontal draw offset. It is set only when the MAIN result is narrower than the area, so
	 * the image is centred.
	 */
	private int mFirstDrawX;
	private int scaleType;
	


	public CustomScaleImageView(Context context) {
		super(context);
		matrix = new Matrix();
	}

	public CustomScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init(attrs);
	}

	public CustomScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * The one-argument constructor does not call this, so the attributes stay unset for
	 * views built in code.
	 */
	private void init(AttributeSet attrs) {

		matrix = new Matrix();
		
		// Each TypedArray is recycled in a finally block, so it is released even if reading an
		// attribute throws.
		TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ImageViewRoundCorners, 0, 0);

		try {
			roundBottom = ta.getBoolean(R.styleable.ImageViewRoundCorners_roundBottom, false);
			roundTop = ta.getBoolean(R.styleable.ImageViewRoundCorners_roundTop, false);
			degrees = ta.getInteger(R.styleable.ImageViewRoundCorners_roundDegrees, 0);
			scaleType = ta.getInt(R.styleable.ImageViewRoundCorners_roundDegrees, 0);
		} finally {
			ta.recycle();
		}

		// The scaleType read from this second attribute set is the value kept, because it is
		// assigned last.
		ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomScaleImageView, 0, 0);

		try {
			scaleType = ta.getInt(R.styleable.CustomScaleImageView_customScaleType, 0);
		} finally {
			ta.recycle();
		}

	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// The bitmap is built at draw time rather than earlier because computeParameters needs the
		// measured size.
		if (mCachedBitmap == null) {
			if (getDrawable() != null) {
				computeParameters(getDrawable());
			} else if (fileName != null) {
				computeParameters(CMSR.getDrawable(getContext(), fileName));
			}
		}
		// Drawn at mFirstDrawX with its top edge at 0.
		if (mCachedBitmap != null && !mCachedBitmap.isRecycled()) {
            canvas.drawBitmap(mCachedBitmap, mFirstDrawX, 0, null);
        }		
	}
	
	/**
	 * The target area is the measured size minus padding. Both scale types take the bitmap
	 * straight from the drawable, so the drawable must be a BitmapDrawable.
	 */
	private void computeParameters(Drawable drawable) {
		
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		int bitmapHeight = drawable.getIntrinsicHeight();
		int bitmapWidth = drawable.getIntrinsicWidth();
		
		if (scaleType == SCALE_MOMENTARY_MAIN) {
			
			float scaleRatio;
			
			// A zero intrinsic height falls back to no scaling, which avoids dividing by zero.
			if (bitmapHeight == 0)
				scaleRatio = 1;
			else
				scaleRatio = ((float) height) / bitmapHeight;
				
			matrix.setScale(scaleRatio, scaleRatio, 0, 0);
			Bitmap originalBmp = ((BitmapDrawable) drawable).getBitmap();
			Bitmap sclaedBmp = Bitmap.createBitmap(originalBmp, 0, 0, originalBmp.getWidth(), originalBmp.getHeight(), matrix, true);
			int x = 0;
			// Example: a 300 px wide area and a 500 px wide scaled bitmap give x = 100, so a 300
			// px strip is cut from the centre.
			if (sclaedBmp.getWidth() >= width) {
				x = (sclaedBmp.getWidth() - width) / 2;
			}
			Bitmap croppedBmp = Bitmap.createBitmap(sclaedBmp, x, 0, width <= sclaedBmp.getWidth() + x ? width : sclaedBmp.getWidth(), sclaedBmp.getHeight());
			Bitmap roundedBitmap = ImageHelper.getRoundedCornerBitmap(getContext(), croppedBmp, degrees, roundTop, roundBottom);
			// Example: a 200 px wide result in a 300 px area is drawn at x = 50.
			if (roundedBitmap.getWidth() < width) {
				mFirstDrawX = (width - roundedBitmap.getWidth()) / 2;
			}
			mCachedBitmap = roundedBitmap;
			
		} else if (scaleType == SCALE_MOMENTARY_LIST) {
			
			Bitmap originalBmp = ((BitmapDrawable) drawable).getBitmap();
			Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(scaledBitmap);
			
			float scaleHeight = (float) height / bitmapHeight;
			float scaleWidth = (float) width / bitmapWidth;
			
			// The larger ratio makes the image cover the whole area. Example: a 300x200 area and a
			// 600x200 image give ratios 1.0 and 0.5, so 1.0 is used. The image is drawn from the
			// top-left, so the part beyond 300 px falls outside the bitmap.
			float maxScale = Math.max(scaleHeight, scaleWidth);
			
			matrix.setScale(maxScale, maxScale);
			canvas.drawBitmap(originalBmp, matrix, null);
			
			mCachedBitmap = ImageHelper.getRoundedCornerBitmap(getContext(), scaledBitmap, degrees, roundTop, roundBottom);
						
		}
		
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Setting the field to null means a reattached view rebuilds the bitmap in onDraw.
		if (mCachedBitmap != null && !mCachedBitmap.isRecycled()) {
            mCachedBitmap.recycle();
            mCachedBitmap = null;
        }
	}
}
