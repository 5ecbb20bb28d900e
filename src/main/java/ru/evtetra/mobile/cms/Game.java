/*
 * Adds an external id and a GameInfo to the parsed ResourceHolder data, fills both in parse and
 * carries both into copies.
 */
package ru.evtetra.mobile.cms;

import java.io.Serializable;

import ru.evtetra.mobile.cms.json.Holder;
import ru.evtetra.mobile.objects.GameInfo;

public class Game extends ResourceHolder implements Serializable {

    protected String extId;
    private GameInfo mGameInfo;

    /**
     * Only references are assigned, so the copy shares the same GameInfo instance.
     */
    @Override
    protected ResourceHolder onCopy(ResourceHolder newInstance) {
        ((Game) newInstance).extId = this.extId;
        ((Game) newInstance).mGameInfo = this.mGameInfo;
        return newInstance;
    }

    @Override
    protected void parse(Holder holder) {
        super.parse(holder);
        if (holder != null) {
            // extId has to be set first, because the next line passes it into GameInfo.cmsParse.
            extId = holder.getExt_id();
            mGameInfo = GameInfo.cmsParse(holder, extId);
        }
    }

    public String getExtId() {
        return extId;
    }

    public GameInfo getGameInfo() {
        return mGameInfo;
    }

}
