/*
 * Shows the details of one sales point passed in as a `MapPoint`: name, address, distance from the
 * device, payment limit and the week's opening hours. `newInstance` stores the point in the
 * fragment arguments. `onCreateView` inflates the layout, binds the views and reads the point
 * back. It then fills the views through `setDistance`, `setPayInfo` and `setWorkHours`. It also
 * wires two buttons: one opens the review screen for the point, the other opens a route in a maps
 * app. `LocationHelper` supplies the device location for both the distance and the route start.
 */
package ru.evtetra.mobile.redesign.maps;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.maps.MapPoint;
import ru.evtetra.mobile.redesign.kotlin.models.maps.PointStates;
import ru.evtetra.mobile.redesign.views.RobotoTextView;

public class WhereToBuyPointInfoFragment extends Fragment {

    /**
     * Key used twice: for the point in the fragment arguments and for the extra in the review
     * activity's intent.
     */
    public static final String EXTRA_WTB_POINT = "ru.evtetra.mobile.activities.EXTRA_WTB_POINT";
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
    @BindView(R.id.llSchedule)
    RelativeLayout llSchedule;
    @BindView(R.id.llFindRoad)
    LinearLayout llFindRoad;
    @BindView(R.id.llAddComment)
    LinearLayout llAddComment;

    /**
     * Set only in `onCreateView` from the arguments. Both click handlers read it later, so it
     * stays null when the fragment was created without arguments.
     */
    private MapPoint wtbPoint;

