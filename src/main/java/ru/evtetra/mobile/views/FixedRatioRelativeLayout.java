/*
 * Measures itself to a fixed aspect ratio, set from XML or by the setters, and then shrinks to the
 * optional maximum width and height. The result goes to RelativeLayout as exact sizes.
 */
package ru.evtetra.mobile.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ru.evtetra.mobile.R;

public class FixedRatioRelativeLayout extends RelativeLayout {

    /**
     * -1 means unset. onMeasure branches on which of the two ratio values are set.
     */
    private float mAspectRatioWidth = -1;
    private float mAspectRatioHeight = -1;

    /**
     * A value of 0 or less means no cap.
     */
    private int maxWidth, maxHeight;


    public FixedRatioRelativeLayout(Context context) {
        super(context);
    }

    public FixedRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FixedRatioRelativeLayout);

        for (int i = 0; i < attributes.getIndexCount(); ++i) {
            int attr = attributes.getIndex(i);

            switch (attr) {
                // The raw styleable index is compared, so 0 and 1 are the first and second
                // attributes of the FixedRatioRelativeLayout styleable.
                case 0:
                    mAspectRatioWidth = attributes.getInt(attr, -1);
                    break;

                case 1:
                    mAspectRatioHeight = attributes.getInt(attr, -1);
                    break;
            }
        }
        attributes.recycle();
    }

    public void setMaxWidth(int width){
        maxWidth = width;
    }

    public void setMaxHeight(int height){
        maxHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        if ((mAspectRatioHeight != -1) && (mAspectRatioWidth != -1)) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
            width = width;
            // With both values set, the height follows the width. Example: width 1000 at 16:9
            // rounds to a height of 563. If the parent limits the height to 450, both sides are
            // divided by 563/450 and truncated to ints, giving about 450 by 799.
            height = Math.round(width * mAspectRatioHeight / mAspectRatioWidth);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
                    && height > MeasureSpec.getSize(heightMeasureSpec)) {
                float koeff = (float)height / (float)MeasureSpec.getSize(heightMeasureSpec);
                height /= koeff;
                width /= koeff;
            }
        } else if (mAspectRatioWidth != -1) {
            // With only this value set, it multiplies the height directly. Example: height 200
            // with a value of 2 gives width 400.
            width = (int) (height * mAspectRatioWidth);
        } else if (mAspectRatioHeight != -1) {
            height = (int) (width * mAspectRatioHeight);
        }

        // The caps apply after the ratio, and each divides both sides by one factor so the
        // proportion is kept: the height cap first, then the width cap. Example: 800x400 with
        // maxWidth 600 becomes roughly 600x300.
        if ((maxHeight > 0) && (height > maxHeight)){
            float koeff = (float)height / (float)maxHeight;
            height /= koeff;
            width /= koeff;
        }

        if ((maxWidth > 0) && (width > maxWidth)){
            float koeff = (float)width / (float)maxWidth;
            height /= koeff;
            width /= koeff;
        }

        // Both sizes are passed as EXACTLY, so children are laid out in this box whatever mode the
        // parent gave.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setmAspectRatioWidth(float mAspectRatioWidth) {
        this.mAspectRatioWidth = mAspectRatioWidth;
    }

    public void setmAspectRatioHeight(float mAspectRatioHeight) {
        this.mAspectRatioHeight = mAspectRatioHeight;
    }
}
