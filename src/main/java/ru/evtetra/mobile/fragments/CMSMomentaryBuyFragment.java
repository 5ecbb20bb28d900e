/*
 * Shows the buy-ticket screen of a CMS instant game. newInstance stores the game id in the
 * arguments. onCreateView uses the id to look up the game type and InstantGame in GameCache, draws
 * the game's buy layout with CMSLayoutDrawer, and wires the view tagged "buyButton" to open
 * MomentaryBuyActivity. After the first layout pass, the measured container size goes to a hosting
 * CMSMomentaryPlayActivity for pager margins. hideFragment and showFragment toggle visibility of
 * the inflated root.
 */
package ru.evtetra.mobile.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.CMSMomentaryPlayActivity;
import ru.evtetra.mobile.activities.MomentaryBuyActivity;
import ru.evtetra.mobile.cms.CMSLayoutDrawer;
import ru.evtetra.mobile.cms.Game;
import ru.evtetra.mobile.cms.ILayoutDraw;
import ru.evtetra.mobile.cms.InstantGame;
import ru.evtetra.mobile.cms.ResourceHolder;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.views.FixedRatioRelativeLayout;

public class CMSMomentaryBuyFragment extends Fragment implements View.OnClickListener {

	private static final String GAME_ID = "game_id";
	private static final String EXTRA = "momentary_data";
	private String gameId;
	private GameType gameType;
	private InstantGame game;
	private View globalView;

	/**
	 * The id is stored as a Serializable but read back with getString, which works because it is a
	 * String.
	 */
	public static CMSMomentaryBuyFragment newInstance(String gameId){
		CMSMomentaryBuyFragment f = new CMSMomentaryBuyFragment();
		Bundle args = new Bundle();
		args.putSerializable(GAME_ID, gameId);
		f.setArguments(args);
		return f;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final View v = inflater.inflate(R.layout.fragment_momentary_buy_cms, container, false);
		if(getArguments() != null){
			gameId = getArguments().getString(GAME_ID);
			// Without arguments or an id, gameType stays null and nothing is drawn.
			if(gameId != null) gameType = GameCache.getGameType(getActivity(), gameId);
			game = GameCache.getInstantGame(getActivity(), gameId);
		}
		FixedRatioRelativeLayout layout = (FixedRatioRelativeLayout) v.findViewById(R.id.rvContainer);
		// gameType is checked first because getGame compares against its name.
		if(gameType != null && getGame() != null) {
			InstantGame game = getGame();
			if(getActivity().getResources().getBoolean(R.bool.isTablet)) {
				layout.setMaxHeight(game.getOriginalHeight());
				layout.setMaxWidth(game.getOriginalWidth());
			}
			CMSLayoutDrawer layoutDrawer = new CMSLayoutDrawer(getActivity(),
					game.getBuyTicket(), layout, new ILayoutDraw() {
				@Override
				public void onLayout(View view) {
					if (view != null && view.getTag() instanceof String){
						// Only the view tagged "buyButton" gets this fragment as its click
						// listener.
						if (view.getTag().equals("buyButton")) {
							view.setOnClickListener(CMSMomentaryBuyFragment.this);
						}
					}
				}
				@Override
				public void onAllDrawn() {

				}

				@Override
				public void onAnimationsComplete() {

				}
			});
			layoutDrawer.draw();
		}

		// On tablets with positive original dimensions, these dp-converted sizes replace any
		// limits set above. For example, 320 dp at density 2.0 becomes 640 px.
		if(getActivity().getResources().getBoolean(R.bool.isTablet) && game != null && game.getOriginalHeight()>0 && game.getOriginalWidth()>0) {
			layout.setMaxHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, game.getOriginalHeight(), getResources().getDisplayMetrics()));
			layout.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, game.getOriginalWidth(), getResources().getDisplayMetrics()));
		}
		layout.invalidate();
		// Listens for the container's first layout so its measured size is known.
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(layout));
		v.setContentDescription("buy fragment");
		globalView = v;
		return v;
	}

	public void hideFragment() {
		if (globalView != null) {
			globalView.setVisibility(View.INVISIBLE);
		}
	}

	public void showFragment() {
		if (globalView != null) {
			globalView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Finds the active CMS holder that is a Game whose external id equals this game type's name,
	 * and casts it to InstantGame. Returns null when there are no holders or no match.
	 */
	InstantGame getGame() {
		List<ResourceHolder> holders = GameCache.getActiveHolders(getActivity(), true);
		if(holders != null) for(ResourceHolder rh : holders){
			if (rh instanceof Game) {
				Game game = (Game) rh;
				if (game.getExtId().equals(gameType.getName())) {
					return (InstantGame) game;
				}
			}
		}
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
		View v;

		public LayoutListener(View v) {
			this.v = v;
		}

		@Override
		public void onGlobalLayout() {
			// Removes itself before acting, so it fires once. Older platforms only have the
			// earlier-named removal method.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}else{
				v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			// Measured height and width are reported only when hosted by CMSMomentaryPlayActivity.
			if(getActivity() instanceof CMSMomentaryPlayActivity){
				if(v != null) {
					((CMSMomentaryPlayActivity) getActivity()).setPagerViewItemMargins(v.getMeasuredHeight(), v.getMeasuredWidth());
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any click on the buy button opens the purchase screen for this game id.
		MomentaryBuyActivity.display(getActivity(), gameId);
	}
}
