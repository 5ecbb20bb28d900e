/*
 * A ResourceHolder subtype whose needAuth defaults to true and whose availability is forced to 2
 * after each parse.
 */
package ru.evtetra.mobile.cms;

import java.io.Serializable;

import ru.evtetra.mobile.cms.json.Holder;

public class Group extends ResourceHolder implements Serializable {

    public boolean needAuth = true;

    @Override
    protected ResourceHolder onCopy(ResourceHolder newInstance) {
        ((Group) newInstance).needAuth = needAuth;
        return newInstance;
    }

    @Override
    protected void parse(Holder holder) {
        super.parse(holder);
        // This runs after super.parse, so it replaces whatever value the parent left in
        // mAvailability.
        mAvailability = 2;
    }

}
