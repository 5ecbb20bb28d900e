// Stand-in for the online chat SDK (com.telmezo.android.sdk), whose server and library cannot be had.
package com.telmezo.android.sdk.impl;

import com.telmezo.android.sdk.Message;

/**
 * An id made of a string; equal strings make equal ids.
 */
public final class StringId implements Message.Id {
    private final String id;

    private StringId(String id) {
        this.id = id;
    }

    public static Message.Id forMessage(String id) {
        return new StringId(id);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringId && ((StringId) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
