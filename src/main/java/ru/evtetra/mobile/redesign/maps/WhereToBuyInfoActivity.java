/*
 * Shows the details of one map point passed in the launching intent: name, address, distance from
 * the last known device location, payment info, a weekly schedule with today highlighted, and a
 * small map with one marker. onCreate reads the point into wtbPoint, fills the views through the
 * helper methods, wires the route and review buttons, then asks the map fragment for its map.
 * onMapReady runs later and reads the same wtbPoint, so the point must be assigned before the map
 * callback arrives. The review button forwards the same point to the review screen under the same
 * extra key.
 */
package ru.evtetra.mobile.redesign.maps;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity;
import ru.evtetra.mobile.redesign.kotlin.models.maps.MapPoint;
import ru.evtetra.mobile.redesign.kotlin.models.maps.PointStates;
import ru.evtetra.mobile.redesign.views.RobotoTextView;

public class WhereToBuyInfoActivity extends ThemeSwitcheableActivity implements OnMapReadyCallback {

    @BindView(R.id.tvWtbName)
    TextView tvWtbName;

    @BindView(R.id.tvDistance)
    TextView tvDistance;

    @BindView(R.id.tvWtbAdress)
    TextView tvWtbAddress;

    @BindView(R.id.tvPayInfo)
    TextView tvPayInfo;

    @BindView(R.id.tvOpenClockInfo)
    TextView tvOpenClockInfo;

    @BindView(R.id.ivPayTicket)
    ImageView ivPayTicket;

    @BindView(R.id.ivOpenClock)
    ImageView ivOpenClock;

    @BindView(R.id.ivFindRoad)
    ImageView ivFindRoad;

    @BindView(R.id.ivAddComment)
    ImageView ivAddComment;

    @BindView(R.id.llSchedule)
    RelativeLayout llSchedule;

    @BindView(R.id.llFindRoad)
    LinearLayout llFindRoad;

