/*
 * Lists map points as search results in a RecyclerView, one row per point, each inflated from
 * wtb_search_list_item. A row shows the name and "city, address". Clicking a row starts
 * WhereToBuyInfoActivity with that point attached as an intent extra, using the context given at
 * construction.
 */
package ru.evtetra.mobile.redesign.maps;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.redesign.kotlin.models.maps.MapPoint;

public class WtbSearchPlacesAdapter extends RecyclerView.Adapter<WtbSearchPlacesAdapter.ViewHolder>
{

	private Context context;
    private List<MapPoint> wtbPlaces;
    private LayoutInflater inflater;

    /**
     * The context is kept for building and starting the detail intent, not only for inflating
     * rows.
     */
    WtbSearchPlacesAdapter(Context context, List<MapPoint> wtbPlaces) {
		this.context = context;
		this.wtbPlaces = wtbPlaces;
        inflater = LayoutInflater.from(context);
    }

	public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvWtbName)
		TextView tvWtbName;
        @BindView(R.id.tvWtbAdress)
		TextView tvWtbAdress;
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

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.wtb_search_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The point is fetched and captured per binding, so a recycled holder opens the point it
		// currently shows.
		final MapPoint place = wtbPlaces.get(position);
		holder.getView().setOnClickListener( v ->{
			Intent intent = new Intent(context, WhereToBuyInfoActivity.class);
			// The point goes into the intent as an extra, so MapPoint must be a type Intent
			// accepts as an extra value.
			intent.putExtra("ru.evtetra.mobile.activities.EXTRA_WTB_POINT", place);
			context.startActivity(intent);
		});
		holder.tvWtbName.setText(place.getName());
		// City and address are joined as "city, address".
		holder.tvWtbAdress.setText(place.getCity()+", "+place.getAddress());
	}

    @Override
    public int getItemCount() {
        // A null list shows no rows, and bind is then never called.
        return wtbPlaces == null ? 0 : wtbPlaces.size();
    }
}
