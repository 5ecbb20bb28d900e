/*
 * Declares the two sides of the map screen's model-view-presenter split. IMapView lists the calls
 * the presenter makes to update visibility, the bottom sheet, list data and texts. IMapPresenter
 * exposes map and lifecycle hooks, actions from the view, and getters the activity uses to save
 * camera state and dispose pending observers.
 */
package ru.evtetra.mobile.redesign.maps.map;

import android.app.Activity;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import ru.evtetra.mobile.redesign.kotlin.models.maps.MapPoint;
import ru.evtetra.mobile.redesign.kotlin.models.maps.MapPoints;
import ru.evtetra.mobile.redesign.maps.WTBCluster;
import ru.evtetra.mobile.redesign.maps.base.IPresenter;
import ru.evtetra.mobile.redesign.maps.base.IView;

/**
 * Contract between Presenter (IMapPresenter) and View (MapActivity)
 */
public interface MapContract {
    /**
     * Implemented by MapActivity, whose orientation decides whether sheet-related calls take
     * effect.
     */
    interface IMapView extends IView<IMapPresenter> {

        void checkForActualPlayServices(Boolean isAvailable);

        void showRequestForLocationPermissionDialog();


        void setSlidingPaneVisibility(Boolean isVisible);


        void setBottomSheetState(Integer bottomSheetState);


        void setDataAdapter(List<MapPoint> mapPoints);


        /**
         * When needToRemoveAllViews is true, the current list's rows are cleared before the text
         * is set.
         */
        void setPointsCountInfo(String text, Boolean needToRemoveAllViews);


        void setOnBottomSheetClickListener(View.OnClickListener listener);


        void setBottomSheetText(Integer res_id);


        void showSetOnLocationAlert();

    }

    interface IMapPresenter extends IPresenter<IMapView> {
        /**
         * The activity disposes these observers in onDestroy and null-checks both first, since
         * either may be absent.
         */
        DisposableSingleObserver<MapPoints> obtainMaDisposable();

        DisposableSingleObserver<CameraPosition> obtainCameraDispodsable();

        void onMapReady(GoogleMap googleMap);

        void refreshMapPoints();

        void checkForPlayServices(Activity activity);

        void openInfoActivity(MapPoint mapPoint);

        void moveToMyLocation(LocationManager locationManager);

        Float obtainZoom();

        /**
         * The activity null-checks this before saving the camera in onSaveInstanceState, since the
         * map arrives asynchronously.
         */
        GoogleMap obtainMap();

        WTBCluster obtainCluster();
    }
}
