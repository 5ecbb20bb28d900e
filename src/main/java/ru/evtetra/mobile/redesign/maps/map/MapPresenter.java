/*
 * Shows sale points for the visible map region. Once the map is ready it places the camera, asks
 * the main repository for points inside the visible bounds, groups them into clusters by a radius
 * tied to the visible latitude span, and draws one marker per cluster. Camera idle events start a
 * reload when the zoom changes or the target moves, a marker tap selects a cluster, and a map tap
 * clears the selection. The two disposables hold the pending work, and each reload disposes both
 * first so only the newest request reaches the map. onMapReady must run before any method that
 * reads googleMap.
 */
package ru.evtetra.mobile.redesign.maps.map;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.ca.presentation.EvtetraApp;
import ru.evtetra.mobile.redesign.kotlin.models.maps.MapPoint;
import ru.evtetra.mobile.redesign.kotlin.models.maps.MapPoints;
import ru.evtetra.mobile.redesign.maps.LocationHelper;
import ru.evtetra.mobile.redesign.maps.WTBCluster;
import ru.evtetra.mobile.redesign.maps.WhereToBuyInfoActivity;
import ru.evtetra.mobile.redesign.maps.WtbRequest;
import ru.evtetra.mobile.redesign.maps.base.Presenter;
import ru.evtetra.mobile.redesign.utils.Helpers;
import ru.evtetra.mobile.redesign.utils.ViewHelper;

public class MapPresenter extends Presenter<MapContract.IMapView> implements MapContract.IMapPresenter {
    /**
     * Sent as the count of every points request.
     */
    private static final int MAX_PLACE_COUNT = 30;
    /**
     * Milliseconds of delay, used after a camera idle event and on each repository result.
     */
    private static final int TIMEOUT = 500;
    private GoogleMap googleMap;
    /**
     * Null means no zoom is recorded yet: isZoomChanged then reports a change, and onMapReady
     * falls back to zoom 12.
     */
    private Float _zoom = null;
    /**
     * While set, the count text uses the sell_points plural, and markers within 0.01 of its
     * position get the selected icon.
     */
    private WTBCluster _selectedCluster;
    private DisposableSingleObserver<CameraPosition> cameraDisposable;
    private DisposableSingleObserver<MapPoints> pointsDisposable;
    /**
     * Points from the last response and the clusters built from them; findClusterForMarker
     * searches the clusters.
     */
    private List<MapPoint> _mapPoints;
    private List<WTBCluster> _clusterMap;
    /**
     * Camera target from the last idle event, compared against in isCameraMoved and restored in
     * onMapReady.
     */
    private LatLng _lastMapPosition;

    MapPresenter() {
    }

    /**
     * Takes saved position, cluster and zoom so onMapReady can restore the camera and the
     * selection.
     */
    MapPresenter(LatLng mapPosition, WTBCluster mapCluster, Float mapZoom) {
        this._zoom = mapZoom;
        this._selectedCluster = mapCluster;
        this._lastMapPosition = mapPosition;
    }

