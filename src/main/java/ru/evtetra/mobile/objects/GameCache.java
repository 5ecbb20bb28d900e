/*
 * Keeps one process-wide cache of game info and CMS resource holders, loaded lazily from the file
 * "game_cache" by getGameCache and written back by store. Every static query goes through
 * getGameCache. The first call therefore loads the file or, if reading fails or yields nothing,
 * starts an empty cache whose minVersion is Integer.MAX_VALUE. Callers fill an instance with
 * setGameInfo and setHolders, then pass it to store, which swaps in a copy as the shared instance
 * before persisting it. clearData drops the shared instance so the next query reloads it from
 * file.
 */
package ru.evtetra.mobile.objects;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import ru.evtetra.mobile.cms.Game;
import ru.evtetra.mobile.cms.Group;
import ru.evtetra.mobile.cms.InstantGame;
import ru.evtetra.mobile.cms.ResourceHolder;
import ru.evtetra.mobile.stuff.GameType;
import ru.evtetra.mobile.stuff.IGameTypeContainer;
import ru.evtetra.mobile.stuff.LocalPersistence;

/**
 * Persistent cache of game info and CMS resource holders
 */
public class GameCache implements Serializable {
    private final static String TAG = "evtetra.GameCache";

    /**
     * Order matters: it sets the order of the game type lists and, through them, the sort order of
     * GameTypeComparator.
     */
    private List<GameInfo> gameInfo = new LinkedList<GameInfo>();
    /**
     * Set to the current time by setGameInfo, reset to 0 by reset, and carried over by clone.
     */
    private long refreshTimestamp = 0;
    /**
     * Null until the first getGameCache or store, and null again after clearData.
     */
    private static GameCache GAME_CACHE;
    /**
     * Null until setHolders runs; lookups over holders treat null as no holders at all.
     */
    private List<ResourceHolder> holders;
    /**
     * Highest CMS version this cache accepts; setHolders raises mustUpdate when an active game
     * needs more.
     */
    private int minVersion = Integer.MAX_VALUE;
    private boolean mustUpdate = false;

    public GameCache(int minVersion){
        this.minVersion = minVersion;
    }

    public List<GameInfo> getGameInfoList() {
        return gameInfo;
    }

    public static boolean mustUpdate(Context context){
        return getGameCache(context).mustUpdate;
    }

    /**
     * Draw game types come first, then instant ones, each in gameInfo order; entries with
     * availability 0 are left out of both.
     */
    public static List<GameType> getAllGameTypes(Context context) {
    	ArrayList<GameType> result = new ArrayList<GameType>();
    	result.addAll(getDrawGameType(context));
    	result.addAll(getInstantGameType(context));
    	return result;
    }
    
    /**
     * Pairs each game visible in results with the draw stored under its type name, so the result
     * follows gameInfo order and drops games without a draw; e.g. games A and B both visible but
     * only B in the map gives just B's draw.
     */
    public static List<DrawInfo> getVisibleResultDraws(Context context, HashMap<String, DrawInfo> draws){
        ArrayList<DrawInfo> newList = new ArrayList<DrawInfo>();
        GameCache cache = getGameCache(context);

        for (GameInfo i : cache.gameInfo){
            // hide games that are not visible in results
            if(  i.isVisibleInResults()
                    && i.getType() != null  // game type is known
                    && draws.containsKey(i.getType().getName())){ //it has a draw
                DrawInfo d = draws.get(i.getType().getName());
                if (d != null){
                    newList.add(d);
                }
            }
        }
        return newList;
    }

    /**
     * Tests the visible-in-checking flag and compares types by identity; true on the first match,
     * false if none.
     */
    public static boolean isGameVisibleInResults(Context context, GameType gt){
        GameCache cache = getGameCache(context);

        for (GameInfo i : cache.gameInfo){
            // only games visible in checking count
            if(  i.isVisibleInChecking()
                    && i.getType() != null  // game type is known
                    && i.getType() == gt){
                return true;
            }
        }
        return false;
    }

