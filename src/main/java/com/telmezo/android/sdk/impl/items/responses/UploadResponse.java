/*
 * Adds the upload result to DefaultResponse: a data object that Gson fills as ItemFileParams from
 * the data key.
 */
package com.telmezo.android.sdk.impl.items.responses;

import com.telmezo.android.sdk.impl.items.ItemFileParams;

public class UploadResponse extends DefaultResponse {

    private ItemFileParams data;

    public ItemFileParams getData() {
        return data;
    }
}