    @BindView(R.id.llAddComment)
    LinearLayout llAddComment;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.close)
    ImageView close;

    /**
     * Map received in onMapReady; null until that callback runs.
     */
    private GoogleMap _mMap;

    /**
     * Point read from the intent in onCreate and shared by every helper, both click handlers and
     * onMapReady.
     */
    private MapPoint wtbPoint;

    /**
     * Intent key for a serializable MapPoint; the review screen reads its point under this same
     * key.
     */
    public static final String EXTRA_WTB_POINT = "ru.evtetra.mobile.activities.EXTRA_WTB_POINT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait is forced only when the portrait_only boolean resource resolves to true for the
        // current configuration.
        super.onCreate(savedInstanceState); if (getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_where_to_buy_info);

        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; the toolbar and close button are usable only after it.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // An empty title keeps the toolbar from showing the activity label.
        getSupportActionBar().setTitle("");
        close.setOnClickListener(v -> finish());

        Intent intent = getIntent();

        if (intent != null) {
            wtbPoint = (MapPoint) intent.getSerializableExtra(EXTRA_WTB_POINT);
            tvWtbName.setText(wtbPoint.getName());
            tvWtbAddress.setText(wtbPoint.getAddress());
            // setDistance and setPayInfo both read wtbPoint, so they must run after it is
            // assigned.
            setDistance();
            setPayInfo();
            // NO_DATA hides the schedule block and shows a neutral caption. Any other state fills
            // the weekly table, and OPEN or CLOSE also set the clock icon, caption and color.
            if (wtbPoint.getPlaceOpenState() != PointStates.NO_DATA) {
                setWorkHours();
                if (wtbPoint.getPlaceOpenState() == PointStates.OPEN) {
                    ivOpenClock.setImageResource(R.drawable.android_wheretobuy_place_schedule_open);
                    // Today's entry is picked with Schedule.getDayOfWeek(), the same index
                    // setWorkHours uses to highlight a row, and its closing time follows the "work
                    // up to" caption.
                    tvOpenClockInfo.setText(getString(R.string.work_up_to) + " " + wtbPoint.getSchedule().get(Schedule.getDayOfWeek()).workUpTo());
                    tvOpenClockInfo.setTextColor(getResources().getColor(R.color.wtb_open_color));
                } else if (wtbPoint.getPlaceOpenState() == PointStates.CLOSE) {
                    ivOpenClock.setImageResource(R.drawable.android_wheretobuy_place_schedule_closed);
                    tvOpenClockInfo.setText(getString(R.string.wtb_closed));
                    tvOpenClockInfo.setTextColor(getResources().getColor(R.color.wtb_closed_color));
                }
            } else {
                llSchedule.setVisibility(View.GONE);
                tvOpenClockInfo.setText(getString(R.string.work_hours_as_point_choose));
                ivOpenClock.setImageResource(R.drawable.android_wheretobuy_place_schedule_unavailable);
            }
        }
        llAddComment.setOnClickListener(v -> {
            Intent openReviewActivity = new Intent(WhereToBuyInfoActivity.this, WhereToBuyPlaceReviewActivity.class);
            openReviewActivity.putExtra(EXTRA_WTB_POINT, wtbPoint);
            startActivity(openReviewActivity);
        });

        llFindRoad.setOnClickListener(v -> {
            // With location services off, only a prompt appears and no intent is sent.
            if (!LocationHelper.isLocationEnabled(this)) {
                LocationHelper.showSetOnLocationAlert(this);
            } else {
                Location location = LocationHelper.getLastBestLocation(this);
                // Coordinates are joined as "lat,lng" text; for example, 55.75 and 37.62 give
                // "55.75,37.62".
                String to = wtbPoint.getPosition().latitude + "," + wtbPoint.getPosition().longitude;
                Intent findRoadIntent;
                // Without a last known fix, the route query carries only the destination and the
                // viewing app picks the start.
                if (location != null) {
                    String from = location.getLatitude() + "," + location.getLongitude();
                    findRoadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr=" + from + "&daddr=" + to));
                } else {
                    findRoadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + to));
                }
                startActivity(findRoadIntent);
            }
        });
        // The map loads asynchronously, and onMapReady receives it later, so no map work can
        // happen here.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Shows the distance from the last best fix to the point with one decimal and the km suffix;
     * for example, 3.456 becomes "3.5 km". The view is hidden when location is off or no fix is
     * known.
     */
    private void setDistance() {
        if (LocationHelper.isLocationEnabled(this) && LocationHelper.getLastBestLocation(this) != null) {
            Location location = LocationHelper.getLastBestLocation(this);
            tvDistance.setText(new DecimalFormat("#0.0").format(
                            LocationHelper.getDistance(new LatLng(location.getLatitude(), location.getLongitude()), wtbPoint.getPosition()
                            ))
                            + " " + getString(R.string.km)
            );
        } else {
            tvDistance.setVisibility(View.GONE);
        }
    }

    /**
     * A prize of 0 stands for no payment data and shows the unavailable icon with a neutral
     * caption. Any other value is appended directly after the "up to" caption and followed by the
     * ruble sign; for example, 500 gives the caption, "500" and the sign.
     */
    private void setPayInfo() {
        if (wtbPoint.getPrize() != 0) {
            ivPayTicket.setImageResource(R.drawable.android_wheretobuy_place_payments);
            tvPayInfo.setText(getString(R.string.payment_up_to) + wtbPoint.getPrize() + " " + getString(R.string.rub_sign));
        } else {
            ivPayTicket.setImageResource(R.drawable.android_wheretobuy_place_payments_unavailable);
            tvPayInfo.setText(getString(R.string.payment_as_point_choose));
        }
    }

    /**
     * Fills the seven time cells, Monday to Sunday, putting schedule entry i into array position
     * i, then highlights today's label and time.
     */
    private void setWorkHours() {
        int[] dayIds = new int[]{
                R.id.tvMondayTime,
                R.id.tvTuesdayTime,
                R.id.tvWednesdayTime,
                R.id.tvThursdayTime,
                R.id.tvFridayTime,
                R.id.tvSaturdayTime,
                R.id.tvSundayTime
        };

        int[] dayLabelIds = new int[]{
                R.id.tvMondayLabel,
                R.id.tvTuesdayLabel,
                R.id.tvWednesdayLabel,
                R.id.tvThursdayLabel,
                R.id.tvFridayLabel,
                R.id.tvSaturdayLabel,
                R.id.tvSundayLabel
        };

        // This index selects from both arrays, so it must lie in 0..6, with 0 matching the Monday
        // views.
        int curDayLabelIndex = Schedule.getDayOfWeek();
        TextView label = (TextView) findViewById(dayLabelIds[curDayLabelIndex]);
        RobotoTextView dty = (RobotoTextView) findViewById(dayIds[Schedule.getDayOfWeek()]);

        // Today's row gets a darker label background with white text, and its time cell gets
        // typeface 2 and the regular text color.
        if (label != null) {
            label.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_wtb_time_label_darker));
            label.setTextColor(Color.WHITE);
            dty.setCustomTypeFace(2);
            dty.setTextColor(getResources().getColor(R.color.text));
        }
        // A day whose work time is null shows the no-data string.
        for (int i = 0; i < dayIds.length; i++) {
            TextView tv = ButterKnife.findById(this, dayIds[i]);
            String time = wtbPoint.getSchedule().get(i).getWorkTime();
            if (time != null) {
                tv.setText(time);
            } else {
                tv.setText(getString(R.string.no_data));
            }
        }
    }

    /**
     * Places a single marker with the selected-marker bitmap at the point, then moves the camera
     * there through LocationHelper.moveToLocation.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        _mMap = googleMap;
        // Passing null removes any map click listener, so taps on this map do nothing.
        _mMap.setOnMapClickListener(null);

        Bitmap b = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.android_wheretobuy_marker_selected);

        _mMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(b))
                .position(wtbPoint.getPosition()));

        LocationHelper.moveToLocation(wtbPoint.getPosition(), _mMap);
    }
}
