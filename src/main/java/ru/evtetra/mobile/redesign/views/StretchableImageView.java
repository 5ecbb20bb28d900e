/*
 * Sizes an ImageView so that its height follows its measured width times a height-to-width ratio.
 * The ratio comes in through setRatio or setScaleMode. onMeasure first lets ImageView measure as
 * usual, then takes the measured width, derives the height from the ratio, and measures again with
 * both sizes fixed as EXACTLY.
 */
package ru.evtetra.mobile.redesign.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StretchableImageView extends ImageView {
    private static final float DEFAULT_RATIO = 0.5f; // height to width

    @SuppressWarnings("FieldCanBeLocal")
    Context context;
    /**
     * Starts at 0, so the view measures to zero height until a ratio is set.
     */
    private float ratio;

    private boolean measured = false;

    public StretchableImageView(Context context) {
        super(context);
        this.context = context;
    }

    public StretchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public StretchableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StretchableImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * This does not request layout, so the new ratio only takes effect on the next measure pass;
     * setScaleMode also triggers that pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setScaleMode(float manualMode) {
        this.ratio = manualMode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the ImageView figure out the dimensions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Calculate the desired width and height.
        int desiredWidth = getMeasuredWidth();
        // For example, a measured width of 400 with a ratio of 0.5 gives a height of 200. The
        // second measure then locks both sizes, so ImageView's own height choice is discarded.
        int desiredHeight = Math.round(getMeasuredWidth() * ratio);

        // Set the size of the view.
        //noinspection SuspiciousNameCombination
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY));
    }
}
