/*
 * Binds a list of Winner objects to rows showing the winner's name, prize, game name and avatar.
 * It reuses row views through a ViewHolder stored as the view tag. Fields that are absent hide
 * their TextView instead of showing stale text from a recycled row.
 */
package ru.evtetra.mobile.adapters;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.Winner;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.utils.NumberFormatter;

public class WinnersAdapter extends BaseAdapter {

    private List<Winner> winnersList;
    private LayoutInflater inflater;

    public WinnersAdapter(Context context, List<Winner> winnersList) {
        this.winnersList = winnersList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return winnersList.size();
    }

    @Override
    public Winner getItem(int position) {
        return winnersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_winner, parent, false);
            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.txtName);
            holder.prize = (TextView) convertView.findViewById(R.id.txtPrize);
            holder.game = (TextView) convertView.findViewById(R.id.txtGame);

            holder.photo = (ImageView) convertView.findViewById(R.id.imgAvatar);

            // Set only when the row is first inflated, so a recycled row keeps the position it was
            // created for.
            holder.position = position;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(getItem(position).getName());
        try {
            // A non-zero money prize wins and is formatted with grouping by "%,d". Otherwise a
            // non-empty non-money prize is shown, and if neither is present the view is hidden. A
            // NullPointerException while reading these also hides it.
            if (getItem(position).getPrize() != 0) {
                holder.prize.setText(NumberFormatter.formatMoney("%,d", Integer.valueOf(getItem(position).getPrize())));
                holder.prize.setVisibility(View.VISIBLE);
            } else if (getItem(position).getNotMoneyPrize() != null && !getItem(position).getNotMoneyPrize().equals("")) {
                holder.prize.setText(getItem(position).getNotMoneyPrize());
                holder.prize.setVisibility(View.VISIBLE);
            } else {
                holder.prize.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
            holder.prize.setVisibility(View.GONE);
        }
        try {
            // An unknown game that yields null, or a null game name, ends in the catch, which
            // hides the game label.
            holder.game.setText(GameType.getGameType(getItem(position).getGame()).getRusName());
            holder.game.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            holder.game.setVisibility(View.GONE);
        }
        // Clears the avatar first so a recycled row does not keep the previous winner's image
        // while the new one loads.
        holder.photo.setImageDrawable(null);
        String userPicture = getItem(position).getSmallImage();
        // The small image is preferred; the big one is used when the small one is null or empty.
        // If both are null, no image is loaded.
        if (TextUtils.isEmpty(userPicture)) {
            userPicture = getItem(position).getBigImage();
        }

        if (userPicture != null) {
            CMSR.placeDrawable(holder.photo, Uri.parse(userPicture), null);
        }

        return convertView;
    }


    private class ViewHolder {
        TextView name;
        TextView draw;
        TextView prize;
        TextView game;
        ImageView photo;
        TextView shortText;
        TextView fullText;

        int position;

    }

}
