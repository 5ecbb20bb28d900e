/*
 * Shows a map of points next to a list of those points, acting as the view side of a presenter
 * pairing. onCreate builds a MapPresenter, restoring the saved camera target, zoom and selected
 * cluster when there are any. It then requests the map asynchronously so that onMapReady can hand
 * the GoogleMap to the presenter. The layout branches once on orientation, stored in isPortrait:
 * portrait puts rvWtbList in a hideable bottom sheet, and landscape uses a side container with
 * rvWtbListTablet. The presenter is attached in onStart, detached in onStop, and fills the list
 * and texts through the IMapView callbacks; its two observers are disposed in onDestroy.
 */
package ru.evtetra.mobile.redesign.maps.map;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity;
import ru.evtetra.mobile.redesign.kotlin.models.maps.MapPoint;
import ru.evtetra.mobile.redesign.kotlin.models.maps.MapPoints;
import ru.evtetra.mobile.redesign.maps.LocationHelper;
import ru.evtetra.mobile.redesign.maps.WTBCluster;
import ru.evtetra.mobile.redesign.maps.WhereToBuySearchPlaceActivity;
import ru.evtetra.mobile.redesign.maps.WtbPlacesAdapter;
import ru.evtetra.mobile.redesign.stuff.DrawerItems;
import ru.evtetra.mobile.redesign.utils.Helpers;

public class MapActivity extends BaseDrawerActivity implements MapContract.IMapView, OnMapReadyCallback {
    /**
     * Bundle keys for the camera target, selected cluster and zoom, written in onSaveInstanceState
     * and read back in onCreate.
     */
    public static final String EXTRA_MAP_LOCATION = "EXTRA_MAP_LOCATION";
    public static final String EXTRA_MAP_SELECTED_CLUSTER = "EXTRA_CLUSTER";
    public static final String EXTRA_ZOOM = "EXTRA_ZOOM";
    @BindView(com.google.android.gms.R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.holder)
    RelativeLayout holder;
    @BindView(R.id.fabGoToMyLocation)
    FloatingActionButton fabGoToMyLocation;
    @BindView(R.id.search)
    ImageView search;
    @BindView(R.id.bottomSheetInfoInternal)
    TextView tvBottomSheetInfoInternal;
    @BindView(R.id.lvWtbList)
    RecyclerView rvWtbList;
    @BindView(R.id.bottom_sheet)
    View slidingPaneLayout;
    @BindView(R.id.llPointsInfoContainer)
    RelativeLayout llPointInfoContainer;
    @BindView(R.id.container_phone)
    LinearLayout llBottomSheetPhone;
    @BindView(R.id.bottomSheetInfo)
    TextView tvBottomSheetInfo;
    @BindView(R.id.container_tablet)
    LinearLayout containerTablet;
    @BindView(R.id.llPointsInfoContainer_tablet)
    RelativeLayout llPointsInfoContainerTablet;
    @BindView(R.id.lvWtbList_tablet)
    RecyclerView rvWtbListTablet;
    @BindView(R.id.places_count_info_tablet)
    TextView placesCountInfoTablet;
    /**
     * Recreated on every onCreate, including after rotation, so any state it needs across
     * recreation must go through the saved Bundle.
     */
    private MapContract.IMapPresenter iMapPresenter;
    /**
     * Read by setSlidingPaneVisibility, setBottomSheetState, setDataAdapter and
     * getCurrentRecyclerView, so it must be assigned before any of them runs.
     */
    private Boolean isPortrait;
    /**
     * Only created by setBottomSheet in portrait; in landscape it stays null, which is why every
     * use is guarded by isPortrait.
     */
    private BottomSheetBehavior mBottomSheetBehavior;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait_only resource flag locks orientation; isPortrait is still read from the
        // live configuration further down.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_map);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");

        // onSaveInstanceState writes these keys only when the map had a camera position, so a
        // restore can yield a null target and, because Bundle.getFloat defaults to 0, a zoom of
        // 0.0.
        if (savedInstanceState != null) {
            LatLng lastMapPosition = savedInstanceState.getParcelable(MapActivity.EXTRA_MAP_LOCATION);

            WTBCluster selectedCluster = (WTBCluster) savedInstanceState.getSerializable(MapActivity.EXTRA_MAP_SELECTED_CLUSTER);
            Float zoom = savedInstanceState.getFloat(MapActivity.EXTRA_ZOOM);
            iMapPresenter = new MapPresenter(lastMapPosition, selectedCluster, zoom);
        } else {
            iMapPresenter = new MapPresenter();
        }

