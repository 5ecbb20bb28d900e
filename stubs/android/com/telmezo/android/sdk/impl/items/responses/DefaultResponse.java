// Stand-in for the online chat SDK (com.telmezo.android.sdk), whose server and library cannot be had.
package com.telmezo.android.sdk.impl.items.responses;

/**
 * The plain response of the chat's server, with the error that every response may carry.
 */
public class DefaultResponse extends ErrorResponse {
}
