// Stand-in for the online chat SDK (com.telmezo.android.sdk), whose server and library cannot be had.
package com.telmezo.android.sdk.impl.items;

/**
 * A message of the chat's history as the history responses carry it; nothing reads its fields.
 */
public class ItemMessage {
}
