// Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment holding a GoogleMap. There are no map tiles: the view is a plain background with one
 * dot per marker, and it passes taps to the map.
 */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapView view = new MapView(inflater.getContext(), map);
        map.attachView(view);
        ready = true;
        for (OnMapReadyCallback callback : pendingCallbacks) {
            deliver(callback);
        }
        pendingCallbacks.clear();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map.attachView(null);
        ready = false;
    }

    /**
     * The callback runs on the main thread once the map's view exists, never inside this call.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (ready) {
            deliver(callback);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    private void deliver(OnMapReadyCallback callback) {
        handler.post(() -> callback.onMapReady(map));
    }

    private static final class MapView extends View {
        private static final int BACKGROUND = Color.rgb(0xE8, 0xE4, 0xDA);
        private static final int MARKER = Color.rgb(0xD3, 0x2F, 0x2F);

        private final GoogleMap map;
        private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float downX;
        private float downY;

        MapView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            markerPaint.setColor(MARKER);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setBackgroundColor(BACKGROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Projection projection = map.getProjection();
            float radius = 8f * getResources().getDisplayMetrics().density;
            for (Marker marker : map.getMarkers()) {
                float[] p = projection.toScreen(marker.getPosition());
                canvas.drawCircle(p[0], p[1], radius, markerPaint);
            }
        }

        /**
         * Only taps reach the map in this stub. Drags and pinches beyond the touch slop are
         * dropped, so the camera never moves by gesture as it does in Google Maps.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                        performClick();
                        map.onTap(event.getX(), event.getY());
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }
    }
}
