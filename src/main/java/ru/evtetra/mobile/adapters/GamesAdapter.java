/*
 * Backs a list of game types with one row per game, showing a name and a logo. Logo image names
 * are looked up and pre-warmed in the image cache once per game list, in the constructor and again
 * in setGames. getView then only places the already-resolved name at the same index. The images
 * array is kept parallel to games, so both are replaced together.
 */
package ru.evtetra.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.cms.CMSR;
import ru.evtetra.mobile.objects.GameCache;
import ru.evtetra.mobile.stuff.GameType;

public class GamesAdapter extends BaseAdapter {
    public static class ViewHolder
    {
        public TextView name;
        public ImageView icon;
    }
    private final LayoutInflater inflater;
    private GameType[] games;
    private String[] images;

    /**
     * When true, rows show the contract name instead of the Russian name; it is set only through
     * the three-argument constructor.
     */
    private boolean longGameName = false;

    public GamesAdapter(Context c, GameType[] games)
    {
        this.inflater = LayoutInflater.from(c);
        this.games = games;

        warmupImages(c, games);
    }

    public GamesAdapter(Context c, GameType[] games, boolean longName)
    {
        this(c, games);

        this.longGameName = longName;
    }

    /**
     * For each game, resolves its id through GameCache, finds the image name matching
     * "_filter_logo_" for that id and warms the cache for it, storing the name at the game's
     * index.
     */
    private void warmupImages(Context c, GameType[] games)
    {
        images = new String[games.length];

        for (int i = 0; i < images.length; i++)
        {
            String gid = GameCache.getGameId(c, games[i], null);
            String image = CMSR.seekImageName(c, gid, "_filter_logo_");

            CMSR.warmupCache(c, image);

            images[i] = image;
        }
    }

    /**
     * Linear search by reference identity; returns the first matching index, or -1 when the type
     * is absent.
     */
    public int getGamePosition(GameType type)
    {
        for (int i = 0; i < games.length; i++)
            if (games[i] == type)
                return i;

        return -1;
    }

    public void setGames(GameType[] games) {
        this.games = games;
        // Images are rebuilt before notifyDataSetChanged so that rows redrawn afterwards read an
        // images array of the new length.
        warmupImages(inflater.getContext(), games);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return games.length;
    }

    @Override
    public GameType getItem(int i) {
        return games[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View v;
        ViewHolder h;

        // Reuses a recycled row and its ViewHolder when one is passed, avoiding repeated inflation
        // and findViewById lookups.
        if (view == null) {
            v = inflater.inflate(R.layout.item_games, viewGroup, false);

            h = new ViewHolder();
            h.name = (TextView) v.findViewById(R.id.txtGameTitle);
            h.icon = (ImageView) v.findViewById(R.id.imgGameIcon);

            v.setTag(h);
        } else {
            v = view;
            h = (ViewHolder) v.getTag();
        }

        GameType gt = games[i];
        h.name.setText(longGameName ? gt.getContractName() : gt.getRusName());

        CMSR.placeDrawable(h.icon, images[i]);

        return v;
    }
}
