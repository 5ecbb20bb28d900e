/*
 * Loads the user's tickets grouped by game type: either the main-screen set across games or only
 * the waiting tickets of one game.
 */
package ru.evtetra.mobile.loaders;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.evtetra.mobile.objects.Ticket;
import ru.evtetra.mobile.objects.UserAuthData;
import ru.evtetra.mobile.stuff.GameType;

public class InstantLoader extends BaseLoader<Map<GameType, List<Ticket>>> {

    private UserAuthData authData;
    private GameType mGameType;

    public InstantLoader(Context context, UserAuthData authData) {
        super(context);
        this.authData = authData;
    }

    public InstantLoader(Context context, UserAuthData authData, GameType gameType) {
        super(context);
        this.authData = authData;
        this.mGameType = gameType;
    }

    @Override
    protected Map<GameType, List<Ticket>> work() throws Exception {
        Map<GameType, List<Ticket>> data;
        // Without auth data the loader returns null and makes no request.
        if (authData == null)
            data = null;
        else {
            // The two-argument constructor leaves mGameType null, which selects the main-screen
            // map. With a game type, the result map holds a single entry for that type.
            if (mGameType == null)
                data = client.getUserTicketsMainScreen(authData, true);
            else {
                data = new HashMap<GameType, List<Ticket>>();
                List<Ticket> result = client.getAllUserTickets(authData, "waiting", mGameType.getName());
                data.put(mGameType, result);
            }
        }
        return data;
    }

}
