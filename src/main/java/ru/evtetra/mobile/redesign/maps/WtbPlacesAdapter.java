/*
 * Lists map points in a RecyclerView and adds one extra footer row after them, with every row
 * inflated from a layout id the caller supplies. The device's last known location is read once at
 * construction and used to show each point's distance in km. Each data row shows name, address,
 * optional distance, optional price and an hours line chosen by the point's open state. Clicking a
 * data row hands its point to the listener given to setListener. getItemCount and onBindViewHolder
 * agree that a position equal to the list size is the footer, and a null list shows the footer
 * alone.
 */
package ru.evtetra.mobile.redesign.maps;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.maps.MapPoint;
import ru.evtetra.mobile.redesign.kotlin.models.maps.PointStates;

public class WtbPlacesAdapter extends RecyclerView.Adapter<WtbPlacesAdapter.ViewHolder>
{
	/**
	 * The listener may stay null, and clicks are then ignored.
	 */
	OnMapPointClickListener listener;

	private Context context;
    private List<MapPoint> wtbPlaces;
    /**
     * Gives one decimal digit and at least one integer digit, so 12.37 becomes "12.4" and 0.04
     * becomes "0.0".
     */
    static final String FORMAT = "#0.0";
    private Location location;
    private LayoutInflater inflater;
    private int layoutId;

    public WtbPlacesAdapter(Context context, List<MapPoint> wtbPlaces, int layoutId) {
		this.context = context;
		this.wtbPlaces = wtbPlaces;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
        // Read once and never refreshed. It may be null, in which case rows hide the distance.
        location = LocationHelper.getLastBestLocation(context);
    }

	public void setListener(OnMapPointClickListener listener) {
		this.listener = listener;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvWtbName)
		TextView tvWtbName;
        @BindView(R.id.tvWtbAdress)
		TextView tvWtbAdress;
        @BindView(R.id.tvDistance)
		TextView tvDistance;
        @BindView(R.id.tvWtbInfoText)
		TextView tvWtbInfoText;
        @BindView(R.id.tvWtbPrice)
		TextView tvWtbPrice;
        @BindView(R.id.ivWtbInfoIcon)
		ImageView ivWtbInfoIcon;
        @BindView(R.id.end_holder)
        RelativeLayout endHolder;
        @BindView(R.id.vBottomLine)
        View bottomLine;
		/**
		 * The row's root is kept so that binding can attach the row-wide click handler.
		 */
		private final View view;

		public ViewHolder(View v) {
			super(v);
            view = v;
			ButterKnife.bind(this,v);
		}

		public View getView(){
			return view;
		}
	}

    public interface OnMapPointClickListener {
        void onMapPointClick(MapPoint mapPoint);
    }

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(layoutId, parent, false);
		if (wtbPlaces != null && wtbPlaces.size() == 1){
			view.findViewById(R.id.vBottomLine).setVisibility(View.GONE);
		}

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// the extra last item is the list footer
		if (wtbPlaces == null || position == wtbPlaces.size()){
            // Holders are recycled, so the footer clears any click handler and visibility left
            // over from an earlier data row.
            holder.endHolder.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.GONE);
            holder.getView().setOnClickListener(null);
		}else {
			holder.endHolder.setVisibility(View.GONE);
			holder.bottomLine.setVisibility(View.VISIBLE);
			// The point is captured as a final local, so each click reports the point bound at
			// that moment.
			final MapPoint place = wtbPlaces.get(position);
			holder.getView().setOnClickListener(v -> {
				if(listener != null) {
					listener.onMapPointClick(place);
				}
			});
			holder.tvWtbName.setText(place.getName());
			// Distance needs both a stored location and location being enabled now. Without them
			// the distance field is hidden.
			if (location != null && LocationHelper.isLocationEnabled(context)){
				DecimalFormat df = new DecimalFormat(FORMAT);
				LatLng curLocation =
					new LatLng(location.getLatitude(), location.getLongitude());
				double distance = LocationHelper.getDistance(curLocation, place.getPosition());
				// A distance of 12.37 shows as "12.4" followed by a space and the km string.
				String distanceString = df.format(distance) +" "+context.getString(R.string.km);
				holder.tvDistance.setText(distanceString);
			}else {
				holder.tvDistance.setVisibility(View.GONE);
			}

            holder.tvWtbAdress.setText(place.getAddress());
			// A prize of zero means no price, so the field is hidden. Otherwise the text is the
			// up_to string, the value and the ruble sign, joined by spaces.
			if (place.getPrize() != 0){
				String price = context.getString(R.string.up_to) + " "
					+ String.valueOf(place.getPrize())
					+ " " + context.getString(R.string.rub_sign);
				holder.tvWtbPrice.setText(price);
				holder.tvWtbPrice.setVisibility(View.VISIBLE);
			} else {
				holder.tvWtbPrice.setVisibility(View.GONE);
			}

            // Open points show the workUpTo time from the schedule entry keyed by
            // Schedule.getDayOfWeek(). Closed points show a closed message, and any other state
            // shows the work_hours_as_point_choose text.
            if (place.getPlaceOpenState() == PointStates.OPEN) {
                holder.tvWtbInfoText.setText(context.getString(R.string.work_up_to) + " " +
                    place.getSchedule().get(Schedule.getDayOfWeek()).workUpTo());
            } else if (place.getPlaceOpenState() == PointStates.CLOSE) {
                holder.tvWtbInfoText.setText(context.getString(R.string.wtb_closed));
            } else {
                holder.tvWtbInfoText.setText(context.getString(R.string.work_hours_as_point_choose));
            }
            // Every state gets this same icon.
            holder.ivWtbInfoIcon.setImageResource(R.drawable.android_wheretobuy_place_schedule_unavailable);
		}
	}

    @Override
    public int getItemCount() {
        // The extra 1 is the footer row, so a null list still yields one row.
        return wtbPlaces == null ? 1 : wtbPlaces.size() + 1;
    }
}
