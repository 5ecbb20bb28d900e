// Stand-in for the online chat SDK (com.telmezo.android.sdk), whose server and library cannot be had.
package com.telmezo.android.sdk.impl.items;

/**
 * The parameters of an uploaded file as the upload response carries them; nothing reads its fields.
 */
public class ItemFileParams {
}
