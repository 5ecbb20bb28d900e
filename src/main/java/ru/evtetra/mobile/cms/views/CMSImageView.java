/*
 * An ImageView whose picture is looked up by name through CMSR instead of by drawable id. The name
 * comes either from the cmsFileName layout attribute or from setImageResource calls. The view
 * keeps the last drawable it set, so it can mark a RecyclingBitmapDrawable as displayed when shown
 * and as not displayed when the view leaves the window.
 */
package ru.evtetra.mobile.cms.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;

public class CMSImageView extends ImageView {

    protected String fileName;
    protected Drawable mDrawable;

    /**
     * No attributes are given here, so no cmsFileName is read; set the image with setImageResource
     * afterwards.
     */
    public CMSImageView(Context context) {
        super(context);
    }

    public CMSImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CMSImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // In the layout editor or without attributes, the CMS lookup is skipped.
        if (isInEditMode() || attrs == null) return;
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CMSImageView, 0, 0);
        try {
            this.fileName = a.getString(R.styleable.CMSImageView_cmsFileName);
            if (this.fileName != null) {
                this.setImageResource(this.fileName);
            }
        } finally {
            // Recycling in finally returns the TypedArray even if the lookup throws.
            a.recycle();
        }
    }

    @Override
    public void setImageResource(int resId) {
        // resId is read as a string resource whose text names the CMS image, which then goes
        // through the String overload.
        this.setImageResource(getResources().getString(resId));
    }

    public void setImageResource(String cmsResource) {
        mDrawable = CMSR.getDrawable(getContext(), cmsResource);
        if (mDrawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) mDrawable).setIsDisplayed(true);
        }
        this.setImageDrawable(mDrawable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mDrawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) mDrawable).setIsDisplayed(false);
        }
    }
}
