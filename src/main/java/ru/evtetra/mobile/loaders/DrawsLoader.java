/*
 * Loads draw archive entries, either one page for a single game or, with the default page of -1, a
 * single entry across all games.
 */
package ru.evtetra.mobile.loaders;

import android.content.Context;

import java.util.List;

import ru.evtetra.mobile.objects.DrawInfo;
import ru.evtetra.mobile.stuff.GameType;

public class DrawsLoader extends BaseLoader {

    private static final int ALL_GAMES_COUNT = 1;
    private static final int COUNT = 20;

    /**
     * -1 selects the all-games request; the one-argument constructor keeps this value.
     */
    private int page = -1;
    private GameType gameType;

    public DrawsLoader(Context context) {
        super(context);
    }

    public DrawsLoader(Context context, final GameType type, final int page) {
        super(context);
        this.page = page;
        gameType = type;
    }

    public GameType getGameType() {
        return gameType;
    }

    @Override
    protected List<DrawInfo> work() throws Exception {
        List<DrawInfo> result;
        // With page -1 the game type is ignored: null is sent with count 1 and page -1. Otherwise
        // COUNT (20) entries of gameType are asked for at that page.
        if (page==-1)
            result = client.getDrawsArchive(null, ALL_GAMES_COUNT, page);
        else
            result = client.getDrawsArchive(gameType, COUNT, page);
        return result;
    }


}
