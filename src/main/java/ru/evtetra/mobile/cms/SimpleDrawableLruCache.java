/*
 * Keeps decoded BitmapDrawables in memory keyed by resource name, with both capacity and entry
 * sizes measured in kilobytes. Capacity is a fixed share of the VM heap, and any bitmap leaving
 * the cache is recycled.
 */
package ru.evtetra.mobile.cms;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.Log;

import ru.evtetra.mobile.utils.Utils;

/**
 * Simple bitmap lru cache
 */
public class SimpleDrawableLruCache extends LruCache<String, BitmapDrawable> {
    private static final float DEFAULT_CACHE_SIZE_PERCENTS = 0.2f;

    public static SimpleDrawableLruCache newInstance() {
        return new SimpleDrawableLruCache();
    }

    private SimpleDrawableLruCache() {
        this(DEFAULT_CACHE_SIZE_PERCENTS);
    }

    private SimpleDrawableLruCache(float cacheSizePercent) {
        // maxMemory is in bytes, so dividing by 1024 gives KB: a 64 MB heap at 0.2 yields
        // round(13107.2) = 13107 KB.
        super(Math.round(cacheSizePercent * Runtime.getRuntime().maxMemory() / 1024));
        Log.d("", "------------ cache init " + this);
    }

    public BitmapDrawable getDrawable(String key) {
        return get(key);
    }

    /**
     * @param key   name of resource
     * @param value holder with drawable loaded from file
     */
    public BitmapDrawable putDrawable(String key, BitmapDrawable value) {
        put(key, value);
        return value;
    }

    public void flush() {
        evictAll();
    }

    @Override
    protected int sizeOf(String key, BitmapDrawable value) {
        // Sizes are in KB to match the capacity; a bitmap under 1024 bytes divides down to 0 and
        // is counted as 1, so every entry takes up space.
        final int bitmapSize = getBitmapSize(value) / 1024;
        return bitmapSize == 0 ? 1 : bitmapSize;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
        // This runs on eviction, on removal, on evictAll, and when put replaces a key, so any
        // drawable already handed out for that key becomes unusable afterwards.
        if (oldValue.getBitmap() != null)
            oldValue.getBitmap().recycle();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static int getBitmapSize(BitmapDrawable value) {
        // Starts with rowBytes times height and lets each later check that passes override it, so
        // the last applicable measure wins.
        Bitmap bitmap = value.getBitmap();

        // Pre HC-MR1
        int bytesCount = bitmap.getRowBytes() * bitmap.getHeight();

        // HC-MR1
        if (Utils.hasHoneycombMR1())
            bytesCount = bitmap.getByteCount();

        // KitKat
        if (Utils.hasKitKat())
            bytesCount = bitmap.getAllocationByteCount();

        return bytesCount;
    }
}