    public static List<GameType> getDrawGameType(Context context) {
        ArrayList<GameType> result = new ArrayList<GameType>();
        GameCache cache = getGameCache(context);
        for (GameInfo i : cache.gameInfo){
            if (!i.isInstant() && i.getAvailability() != 0){
                result.add(i.getType());
            }
        }
        return result;
    }

    /**
     * A null filter admits every draw game visible in checking; otherwise only types the filter
     * contains are kept.
     */
    public static List<GameType> getDrawGameTypeChecking(Context context, List<GameType> listFilter) {
        ArrayList<GameType> result = new ArrayList<GameType>();
        GameCache cache = getGameCache(context);
        for (GameInfo i : cache.gameInfo){
            if (!i.isInstant() && i.isVisibleInChecking()){
                if(listFilter == null || listFilter.contains(i.getType())) {
                     result.add(i.getType());
                }
            }
        }
        return result;
    }

    /**
     * Keeps only instant game holders whose game info is active (availability 1 or 2); an empty
     * list when no holders are set.
     */
    public static List<InstantGame> getInstantGames(Context context){
        ArrayList<InstantGame> result = new ArrayList<InstantGame>();
        GameCache cache = getGameCache(context);
        if (cache.holders == null) return result;
        for (ResourceHolder rHolder : cache.holders){
            if (rHolder != null && rHolder instanceof InstantGame){
                InstantGame instantGame = (InstantGame)rHolder;
                GameInfo gameInfo = instantGame.getGameInfo();
                if(gameInfo != null && gameInfo.isActive()) {
                    result.add(instantGame);
                }
            }
        }
        return result;
    }

    /**
     * Searches active holders, including child holders with a parent id but no groups; null when
     * nothing matches or no holders are set.
     */
    public static InstantGame getActiveInstantGame(Context context, String gameId){
        List<ResourceHolder> ah = getActiveHolders(context, true);
        if(ah != null) {
            for (ResourceHolder rh : ah) {
                if (rh instanceof InstantGame && rh.getId().equals(gameId)) {
                    return (InstantGame) rh;
                }
            }
        }
        return null;
    }

    public static List<GameType> getInstantGameType(Context context) {
        ArrayList<GameType> result = new ArrayList<GameType>();
        GameCache cache = getGameCache(context);
        for (GameInfo i : cache.gameInfo){
            if (i.isInstant() && i.getAvailability() != 0){
                result.add(i.getType());
            }
        }
        return result;
    }

    /**
     * First call reads the file; later calls return the same instance until store or clearData
     * replaces it.
     */
    public static GameCache getGameCache(Context context){
        if( GAME_CACHE == null ){
            load(context);
        }
    	return GAME_CACHE;
    }

    public static void clearData(){
        GAME_CACHE = null;
    }