    @Override
    public void moveToMyLocation(LocationManager locationManager) {
        // Location services are checked before permissions, and the camera moves only when both
        // checks pass.
        if (!LocationHelper.isLocationEnabled(EvtetraApp.Companion.getContext())) {
            getView().showSetOnLocationAlert();
        } else {
            // Either fine or coarse permission is enough; the dialog is shown only when both are
            // missing.
            if (ActivityCompat.checkSelfPermission(EvtetraApp.Companion.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(EvtetraApp.Companion.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                getView().showRequestForLocationPermissionDialog();
            } else {
                LocationHelper.moveToCurentLocation(EvtetraApp.Companion.getContext(), googleMap);
            }
        }

    }

    @NonNull
    private WtbRequest getWtbRequest() {
        // The southwest corner becomes lb and the northeast corner becomes ur, each as "lat,lng";
        // a southwest of 55.7, 37.55 gives "55.7,37.55".
        LatLngBounds curScreenRegionOnMap = googleMap.getProjection().getVisibleRegion().latLngBounds;
        String lb = String.valueOf(curScreenRegionOnMap.southwest.latitude) + "," + String.valueOf(curScreenRegionOnMap.southwest.longitude);
        String ur = String.valueOf(curScreenRegionOnMap.northeast.latitude) + "," + String.valueOf(curScreenRegionOnMap.northeast.longitude);
        return new WtbRequest(MAX_PLACE_COUNT, "", lb, ur);
    }

    @Override
    public void refreshMapPoints() {
        WtbRequest wtbRequest = getWtbRequest();
        // Disposing first keeps an older response from overwriting this one; the null count shows
        // the loading text until a result arrives.
        flushSubscribers();
        setPointsCountInfo(null);
        pointsDisposable = new DisposableSingleObserver<MapPoints>() {
            @Override
            public void onSuccess(MapPoints mapPoints) {
                List<MapPoint> points = mapPoints.getPoints();
                // An empty or missing result clears the markers and resets both lists to empty, so
                // later marker and map taps find nothing and the count shows the not-found text.
                if (points == null || points.size() == 0) {
                    getView().setBottomSheetText(R.string.wtb_points_not_found);
                    getView().setOnBottomSheetClickListener(null);
                    googleMap.clear();
                    _mapPoints = new ArrayList<>();
                    _clusterMap = new ArrayList<>();
                    getView().setDataAdapter(_mapPoints);
                    setPointsCountInfo(_mapPoints);
                } else {
                    // The sheet expands on tap only when points exist; the empty branch removes
                    // this listener.
                    getView().setOnBottomSheetClickListener(v -> getView().setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED));
                    if (!isDisposed()) {
                        if (!isDisposed()) {
                            // Markers are cleared before redrawing because one is added for every
                            // cluster below.
                            googleMap.clear();
                            _mapPoints = points;
                            setPointsCountInfo(_mapPoints);
                            // The radius is recomputed from the current visible span, so zooming
                            // in produces smaller clusters.
                            double clustering_radius = getClusterRadius();
                            _clusterMap = clusterizePoints(points, clustering_radius);
                            if (points.size() == 0 || _clusterMap == null) {
                                getView().setBottomSheetState(BottomSheetBehavior.STATE_HIDDEN);
                                return;
                            }
                            // The selected cluster is added back when no equal cluster exists in
                            // the new clustering, so its marker stays on the map after the view
                            // moves.
                            if (_selectedCluster != null && !_clusterMap.contains(_selectedCluster)) {
                                _clusterMap.add(_selectedCluster);
                            }
                            for (WTBCluster cluster : _clusterMap) {
                                if (!isDisposed()) {
                                    Bitmap clusterIconBitmap;
                                    // A cluster counts as selected when it lies within 0.01 of the
                                    // selection, in LocationHelper.getDistance units.
                                    if (_selectedCluster != null && LocationHelper.getDistance(cluster.getClusterPosition(), _selectedCluster.getClusterPosition()) < 0.01) {
                                        clusterIconBitmap = getClusterIcon(true, cluster);
                                    } else {
                                        clusterIconBitmap = getClusterIcon(false, cluster);
                                    }

                                    googleMap.addMarker(new MarkerOptions()
                                            .icon(BitmapDescriptorFactory.fromBitmap(clusterIconBitmap))
                                            .position(cluster.getClusterPosition()));
                                } else {
                                    // Drawing stops if a newer reload disposed this observer
                                    // partway through the loop.
                                    return;
                                }
                            }

                            // With a selection, the adapter keeps the list set by the marker tap,
                            // and only the count changes to the selection's size.
                            if (_selectedCluster != null) {
                                setPointsCountInfo(_selectedCluster.getClusterPoints());
                            } else {
                                getView().setDataAdapter(points);
                                setPointsCountInfo(points);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // The count shows the failure in place of the loading text; the next camera move
                // asks again.
                if (getView() != null)
                    getView().setPointsCountInfo(EvtetraApp.Companion.getContext().getString(R.string.error_try_again), false);
            }
        };
        // The delay applies to the emitted result, which is then delivered on the main thread
        // because the observer touches the map and the view.
        EvtetraApp.Companion.getAppComponent().getMainRepo()
                .getMapPoints(wtbRequest.getCount(), wtbRequest.getQuery(), wtbRequest.getLb(), wtbRequest.getUr())
                .delay(TIMEOUT, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pointsDisposable);
    }


    @Override
    public void checkForPlayServices(Activity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // The error dialog appears only when the user can resolve the problem; the view is
                // told false either way.
                googleAPI.getErrorDialog(activity, result, 2404).show();
            }
            getView().checkForActualPlayServices(false);
            return;
        }
        getView().checkForActualPlayServices(true);
    }

    @Override
    public void openInfoActivity(MapPoint _mapPoint) {
        Intent intent = new Intent(EvtetraApp.Companion.getContext(), WhereToBuyInfoActivity.class);
        intent.putExtra("ru.evtetra.mobile.activities.EXTRA_WTB_POINT", _mapPoint);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        EvtetraApp.Companion.getContext().startActivity(intent);
    }

    // Reloads points with a delay once the camera stops after a zoom change or a noticeable move
    private void setOnMapChangeListener(GoogleMap map) {
        map.setOnCameraIdleListener(() -> {
            // A reload starts only when the zoom differs exactly or the target moved more than
            // 0.1.
            if ((isZoomChanged(map.getCameraPosition())) || (isCameraMoved(map.getCameraPosition()))) {
                flushSubscribers();
                cameraDisposable = new DisposableSingleObserver<CameraPosition>() {

                    @Override
                    public void onSuccess(CameraPosition cameraPosition) {
                        // The zoom is recorded only when the delayed emission survives; if a newer
                        // idle disposes it, the next comparison still uses the old zoom.
                        _zoom = map.getCameraPosition().zoom;
                        if (!isDisposed()) {
                            refreshMapPoints();
                            double clustering_radius = getClusterRadius();
                            // The old points are reclustered at once with the new radius, and the
                            // response from refreshMapPoints replaces them later.
                            _clusterMap = clusterizePoints(_mapPoints, clustering_radius);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                };
                // The camera position is emitted after TIMEOUT, and each new qualifying idle
                // disposes the pending one, so only the last stop in a burst of moves reloads.
                Single.just(map.getCameraPosition())
                        .subscribeOn(Schedulers.newThread())
                        .delay(TIMEOUT, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(cameraDisposable);
            }
            // The target is stored on every idle, including idles that started no reload.
            _lastMapPosition = map.getCameraPosition().target;
        });
    }

    private double getClusterRadius() {
        LatLngBounds curScreenRegionOnMap = googleMap.getProjection().getVisibleRegion().latLngBounds;
        // The radius is a tenth of the visible latitude span: a span of 0.5 gives 0.05.
        return Math.abs(curScreenRegionOnMap.northeast.latitude - curScreenRegionOnMap.southwest.latitude) / 10d;
    }

    private Bitmap getClusterIcon(boolean isSelected, WTBCluster cluster) {
        Bitmap res;
        res = cluster.getClusterIconBitmap(EvtetraApp.Companion.getContext(), isSelected);
        // The count is drawn onto the icon only for clusters of two or more points.
        if (cluster.getClusterSize() > 1)
            res = ViewHelper.addTextToBitmap(EvtetraApp.Companion.getContext(), res, String.valueOf(cluster.getClusterSize()));
        return res;
    }

    @NonNull
    private List<WTBCluster> clusterizePoints(List<MapPoint> _mapPoints, double clustering_radius) {
        List<WTBCluster> clustersList;
        if (_mapPoints == null) {
            clustersList = new ArrayList<>();
        } else {
            clustersList = new ArrayList<>();
            for (MapPoint point : _mapPoints) {
                boolean added = false;
                for (WTBCluster cluster : clustersList) {
                    if (point.isInsideCluster(cluster, clustering_radius)) {
                        cluster.addPoint(point);
                        added = true;
                        break;
                    }
                }
                if (!added) {
                    WTBCluster newCluster = new WTBCluster(point.getPosition());
                    newCluster.addPoint(point);
                    clustersList.add(newCluster);
                }
            }
        }
        return clustersList;
    }

    /**
     * Disposing both observers stops any pending callback; the null fields then mean nothing is in
     * flight.
     */
    private void flushSubscribers() {
        if (cameraDisposable != null) {
            cameraDisposable.dispose();
            cameraDisposable = null;
        }
        if (pointsDisposable != null) {
            pointsDisposable.dispose();
            pointsDisposable = null;
        }
    }

    private boolean isCameraMoved(CameraPosition cameraPosition) {
        // A null position counts as moved. With no stored target, the target is compared with
        // itself, giving distance 0, so it does not count as moved.
        return cameraPosition == null || LocationHelper.getDistance(
                _lastMapPosition == null ? cameraPosition.target : _lastMapPosition, cameraPosition.target) > 0.1d;
    }

    private boolean isZoomChanged(CameraPosition cameraPosition) {
        // Double.compare checks exact equality, so any fractional zoom difference counts as a
        // change.
        return (_zoom == null) || (Double.compare(_zoom, cameraPosition.zoom) != 0);
    }

    @Override
    public void onMapReady(GoogleMap mMap) {
        googleMap = mMap;
        // The saved target is restored if one exists, otherwise the camera goes to the device
        // location.
        if (_lastMapPosition != null) {
            LocationHelper.moveToLocation(_lastMapPosition, googleMap);
        } else {
            LocationHelper.moveToCurentLocation(EvtetraApp.Companion.getContext(), googleMap);
        }
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The first load starts before the listeners below are attached.
        refreshMapPoints();
        setOnMapChangeListener(googleMap);
        setOnMarkerClickListener();
        // A map tap hides the sheet, drops the selection and shows every loaded point again.
        googleMap.setOnMapClickListener(latLng -> {
            getView().setBottomSheetState(BottomSheetBehavior.STATE_HIDDEN);
            flushSelectedMarker();
            getView().setDataAdapter(_mapPoints);
            setPointsCountInfo(_mapPoints);
        });

        // The default zoom is 12, replaced by a saved zoom when one exists.
        float f = 12;

        if (ActivityCompat.checkSelfPermission(EvtetraApp.Companion.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(EvtetraApp.Companion.getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            getView().showRequestForLocationPermissionDialog();
        } else {
            googleMap.setMyLocationEnabled(true);
            // The my-location layer is on, but its built-in button is hidden.
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        }

        if (_zoom != null) {
            f = _zoom;

        }
        // Keeps the current target and applies the chosen zoom.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMap.getCameraPosition().target, f));

        // With location services off, an alert is shown and the camera moves to fixed coordinates
        // at zoom 12.
        if (!LocationHelper.isLocationEnabled(EvtetraApp.Companion.getContext())) {
            getView().showSetOnLocationAlert();
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom
                    (new LatLng(55.7572, 37.615), 12));
        }
    }

    @Override
    protected void onViewAttached() {

    }

    @Override
    protected void onViewDetached() {

    }

    @Override
    public GoogleMap obtainMap() {
        return googleMap;
    }

    @Override
    public WTBCluster obtainCluster() {
        return _selectedCluster;
    }

    @Override
    public Float obtainZoom() {
        return _zoom;
    }

    /**
     * These accessors return the pending observers, or null when none is pending.
     */
    @Override
    public DisposableSingleObserver<MapPoints> obtainMaDisposable () {
        return pointsDisposable;
    }

    @Override
    public DisposableSingleObserver<CameraPosition> obtainCameraDispodsable() {
        return cameraDisposable;
    }

    private void setOnMarkerClickListener() {
        // Returning true consumes the tap, so the map's default marker behaviour does not run. The
        // previous selection is flushed before the new cluster is looked up.
        googleMap.setOnMarkerClickListener(marker -> {
            flushSelectedMarker();
            WTBCluster cluster = findClusterForMarker(marker);
            if (cluster != null) {
                _selectedCluster = cluster;
                refreshMapPoints();
                getView().setDataAdapter(cluster.getClusterPoints());
                setPointsCountInfo(cluster.getClusterPoints());
                Handler handler = new Handler(EvtetraApp.Companion.getContext().getMainLooper());
                // The sheet is collapsed on the main looper 100 ms after the tap.
                handler.postDelayed(() -> {
                    Helpers.l("Setting state 1");
                    getView().setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);
                }, 100);
            }

            return true;
        });
    }

    private WTBCluster findClusterForMarker(Marker marker) {
        if (_clusterMap != null) {
            for (WTBCluster curCluster : _clusterMap) {
                // A marker matches the first cluster within 0.001 of its position; null is
                // returned if none matches or no clusters are loaded.
                if (LocationHelper.getDistance(curCluster.getClusterPosition(), marker.getPosition()) < 0.001)
                    return curCluster;
            }
        }
        return null;
    }

    /**
     * Null shows the loading text, an empty list shows the not-found text with the flag true, and
     * any other size picks a plural: the "near" form when nothing is selected.
     */
    private void setPointsCountInfo(List<MapPoint> points) {
        if (points != null) {
            int placeCount = points.size();
            if (placeCount != 0) {
                String pointsCountInfoStr;
                if (_selectedCluster == null) {
                    pointsCountInfoStr = EvtetraApp.Companion.getContext().getResources().getQuantityString(R.plurals.sell_points_near, placeCount, placeCount);
                } else {
                    pointsCountInfoStr = EvtetraApp.Companion.getContext().getResources().getQuantityString(R.plurals.sell_points, placeCount, placeCount);
                }
                if (getView() != null)
                    getView().setPointsCountInfo(pointsCountInfoStr, false);
            } else {
                String pointsCountInfoStr = EvtetraApp.Companion.getContext().getString(R.string.wtb_points_not_found);
                getView().setPointsCountInfo(pointsCountInfoStr, true);
            }
        } else {
            if (getView() != null)
                getView().setPointsCountInfo(EvtetraApp.Companion.getContext().getString(R.string.loading_with_dots), false);
        }
    }

    /**
     * Does nothing without a selection; otherwise it clears the markers and reloads so the
     * selected icon disappears.
     */
    private void flushSelectedMarker() {
        if (_selectedCluster != null) {
            googleMap.clear();
            _selectedCluster = null;
            refreshMapPoints();
        }
    }
}
