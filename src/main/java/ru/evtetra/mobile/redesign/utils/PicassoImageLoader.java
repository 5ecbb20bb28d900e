/*
 * Loads drawable resources through Picasso into any View, using a custom Target so that views
 * which are not ImageViews can receive the result as their background. placeResourceDrawable
 * starts a load. getTarget builds the Target, which blanks the view and then places either a
 * NinePatchDrawable or a BitmapDrawable, and placeDrawable decides between image and background.
 * warmUpCache fetches a resource ahead of time without any view, so a later placement can be
 * served from Picasso's cache.
 */
package ru.evtetra.mobile.redesign.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Хелпер для загрузки изображений из ресурсов проекта в View
 */

public class PicassoImageLoader {

    public static final String TAG = PicassoImageLoader.class.getSimpleName();

    public static void warmUpCache(Context context, int drawableResourceId) {
        Picasso.with(context)
                .load(drawableResourceId)
                .fetch();
    }
    public static void placeResourceDrawable(View view, int drawableResourceId, final Callback callback) {
        if (view != null) {
            doPlaceDrawable(view, drawableResourceId, callback);
        }
    }

    /**
     * Precondition: view is non-null, which placeResourceDrawable checks before calling.
     */
    private static void doPlaceDrawable(final View view, int drawableResourceId, final Callback callback) {
        Picasso.with(view.getContext())
                .load(drawableResourceId)
                .into(getTarget(view, callback));
    }

    private static Target getTarget(final View view, final Callback callback) {

        // Success and failure reach the optional Callback only from this Target; a null callback
        // just skips the notification.
        Target target = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Blanks the view with a transparent drawable while loading, so content left from
                // an earlier load is not shown.
                placeDrawable(view, new ColorDrawable(Color.TRANSPARENT));
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                byte[] chunk = bitmap.getNinePatchChunk();
                // A bitmap decoded from a nine-patch resource carries its chunk, and drawing it as
                // a NinePatchDrawable keeps its stretch areas; plain bitmaps go through
                // placeBitmap.
                if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                    placeDrawable(view, new NinePatchDrawable(view.getResources(), bitmap, chunk, new Rect(), null));
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    placeBitmap(view, bitmap);
                    if(callback!=null){
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // The view is left as it was; only the log entry and onError mark the failure.
                Log.d(TAG, "<!> onBitmapFailed <!>" + view.hashCode());
                if (callback != null) {
                    callback.onError();
                }
            }
        };

        if (view != null) {
            // Picasso holds Targets only weakly, so storing this one as the view's tag keeps it
            // reachable until the load ends; it also replaces any tag the view held.
            view.setTag(target);
        }

        return target;
    }

    public static void placeBitmap(View view, Bitmap picture) {
        if (view != null) {
            BitmapDrawable drawable = new BitmapDrawable(view.getResources(), picture);
            placeDrawable(view, drawable);
        }
    }

    public static void placeDrawable(View view, Drawable drawable) {
        if (view != null) {
            // An ImageView takes the drawable as its content, while any other View shows it as its
            // background, stretched to the view's bounds.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }

        }
    }
}