    /**
     * A null list is ignored and leaves the timestamp unchanged.
     */
    public void setGameInfo(List<GameInfo> gameInfo) {
        if(gameInfo != null){
            this.gameInfo = gameInfo;
            this.refreshTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * The game info list is copied into a new list, but the holders list is the same reference in
     * both objects.
     */
    private static GameCache clone(GameCache r){
        GameCache n = new GameCache(r.minVersion);
        n.gameInfo = new LinkedList<GameInfo>(r.gameInfo);
        n.refreshTimestamp = r.refreshTimestamp;
        n.holders = r.holders;
        n.mustUpdate = r.mustUpdate;
        return n;
    }

    /**
     * Keeps a copy, so adding or removing entries in the caller's gameInfo list later does not
     * change the shared cache; the holders list is still shared.
     */
    public synchronized static void store(Context context, GameCache gameCache) {
        GAME_CACHE = clone(gameCache);
        LocalPersistence.writeObjectToFile(context, GAME_CACHE, "game_cache");
    }

    /**
     * Clears the lists in place, so a cache sharing the same holders list after store sees them
     * emptied too.
     */
    public void reset() {
        gameInfo.clear();
        if( holders != null ){
            holders.clear();
        }
        mustUpdate = false;
        refreshTimestamp = 0;
    }

    /**
     * Any exception while reading is logged and handled like a missing file. An empty cache with
     * minVersion Integer.MAX_VALUE then takes its place, so setHolders on it can never raise
     * mustUpdate.
     */
    private synchronized static GameCache load(Context context) {
        GameCache res = null;
        try {
            res = (GameCache) LocalPersistence.readObjectFromFile(context,
                    "game_cache");
            GAME_CACHE = res;
        } catch (Exception e) {
            Log.w(TAG, Log.getStackTraceString(e));
        }
        if (res == null) {
            res = new GameCache(Integer.MAX_VALUE);
            GAME_CACHE = res;
        }
        return res;
    }

    /**
     * Copies each holder via copy() into a new list and raises mustUpdate if any holder is an
     * active game needing a newer CMS version; e.g. minVersion 5 and a game with minimum 7 sets
     * it. Expects a non-null list.
     */
    public void setHolders(List<ResourceHolder> holders) {
        // store copy for safety
        List<ResourceHolder> c = new ArrayList<ResourceHolder>();
        boolean needUpdate = false;
        for( ResourceHolder h : holders ){
            ResourceHolder nh = h.copy();
            c.add(nh);
            // Once one holder has flagged an update, the remaining holders are only copied.
            if(!needUpdate) {
                needUpdate = isGameVersionInvalid(h, this.minVersion);
            }
        }
        this.holders = c;
        this.mustUpdate = needUpdate;
    }

    private static boolean isGameVersionInvalid(ResourceHolder h, int minVersion){
        if(h != null && h instanceof Game) {
            Game g = (Game)h;
            return g.isActive() && g.getGameInfo() != null && g.getGameInfo().getMinCMSVersion() > minVersion;
        }
        return false;
    }

    /**
     * Groups included, child holders (those with a parent id) left out.
     */
    public static List<ResourceHolder> getActiveHolders(Context context){
        return getActiveHolders(context, false, true);
    }

    /**
     * Groups excluded; child holders included only when isAddMomentary is true.
     */
    public static List<ResourceHolder> getActiveHolders(Context context, boolean isAddMomentary){
        return getActiveHolders(context, isAddMomentary, false);
    }

    // Private method
    private static List<ResourceHolder> getActiveHolders(Context context, boolean isAddMomentary, boolean addGroup){
        GameCache cache = getGameCache(context);
        List<ResourceHolder> result;
        if(cache.holders == null) {
            result = null;
        } else {
            result = new ArrayList<ResourceHolder>();
            for( ResourceHolder h : cache.holders ){
                if(    ((h instanceof Game && ((Game) h).getGameInfo() != null) || (h instanceof Group && addGroup) )
                        && h.isActive() && (isAddMomentary || h.getParentId() == null)){
                    result.add(h);
                }
            }
        }
        return result;
    }

    // Comparators
    public static class GameTypeComparator implements Comparator<IGameTypeContainer> {
        private Context mContext;

        public GameTypeComparator(Context context){
            mContext = context;
        }

        @Override
        public int compare(IGameTypeContainer c1, IGameTypeContainer c2) {
            GameType type = c1.getGameType();
            GameType type2 = c2.getGameType();
            List<GameType> types =  GameCache.getAllGameTypes(mContext);
            int typeIndex;
            if(types.indexOf(type) == -1 ){
                typeIndex = Integer.MAX_VALUE;
            } else {
                typeIndex = types.indexOf(type);
            }
            return typeIndex - (types.indexOf(type2) == -1 ? Integer.MAX_VALUE : types.indexOf(type2));
        }
    }

    /**
     * Linear search with equals; the first match wins, null if none.
     */
    public GameInfo getGameInfo( GameType game ){
        for ( GameInfo i : gameInfo ){
            if( i.getType().equals( game ) ){
                return i;
            }
        }
        return null;
    }

    /**
     * Uses the ticket's draw game type and, when the ticket data carries an extra, its design id;
     * null without a ticket or draw info.
     */
    public static String getGameId( Context context, Ticket ticket ){
        if( ticket != null && ticket.getDrawInfo() != null ){
            return getGameId( context, ticket.getDrawInfo().getGameType(), ticket.getData() != null && ticket.getData().getExtra() != null ? ticket.getData().getExtra().designId : null);
        }
        return null;
    }

    /**
     * Scans holders for a game of the given type. A non-instant game returns its id at once. For
     * instant games a default design is remembered while the scan goes on, and an exact design
     * match wins and stops it. E.g. with holders A (default) and B (design x), design x gives B,
     * and design null or y gives A.
     */
    public static String getGameId( Context context, GameType gameType, String designId ){
        GameCache cache = getGameCache( context );
        String id = null;
        Game g;

        if (cache.holders == null) return null;
        for (ResourceHolder rHolder : cache.holders) {
            if (rHolder instanceof Game
                && ((Game) rHolder).getGameInfo() != null
                && ((Game) rHolder).getGameInfo().getType() != null) {
                g = ((Game) rHolder);

                if (g.getGameInfo().getType().equals(gameType)) {
                    if(rHolder instanceof  InstantGame){
                        if(((InstantGame)rHolder).isDefaultDesign()){
                            id = rHolder.getId();
                        }
                        String design = ((InstantGame)rHolder).getDesignId();
                        if(designId != null && designId.equals(design)){
                            id = rHolder.getId();
                            break;
                        }
                    } else {
                        id = rHolder.getId();
                        break;
                    }
                }

            }
        }

        return id;
    }

    public static GameType getGameType(Context context, String gameId){
        GameInfo gi = getGameInfo(context, gameId);

        return gi != null ? gi.getType() : null;
    }

    /**
     * Goes through getGame, so only a game found by holder id counts; null if none.
     */
    public static GameInfo getGameInfo(Context context, String gameId){
        Game g = getGame(context, gameId);
        if(g != null){
            return  g.getGameInfo();
        }
        return null;
    }


    public static String getDesingId(Context context, String gameId){
        InstantGame g = getInstantGame(context, gameId);

        return (g == null) ? null : g.getDesignId();
    }

    /**
     * Matches by holder id, then checks the type; null when no holders are set or nothing matches.
     */
    public static InstantGame getInstantGame(Context context, String gameId){
        GameCache cache = getGameCache( context );

        if (cache.holders == null) return null;
        for(ResourceHolder rHolder : cache.holders) {
            if (rHolder.getId().equals(gameId) && rHolder instanceof InstantGame) {
                return (InstantGame) rHolder;
            }
        }
        return null;
    }

    public static Game getGame(Context context, Ticket ticket){
        return getGame(context, getGameId(context, ticket));
    }

    public static Game getGame(Context context, String gameId){
        GameCache cache = getGameCache( context );

        if (cache.holders == null) return null;
        for(ResourceHolder rHolder : cache.holders) {
            if (rHolder.getId().equals(gameId) && rHolder instanceof Game) {
                return (Game) rHolder;
            }
        }
        return null;
    }

    /**
     * Collects every instant game with this ext id; returns null rather than an empty list when
     * none match or no holders are set.
     */
    public static List<InstantGame> getInstantGameByExtId(Context context, String gameExtId){
        ArrayList<InstantGame> l = new ArrayList<InstantGame>();
        GameCache cache = getGameCache( context );

        if (cache.holders == null) return null;
        for(ResourceHolder rHolder : cache.holders) {
            if (rHolder instanceof InstantGame && ((InstantGame) rHolder).getExtId().equals(gameExtId)) {
                l.add((InstantGame)rHolder);
            }
        }
        return l.size() <= 0 ? null : l;
    }
}