        //initializing listeners of UI views
        search.setOnClickListener(v -> WhereToBuySearchPlaceActivity.display(MapActivity.this));

        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // getMapAsync delivers the map later through onMapReady; until then the presenter has no
        // map.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // In portrait this shows the sheet; in landscape the call does nothing because the method
        // itself checks isPortrait.
        setSlidingPaneVisibility(isPortrait);
        containerTablet.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
        llBottomSheetPhone.setVisibility(isPortrait ? View.VISIBLE : View.GONE);
        search.setOnClickListener(l -> WhereToBuySearchPlaceActivity.display(this));
        // Must follow the isPortrait assignment, because getCurrentRecyclerView picks the list by
        // orientation.
        setRecyclerView();
        if (isPortrait) {
            llPointInfoContainer.setOnClickListener(v -> setBottomSheetState(BottomSheetBehavior.STATE_HIDDEN));
            llBottomSheetPhone.setOnClickListener(v -> setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED));
            // setBottomSheet replaces the llBottomSheetPhone click listener set just above with
            // one that expands only when the sheet text is not a loading or not-found message.
            setBottomSheet();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either observer can be null if the presenter never started that request, hence the null
        // checks before disposing.
        DisposableSingleObserver<MapPoints> pointsDisposable = iMapPresenter.obtainMaDisposable();
        if (pointsDisposable != null) {
            pointsDisposable.dispose();
        }
        DisposableSingleObserver<CameraPosition> cameraDisposable = iMapPresenter.obtainCameraDispodsable();
        if (cameraDisposable != null) {
            cameraDisposable.dispose();
        }
    }

    @Override
    public void checkForActualPlayServices(Boolean isAvailable) {
        // The holder view is shown only when Play services are unavailable, covering the map.
        holder.setVisibility(isAvailable ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showRequestForLocationPermissionDialog() {
        // Explains the need for location before the system prompt; the positive button asks for
        // both fine and coarse location under request code 100, which onRequestPermissionsResult
        // matches.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.wtb_alert_title))
                .setMessage(getString(R.string.wtb_alert_message))
                .setNegativeButton(getString(R.string.close).toUpperCase(), null)
                .setPositiveButton(getString(R.string.continue_).toUpperCase(), ((dialog, which) ->
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100)))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the current permission state rather than grantResults, so either fine or coarse
        // being granted is enough. It expects the presenter to already hold a map.
        if (requestCode == 100 && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            iMapPresenter.obtainMap().setMyLocationEnabled(true);
            // The built-in location button is turned off because fabGoToMyLocation provides that
            // action.
            iMapPresenter.obtainMap().getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    @Override
    protected void forceUpdateAfterLogin() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The presenter can reach this view only between onStart and onStop.
        iMapPresenter.attachView(this);
        // Runs after attachView so the result can come back through checkForActualPlayServices.
        iMapPresenter.checkForPlayServices(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        iMapPresenter.detachView();
    }

    @Override
    public void setSlidingPaneVisibility(Boolean isVisible) {
        if (isPortrait) {
            slidingPaneLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setBottomSheet() {
        mBottomSheetBehavior = BottomSheetBehavior.from(slidingPaneLayout);
        tvBottomSheetInfo.setText(R.string.loading_with_dots);
        mBottomSheetBehavior.setHideable(true);
        // Starting peek is 330dp; setDataAdapter later sets it to 150dp or 320dp depending on how
        // many points there are.
        mBottomSheetBehavior.setPeekHeight(Helpers.dpToPx(330));
        setBottomSheetState(BottomSheetBehavior.STATE_HIDDEN);
        llBottomSheetPhone.setOnClickListener(l -> {
            // Compares the displayed text, ignoring case, against the loading and not-found
            // strings, so tapping while either is shown leaves the sheet as it is.
            if (!tvBottomSheetInfo.getText().toString().equalsIgnoreCase(getString(R.string.loading))
                    && !tvBottomSheetInfo.getText().toString().equalsIgnoreCase(getString(R.string.wtb_points_not_found))) {
                setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    @Override
    public void setBottomSheetState(Integer bottomSheetState) {
        if (isPortrait) {
            // No-op in landscape, where no bottom sheet behavior exists.
            mBottomSheetBehavior.setState(bottomSheetState);
        }
    }

    @Override
    public void setDataAdapter(List<MapPoint> mapPoints) {
        // A null list is ignored and the previous adapter stays in place.
        if (mapPoints != null) {
            WtbPlacesAdapter adapter = new WtbPlacesAdapter(this, mapPoints, R.layout.wtb_list_item);
            // Taps on list items are handed to the presenter.
            adapter.setListener(place -> iMapPresenter.openInfoActivity(place));
            getCurrentRecyclerView().removeAllViews();
            getCurrentRecyclerView().setAdapter(adapter);
            getCurrentRecyclerView().getAdapter().notifyDataSetChanged();
            getCurrentRecyclerView().scrollBy(0, 5);
            getCurrentRecyclerView().requestLayout();
            if (isPortrait) {
                // Sizing waits for the next layout pass, and the listener removes itself so it
                // runs once per call. With one point the peek becomes 150dp and the list 120dp;
                // with zero or several, 320dp and 290dp.
                final View activityRootView = findViewById(R.id.main_content);
                activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mBottomSheetBehavior.setPeekHeight(Helpers.dpToPx(mapPoints.size() == 1 ?
                                150 : 320));
                        llBottomSheetPhone.setVisibility(View.VISIBLE);
                        rvWtbList.setLayoutParams(new LinearLayout.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, Helpers.dpToPx(mapPoints.size() == 1 ? 120 : 290))
                        );
                        rvWtbList.requestLayout();
                    }
                });
            } else {
                // In landscape an empty list hides the whole side container, for example when
                // mapPoints.size() is 0.
                containerTablet.setVisibility(mapPoints.size() == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void setPointsCountInfo(String text, Boolean needToRemoveAllViews) {
        // Clearing is done on whichever list matches the current orientation.
        if (needToRemoveAllViews) {
            getCurrentRecyclerView().removeAllViews();
        }
        if (isPortrait) {
            // Portrait shows the text in both the sheet header and its inner label; landscape has
            // a single label.
            tvBottomSheetInfo.setText(text);
            tvBottomSheetInfoInternal.setText(text);
        } else {
            placesCountInfoTablet.setText(text);
        }
    }

    @Override
    public void setOnBottomSheetClickListener(View.OnClickListener listener) {
        // Sets the listener on the portrait label regardless of the current orientation.
        tvBottomSheetInfo.setOnClickListener(listener);
    }

    @Override
    public void setBottomSheetText(Integer resId) {
        if (isPortrait) {
            tvBottomSheetInfo.setText(resId);
        } else {
            placesCountInfoTablet.setText(resId);
        }
    }

    @Override
    public void showSetOnLocationAlert() {
        LocationHelper.showSetOnLocationAlert(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The button is wired only once the map exists, so a tap cannot reach the presenter before
        // onMapReady.
        fabGoToMyLocation.setOnClickListener(l -> iMapPresenter.moveToMyLocation((LocationManager) getSystemService(Context.LOCATION_SERVICE)));
        iMapPresenter.onMapReady(googleMap);
    }

    public void setRecyclerView() {
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        // setHasFixedSize tells RecyclerView that item changes will not alter the list's own size.
        getCurrentRecyclerView().setHasFixedSize(true);
        getCurrentRecyclerView().setLayoutManager(mLayoutManager);
    }

    public RecyclerView getCurrentRecyclerView() {
        // Portrait uses the bottom-sheet list, and landscape uses the side-panel list.
        return isPortrait ? rvWtbList : rvWtbListTablet;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The camera is saved only when the map is ready and has a position; the cluster is added
        // only when one is selected.
        if (iMapPresenter.obtainMap() != null && iMapPresenter.obtainMap().getCameraPosition() != null) {
            outState.putParcelable(MapActivity.EXTRA_MAP_LOCATION, iMapPresenter.obtainMap().getCameraPosition().target);
            outState.putFloat(MapActivity.EXTRA_ZOOM, iMapPresenter.obtainMap().getCameraPosition().zoom);
            if (iMapPresenter.obtainCluster() != null) {
                outState.putSerializable(EXTRA_MAP_SELECTED_CLUSTER, iMapPresenter.obtainCluster());
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setCurrentItem() {
        // Marks the "where to buy" entry as the current screen in the drawer.
        this.currentScreen = DrawerItems.WHERE_TO_BUY.getIdentifier();
    }
}