    /**
     * The point goes into the arguments bundle rather than a field, so it is still there when the
     * system recreates the fragment and `onCreateView` reads it again.
     */
    public static WhereToBuyPointInfoFragment newInstance(MapPoint wtbPoint) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_WTB_POINT, wtbPoint);
        WhereToBuyPointInfoFragment fragment = new WhereToBuyPointInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_where_to_buy_point_info, container, false);
        // Must run before any `@BindView` field is touched; until then those fields are null.
        ButterKnife.bind(this, view);
        Bundle b = getArguments();
        // Without arguments only the click listeners are set; no text, icon or schedule is filled
        // in.
        if (b != null) {
            wtbPoint = (MapPoint) b.getSerializable(EXTRA_WTB_POINT);
            tvWtbName.setText(wtbPoint.getName());
            tvWtbAddress.setText(wtbPoint.getAddress());
            setDistance();
            setPayInfo();
            // `NO_DATA` skips the schedule and shows placeholder text. For any other state the
            // weekly hours are filled. The clock line is then set only for `OPEN` or `CLOSE`;
            // another state leaves it as the layout defines it.
            if (wtbPoint.getPlaceOpenState() != PointStates.NO_DATA) {
                setWorkHours(view);
                if (wtbPoint.getPlaceOpenState() == PointStates.OPEN) {
                    ivOpenClock.setImageResource(R.drawable.android_wheretobuy_place_schedule_open);
                    // Text is the `work_up_to` string, a space, then the `workUpTo` value of
                    // today's schedule entry, using the same day index as `setWorkHours`.
                    tvOpenClockInfo.setText(getString(R.string.work_up_to) + " " + wtbPoint.getSchedule()
                            .get(Schedule.getDayOfWeek())
                            .workUpTo());
                    tvOpenClockInfo.setTextColor(getResources().getColor(R.color.wtb_open_color));
                } else if (wtbPoint.getPlaceOpenState() == PointStates.CLOSE) {
                    ivOpenClock.setImageResource(R.drawable.android_wheretobuy_place_schedule_closed);
                    tvOpenClockInfo.setText(getString(R.string.wtb_closed));
                    tvOpenClockInfo.setTextColor(getResources().getColor(R.color.wtb_closed_color));
                }
            } else {
                // With no hours known, the whole schedule block is hidden, not filled with
                // placeholders.
                llSchedule.setVisibility(View.GONE);
                tvOpenClockInfo.setText(getString(R.string.work_hours_as_point_choose));
                ivOpenClock.setImageResource(R.drawable.android_wheretobuy_place_schedule_unavailable);
            }
        }

        llAddComment.setOnClickListener(v -> {
            // The review screen receives the same point under the same key, so it can read it with
            // `getSerializableExtra(EXTRA_WTB_POINT)`.
            Intent openReviewActivity = new Intent(getContext(), WhereToBuyPlaceReviewActivity.class);
            openReviewActivity.putExtra(EXTRA_WTB_POINT, wtbPoint);
            startActivity(openReviewActivity);
        });

        llFindRoad.setOnClickListener(v -> {
            // With location services off, only an alert is shown and no route is opened.
            if (!LocationHelper.isLocationEnabled(getContext())) {
                LocationHelper.showSetOnLocationAlert(getContext());
            } else {
                Location location = LocationHelper.getLastBestLocation(getContext());
                String from = location == null ? "" : "saddr=" + location.getLatitude() + "," + location.getLongitude() + "&";
                String to = wtbPoint.getPosition().latitude + "," + wtbPoint.getPosition().longitude;
                Intent findRoadIntent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?" + from + "daddr=" + to));
                startActivity(findRoadIntent);
            }
        });
        return view;
    }

    private void setDistance() {
        // Distance needs both location enabled and a non-null last location; otherwise the
        // distance view is hidden.
        if (LocationHelper.isLocationEnabled(getContext()) && LocationHelper
                .getLastBestLocation(getContext()) != null) {
            Location location = LocationHelper.getLastBestLocation(getContext());
            // The `"#0.0"` pattern keeps one decimal and at least one integer digit: 3.456 becomes
            // "3.5" and 0.04 becomes "0.0". The `km` string follows after a space.
            tvDistance.setText(new DecimalFormat("#0.0").format(LocationHelper.getDistance(
                    new LatLng(location.getLatitude(), location.getLongitude()), wtbPoint.getPosition())) + " " + getString(
                    R.string.km));
        } else {
            tvDistance.setVisibility(View.GONE);
        }
    }

    private void setPayInfo() {
        // A prize of 0 means no payment data. For 500 the text is the `payment_up_to` string, then
        // "500", a space and the `rub_sign` string, with no space added after `payment_up_to`.
        if (wtbPoint.getPrize() != 0) {
            ivPayTicket.setImageResource(R.drawable.android_wheretobuy_place_payments);
            tvPayInfo.setText(getString(R.string.payment_up_to) + wtbPoint.getPrize() + " " + getString(R.string.rub_sign));
        } else {
            ivPayTicket.setImageResource(R.drawable.android_wheretobuy_place_payments_unavailable);
            tvPayInfo.setText(getString(R.string.payment_as_point_choose));
        }
    }

    private void setWorkHours(View view) {
        int daysTimeId[] = new int[]{R.id.tvMondayTime, R.id.tvTuesdayTime, R.id.tvWednesdayTime, R.id.tvThursdayTime, R.id.tvFridayTime, R.id.tvSaturdayTime, R.id.tvSundayTime};
        int daysLabelId[] = new int[]{R.id.tvMondayLabel, R.id.tvTuesdayLabel, R.id.tvWednesdayLabel, R.id.tvThursdayLabel, R.id.tvFridayLabel, R.id.tvSaturdayLabel, R.id.tvSundayLabel};
        // The day index selects from arrays ordered Monday to Sunday, so it must be in 0..6, with
        // 0 picking the Monday views.
        int dayOfWeek = Schedule.getDayOfWeek();
        TextView dayLabel = (TextView) ButterKnife.findById(view, daysLabelId[dayOfWeek]);
        RobotoTextView schedule = (RobotoTextView) ButterKnife.findById(view, daysTimeId[Schedule.getDayOfWeek()]);
        // Today's label gets a darker background and white text, and its time gets the typeface
        // and `text` colour, to highlight it among the seven days.
        if (dayLabel != null) {
            dayLabel.setBackground(getResources().getDrawable(R.drawable.bg_wtb_time_label_darker));
            dayLabel.setTextColor(Color.WHITE);
            schedule.setCustomTypeFace(2);
            schedule.setTextColor(getResources().getColor(R.color.text));
        }

        // Reads schedule entries 0 to 6 in the same order as `daysTimeId`, so the point's schedule
        // needs at least seven entries. A null work time shows the `no_data` string.
        for (int i = 0; i < daysTimeId.length; i++) {
            TextView day = (TextView) ButterKnife.findById(view, daysTimeId[i]);
            String workTime = wtbPoint.getSchedule().get(i).getWorkTime();
            if (workTime != null) {
                day.setText(workTime);
            } else {
                day.setText(getString(R.string.no_data));
            }
        }
    }
}
