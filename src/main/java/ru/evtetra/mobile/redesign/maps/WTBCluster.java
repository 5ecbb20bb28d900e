/*
 * A map cluster of MapPoint entries that keeps its own position and picks a marker. addPoint
 * appends a point and recomputes the position through repeated midpoints. The icon methods choose
 * a single or group marker by size, a selected variant when isInCachedPoint is true, and otherwise
 * an open or closed variant from the points' open states. getClusterPoints hands out a copy of the
 * list.
 */
package ru.evtetra.mobile.redesign.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.maps.MapPoint;
import ru.evtetra.mobile.redesign.kotlin.models.maps.PointStates;

public class WTBCluster implements Serializable {
    /**
     * Starts at the constructor's position and is overwritten on every addPoint.
     */
    private double lattitude;
    private double longitude;
    private List<MapPoint> points;

    public WTBCluster(LatLng position) {
        this.lattitude = position.latitude;
        this.longitude = position.longitude;
        points = new ArrayList<>();
    }

    /**
     * Exactly one point gets single markers; zero or several points get group markers. A group
     * counts as open if any point is OPEN or NO_DATA, otherwise closed, so an empty cluster that
     * is not selected gets the closed group icon. Keep these branches aligned with
     * getClusterIconId.
     */
    public Bitmap getClusterIconBitmap(Context context, boolean isInCachedPoint) {
        if (points != null && points.size() == 1) {
            if (isInCachedPoint)
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.android_wheretobuy_marker_selected);
            else {
                MapPoint tmpPoint = points.get(0);
                if (tmpPoint.getPlaceOpenState() == PointStates.NO_DATA || tmpPoint.getPlaceOpenState() == PointStates.OPEN)
                    return BitmapFactory.decodeResource(context.getResources(), R.drawable.android_wheretobuy_marker);
                else
                    return BitmapFactory.decodeResource(context.getResources(), R.drawable.android_wheretobuy_marker_closed);
            }
        } else {
            if (isInCachedPoint) {
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.android_wheretobuy_marker_group_selected);
            } else {
                for (MapPoint tmpPoint : points)
                    if (tmpPoint.getPlaceOpenState() == PointStates.NO_DATA || tmpPoint.getPlaceOpenState() == PointStates.OPEN)
                        return BitmapFactory.decodeResource(context.getResources(), R.drawable.android_wheretobuy_marker_group);
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.android_wheretobuy_marker_group_closed);
            }
        }
    }

    /**
     * Follows the same decision tree as getClusterIconBitmap but returns the string resource ids
     * of the matching markers.
     */
    public int getClusterIconId(boolean isInCachedPoint) {
        if (points != null && points.size() == 1) {
            if (isInCachedPoint) {
                return R.string.cms_ui_wheretobuy_marker_selected;
            } else {
                MapPoint tmpPoint = points.get(0);
                if (tmpPoint.getPlaceOpenState() == PointStates.NO_DATA || tmpPoint.getPlaceOpenState() == PointStates.OPEN) {
                    return R.string.cms_ui_wheretobuy_marker;
                } else {
                    return R.string.cms_ui_wheretobuy_marker_closed;
                }
            }
        } else {
            if (isInCachedPoint) {
                return R.string.cms_ui_wheretobuy_marker_group_selected;
            } else {
                for (MapPoint tmpPoint : points) {
                    if (tmpPoint.getPlaceOpenState() == PointStates.NO_DATA || tmpPoint.getPlaceOpenState() == PointStates.OPEN) {
                        return R.string.cms_ui_wheretobuy_marker_group;
                    }
                }
                return R.string.cms_ui_wheretobuy_marker_group_closed;
            }
        }
    }

    public LatLng getClusterPosition() {
        return new LatLng(lattitude, longitude);
    }

    /**
     * Folds every point into the position, not just the new one, each time halving the distance
     * toward it, so later points weigh more and the result is not a plain mean. Example: starting
     * at latitude 0, adding a point at 10 gives 5; adding one at 20 then gives midpoint(5,10)=7.5
     * and midpoint(7.5,20)=13.75.
     */
    private void refreshPosition() {
        for (MapPoint point : points) {
            lattitude = getAveragePosition(new LatLng(lattitude, longitude), point.getPosition()).latitude;
            // Latitude has already been updated here, but only the longitude of this midpoint is
            // used, so the order does not change the result.
            longitude = getAveragePosition(new LatLng(lattitude, longitude), point.getPosition()).longitude;
        }
    }

    public int getClusterSize() {
        return points.size();
    }

    private LatLng getAveragePosition(LatLng position1, LatLng position2) {
        return new LatLng((position1.latitude + position2.latitude) / 2, (position1.longitude + position2.longitude) / 2);
    }

    public void addPoint(MapPoint point) {
        points.add(point);
        refreshPosition();
    }

    /**
     * A shallow copy: callers can reorder or resize it without affecting the cluster, but the
     * MapPoint objects themselves are shared.
     */
    public List<MapPoint> getClusterPoints() {
        List<MapPoint> copy = new ArrayList<>();
        copy.addAll(points);
        return copy;
    }
}
