/*
 * Chooses the concrete ResourceHolder subclass for a CMS record from its type string, filtering
 * records by external id. It also creates empty instances of the same kind for ResourceHolder.copy
 * to fill.
 */
package ru.evtetra.mobile.cms;

import ru.evtetra.mobile.stuff.GameType;

public class ResourceHolderFactory {

    private static final String LOG_TAG = "ResourceHolderFactory";

    private static final String MONO = "mono";
    private static final String INSTANT = "instant";
    private static final String GROUP = "group";
    private static final String JOKER = "__joker";
    private static final String DRAW = "draw";

    /**
     * Returns null when type is null, or when an external id is given that GameType does not know
     * and that is not the joker marker. It also returns null when type matches none of the four
     * cases. A null external id skips the id check.
     */
    public static ResourceHolder getResourceHolder(String type, String extId) {

        ResourceHolder holder = null;

        if (type == null || (extId != null && GameType.getGameType(extId) == null && !JOKER.equals(extId)))
            return holder;

        switch (type) {

            case GROUP:
                holder = new Group();
                break;

            case MONO:
                holder = new MonoGame();
                break;

            case INSTANT:
                holder = new InstantGame();
                break;

            case DRAW:
                holder = new DrawGame();
                break;
        }

        return holder;
    }

    /**
     * Returns a new empty object for a Group, DrawGame, InstantGame or MonoGame holder, or null
     * for any other subclass. The caller copies the fields into it.
     */
    public static <T extends ResourceHolder> ResourceHolder getResourceHolderCopy(T holder) {

        return holder instanceof Group ? new Group() :
                holder instanceof DrawGame ? new DrawGame() :
                        holder instanceof InstantGame ? new InstantGame() :
                                holder instanceof MonoGame ? new MonoGame() :
                                        null;
    }
}
