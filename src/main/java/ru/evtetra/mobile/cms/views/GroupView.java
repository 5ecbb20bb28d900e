/*
 * Builds one tile in the game list that stands for a group of games. It either shows the
 * instant-ticket group or a single MonoGame with its own logo and a randomly chosen cell image.
 * Both public constructors chain to a private one that inflates the layout and looks up the child
 * views. Each one then fills in the ticket badge and images and sets a tile-wide click that opens
 * the matching list activity.
 */
package ru.evtetra.mobile.cms.views;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.activities.BaseActivity;
import ru.evtetra.mobile.activities.MomentaryListActivity;
import ru.evtetra.mobile.activities.MonolotteryListActivity;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.Group;
import ru.evtetra.mobile.cms.MonoGame;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.MomentaryTickets;

/**
 * Suppressed because the only constructors take a BaseActivity rather than the standard
 * Context-based signatures.
 */
@SuppressLint("ViewConstructor")
public class GroupView extends RelativeLayout {
	/**
	 * Shared by all instances and used to pick which cell image a MonoGame tile shows.
	 */
	private static Random random = new Random();
	private ViewGroup gameHeader;
	private ViewGroup vgPrize;
	private TextView txtPrizeName;
	private TextView txtPrize;
	private ImageView imgLogo;
	private TextView txtTicketCount;

	private GroupView(final BaseActivity baseActivity) {
		super(baseActivity);
		LayoutInflater.from(baseActivity).inflate(R.layout.item_instant, this);
		gameHeader = (ViewGroup) findViewById(R.id.gameHeader);
		vgPrize = (ViewGroup) findViewById(R.id.vg_prize);
		txtPrizeName = (TextView) findViewById(R.id.txtPrizeName);
		txtPrize = (TextView) findViewById(R.id.txtPrize);
		imgLogo = (ImageView) findViewById(R.id.imgLogo);
		txtTicketCount = (TextView) findViewById(R.id.txtTicketCount);
	}

	public GroupView(final BaseActivity baseActivity, Group holder) {
		this(baseActivity);
		// The badge shows the total instant-ticket count for the context, and the header, scratch
		// area and logo come from CMS string resources.
		showTicketsCount(MomentaryTickets.getInstantTicketsCount(getContext()));
		CMSR.placeDrawable(gameHeader, R.string.cms_momentary_group_bg);
		CMSR.placeDrawable(vgPrize, R.string.cms_momentary_group_scratch);
		CMSR.placeDrawable(imgLogo, R.string.cms_momentary_group_logo);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MomentaryListActivity.display(baseActivity);
			}
		});

	}

	/**
	 * Hides the prize texts, shows the badge for the VSEPOSTO ticket type, and uses a fixed
	 * gradient background for the header.
	 */
	public GroupView(final BaseActivity baseActivity, final MonoGame holder) {
		this(baseActivity);
		txtPrizeName.setVisibility(GONE);
		txtPrize.setVisibility(GONE);
		showTicketsCount(MomentaryTickets.getTicketsCount(GameType.VSEPOSTO));
		gameHeader.setBackgroundResource(R.drawable.bg_vseposto_gradient);
		CMSR.placeDrawable(imgLogo, CMSR.seekImageName(baseActivity, holder.getId(), "_group_logo_"));
		int size = 0;
		List<String> logos = CMSR.getImageList(baseActivity, holder.getId(), "_list_cell_image_");
		// A null image list is treated the same as an empty one. In both cases the size stays 0
		// and the scratch area is hidden, so get() is never called on an empty list.
		if (logos != null) {
			size = logos.size();
		}
		if (size == 0) {
			vgPrize.setVisibility(GONE);
		} else {
			// nextInt(size) returns an index from 0 to size-1. For example, with 3 images each
			// tile shows image 0, 1 or 2.
			CMSR.placeDrawable(vgPrize, logos.get(random.nextInt(size)));
			vgPrize.setVisibility(VISIBLE);
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MonolotteryListActivity.display(baseActivity, holder);
			}
		});

	}

	/**
	 * Hides the badge when the count is zero, and otherwise shows the count as text.
	 */
	private void showTicketsCount(int count) {
		if (count == 0) {
			txtTicketCount.setVisibility(GONE);
		} else {
			txtTicketCount.setVisibility(VISIBLE);
			txtTicketCount.setText(String.valueOf(count));
		}
	}

}
