package ru.evtetra.mobile.cms;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.evtetra.mobile.cms.json.Holder;

/**
 * Contains info about a resource concerning availability
 * and includes a  list of {@link Resource} objects
 * of this resource.
 */
public abstract class ResourceHolder implements Serializable {

    // Availability values 
    public static final int DISABLED = 0;
    public static final int NOT_AVAILABLE = 1;
    public static final int AVAILABLE = 2;

    // internal Id of this holder
    private String mId;

    // Supported resources for this holder
    protected List<Resource> mResources;

    /**
     * Availability of game now:<br>
     * {@linkplain #DISABLED} — 0, interactions are forbidden<br>
     * {@linkplain #NOT_AVAILABLE} — 1, interactions are allowed<br>
     * {@linkplain #AVAILABLE} — 2, interactions are allowed<br>
     */
    protected int mAvailability;

    private String mParentId;

    /**
     * The copy shares the same resource list instance as the original, so adding to one list shows
     * in both. Fails with NullPointerException if the factory does not know this subclass.
     */
    public ResourceHolder copy() {
        ResourceHolder copy = ResourceHolderFactory.getResourceHolderCopy(this);
        copy.mId = getId();
        copy.mParentId = getParentId();
        copy.mAvailability = getAvailability();
        copy.mResources = getResources();
        return onCopy(copy);
    }

    /**
     * Subclasses copy their own fields into the given instance and return it.
     */
    protected abstract ResourceHolder onCopy(ResourceHolder copy);

    /**
     * Return {@linkplain #AVAILABLE}, {@linkplain #NOT_AVAILABLE}, or {@linkplain #DISABLED}.
     */
    public int getAvailability() {
        return mAvailability;
    }

    /**
     * Get all supported resources associated with this resource holder.
     */
    public List<Resource> getResources() {
        return mResources;
    }

    public void setResources(List<Resource> resources) {
        this.mResources = resources;
    }

    public String getParentId() {
        return mParentId;
    }

    /**
     * Appends images, sounds, then logos. If any part is missing, the NullPointerException stops
     * the rest, and entries already added are kept. mResources must be initialised first, as
     * extract does.
     */
    protected void parse(Holder holder) {
        try {

            mResources.addAll(holder.getData().getResources().getImages());
            mResources.addAll(holder.getData().getResources().getSounds());
            mResources.addAll(holder.getData().getResources().getLogos());

        } catch (NullPointerException ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Each call starts a fresh resource list. The literal string "null" from the server is treated
     * as no parent.
     */
    public void extract(Holder holder) {

        mResources = new ArrayList<Resource>();

        mId = holder.get_id();
        mParentId = holder.getParentId();
        if (mParentId != null && mParentId.equals("null"))
            mParentId = null;

        mAvailability = holder.getAvailable();

        parse(holder);
    }

    /**
     * Return Id of this holder.
     */
    public String getId() {
        return mId;
    }

    /**
     * Game is available and interactions are allowed
     */
    public boolean isActive() {
        // Only DISABLED is inactive. NOT_AVAILABLE still allows interactions.
        return mAvailability == AVAILABLE || mAvailability == NOT_AVAILABLE;
    }

    @Override
    public int hashCode() {
        // Matches equals, which compares only mId.
        return ((mId == null) ? 0 : mId.hashCode());
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof ResourceHolder) {
            ResourceHolder rh = (ResourceHolder) o;
            result = (mId == null) ? rh.mId == null : mId.equals(rh.mId);
        }
        return result;
    }
}
