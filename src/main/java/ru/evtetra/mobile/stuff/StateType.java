/*
 * Maps each screen state to up to five string or drawable resource ids: an image, a title, a
 * description and two extra texts (oppty, dope). A slot set to 0 has no resource, so any caller
 * must check for 0 before resolving it. NO_ERROR has every slot at 0. Only INVOICE_TIMEOUT fills
 * all five, and INVOICE_ERROR is the only other state with an oppty text. Several states share an
 * image, so the image alone does not identify the state.
 */
package ru.evtetra.mobile.stuff;

import java.io.Serializable;

import ru.evtetra.mobile.R;

public enum StateType implements Serializable {
    ERROR_NETWORK_UNAVAILABLE(R.string.cms_ui_sign_no_connection, R.string.no_connection, 
            R.string.error_activity_message_network_not_available, 0, 0),
    /**
     * Uses the same image as INVOICE_ERROR, and ERROR_NO_AVAILABLE_TICKETS and INVOICE_OK have
     * only an image and a title.
     */
    ERROR_SERVER_UNAVAILABLE(R.string.cms_ui_sign_error, R.string.server_unavailable, 
            R.string.server_unavailable_desc, 0, 0),
    ERROR_NO_AVAILABLE_TICKETS(R.string.cms_ui_sign_no_tickets, R.string.no_tickets, 0, 0, 0),
    INVOICE_OK(R.string.cms_ui_sign_ok, R.string.invoice_ok_title, 0, 0, 0),
    INVOICE_ERROR(R.string.cms_ui_sign_error, R.string.invoice_error_title, 
            R.string.invoice_error_desc, R.string.invoice_error_oppty, 0),
    INVOICE_ATTENTION(R.string.cms_ui_sign_warning, R.string.invoice_attention_title, 
            R.string.invoice_attention_desc, 0, 0),
    INVOICE_GIFTED(R.string.cms_ui_sign_gift, R.string.invoice_gifted_title, 
            R.string.invoice_gifted_desc, 0, 0),
    INVOICE_TIMEOUT(R.string.cms_ui_sign_warning, R.string.invoice_timeout_title, 
            R.string.invoice_timeout_desc, R.string.invoice_timeout_oppty, R.string.invoice_timeout_dope),
    NO_ERROR(0, 0, 0, 0, 0);
    
    private int imageRes;
    private int titleRes;
    private int descRes;
    private int opptyRes;
    private int dopeRes;
    
    /**
     * The argument order is image, title, description, oppty, dope. A swapped pair would compile,
     * because all five are plain ints.
     */
    StateType(int image, int title, int desc, int oppty, int dope) {
        imageRes = image;
        titleRes = title;
        descRes = desc;
        opptyRes = oppty;
        dopeRes = dope;
    }
    
    public int getImageRes() {
        return imageRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getDescRes() {
        return descRes;
    }

    public int getOpptyRes() {
        return opptyRes;
    }

    public int getDopeRes() {
        return dopeRes;
    }
}
