/*
 * Fills one list row with a single draw's data. The constructor looks up the child views once and
 * keeps them in public fields, so it must run before setCardData. setCardData then sets the title,
 * the optional logo and the bonus badge. It also writes the sold and left counts, picks a progress
 * bar colour from the sold fraction, and builds a subtitle from the draw number and time.
 */
package ru.evtetra.mobile.adapters.stuff;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.cms.json.DrawInfoMonolottery;

public class HolderListViewMonolottery {

    public View vRoot;

    public TextView tvTitle;
    public TextView tvSubtitle;
    public TextView tvBottomLeft;
    public TextView tvBottomRight;
    public TextView tvBonus;
    public ProgressBar pbTickets;
    public ImageView ivLogo;

    public HolderListViewMonolottery(View holderView) {
        vRoot = holderView.findViewById(R.id.root);
        tvTitle = (TextView) holderView.findViewById(R.id.tvTitle);
        tvBottomLeft = (TextView) holderView.findViewById(R.id.tvBottomLeft);
        tvBottomRight = (TextView) holderView.findViewById(R.id.tvBottomRight);
        pbTickets = (ProgressBar) holderView.findViewById(R.id.pbTickets);
        tvSubtitle = (TextView) holderView.findViewById(R.id.tvDraw);
        tvBonus = (TextView) holderView.findViewById(R.id.tvBonus);
        ivLogo = ((ImageView) holderView.findViewById(R.id.imgLogo));
    }

    public void setCardData(Context mContext, DrawInfoMonolottery drawInfo) {
        tvTitle.setText(drawInfo.getShortPrizeName());
        // The logo view is optional in the row layout, because findViewById returns null when the
        // id is absent.
        if (ivLogo != null) {
            String logoUrl = DrawInfoMonolottery.getFileName(mContext,
                    drawInfo.getDraw_number(),
                    DrawInfoMonolottery.ImageType.listImage,
                    0);
            ivLogo.setImageDrawable(CMSR.getDrawable(mContext,logoUrl));
        }
        // The bonus badge shows only when the draw has two or more categories; a count of 0 or 1
        // hides it with GONE, which frees its space.
        if(drawInfo.getCategoriesCount()>1){
            tvBonus.setVisibility(View.VISIBLE);
            tvBonus.setText(mContext.getResources().getString(R.string.tvBonus));
        }else{
            tvBonus.setVisibility(View.GONE);
        }
        // A zero count shows the starting text with no number; otherwise the label is followed
        // directly by the count, e.g. label plus 120.
        if (drawInfo.getTicketsSold() == 0) {
            tvBottomLeft.setText(mContext.getString(R.string.ticketsStart));
        } else {
            tvBottomLeft.setText(mContext.getString(R.string.ticketsSold)
                    + drawInfo.getTicketsSold());
        }

        if (drawInfo.getTicketsLeft() == 0) {
            tvBottomRight.setText(mContext
                    .getString(R.string.ticketsWaiting));
        } else {
            tvBottomRight.setText(mContext
                    .getString(R.string.ticketsLeft)
                    + drawInfo.getTicketsLeft());
        }

        if (drawInfo.getTotalTicketsCount() > 0) {
            pbTickets.setVisibility(View.VISIBLE);
            // The float cast keeps integer division from truncating to 0. b is the sold fraction
            // on a 0–10 scale, e.g. 45 sold of 150 gives 3.0.
            float b = ((float) drawInfo.getTicketsSold()
                    / drawInfo.getTotalTicketsCount()) * 10f;

            // The drawable is picked by overwriting: the end drawable is set first and each lower
            // threshold replaces it. So b=10 keeps end, b=7 gives 60_plus, b=3.0 gives 30_60 (3 is
            // not below 3), and b=2 gives 30_less.
            pbTickets.setProgressDrawable(mContext.getResources()
                    .getDrawable(R.drawable.pb_seposto_item_end));

            if (b < 10f) {
                pbTickets.setProgressDrawable(mContext
                        .getResources()
                        .getDrawable(
                                R.drawable.pb_seposto_item_60_plus));
            }

            if (b < 6f) {
                pbTickets.setProgressDrawable(mContext
                        .getResources()
                        .getDrawable(
                                R.drawable.pb_seposto_item_30_60));
            }

            if (b < 3f) {
                pbTickets.setProgressDrawable(mContext
                        .getResources()
                        .getDrawable(
                                R.drawable.pb_seposto_item_30_less));
            }

            pbTickets.setMax(drawInfo.getTotalTicketsCount());
            pbTickets.setProgress(drawInfo.getTicketsSold());

            // Below 0.5, under 5% sold, the real count is replaced by 3% of the total, e.g. a
            // total of 1000 shows 1000/100*3 = 30.
            if (b < 0.5f) {
                pbTickets.setProgress(Math.round(
                        drawInfo.getTotalTicketsCount() / 100f * 3f));
            }
        } else {
            // INVISIBLE hides the bar but keeps its layout space, unlike the GONE used for the
            // bonus badge.
            pbTickets.setVisibility(View.INVISIBLE);
        }

        // Only the 24-hour hour and minute of the draw date appear in the subtitle, after the draw
        // number and a comma.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        tvSubtitle.setText(
                mContext.getResources().getString(R.string.DrawNum)
                + drawInfo.getDraw_number()
                + ", "
                + timeFormat.format(drawInfo.getDate()));
    }
}
