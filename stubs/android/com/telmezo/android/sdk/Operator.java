// Stand-in for the online chat SDK (com.telmezo.android.sdk), whose server and library cannot be had.
package com.telmezo.android.sdk;

/**
 * A chat operator.
 */
public interface Operator {

    /**
     * Identifies an operator; ids are compared with equals.
     */
    interface Id {
    }
}
