/*
 * Describes one payment method read from the server: its display order, active flag, name, url key
 * and logo. parse fills the calling instance from JSON, getTag maps the url key to one of the
 * PAY_TYPE constants, and compareTo orders methods by the server order value. wallet builds the
 * wallet entry without any JSON.
 */
package ru.evtetra.mobile.objects;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayType implements Serializable, Comparable<PayType> {

    public static final String TAG = PayType.class.getSimpleName();

    public static final int PAY_TYPE_WALLET = 0;
    public static final int PAY_TYPE_CREDIT_CARD = 1;
    public static final int PAY_TYPE_PHONE = 6;
    public static final int PAY_TYPE_QIWI = 2;
    public static final int PAY_TYPE_YANDEX = 4;
    public static final int PAY_TYPE_WEBMONEY = 3;
    public static final int PAY_TYPE_PROMO = 5;
    public static final int PAY_TYPE_ALPHA = 7;

    private static final String CMS_PREFIX = "cms_";
    private static final String IOS_PREFIX = "ios_";

    private static final String JSON_ORDER = "order";
    private static final String JSON_AVAILABLE = "active";
    private static final String JSON_NAME = "name_ru";
    private static final String JSON_URL = "url";
    private static final String JSON_LOGO = "logo_ru";

    private int mOrder;
    private boolean mIsActive;
    private String mName;
    private String mUrl;
    private String mLogo;

    /**
     * Only the active flag and the url are set, so getTag returns PAY_TYPE_WALLET, name and logo
     * stay null and order is 0.
     */
    public static PayType wallet() {
        final PayType paytype = new PayType();
        paytype.mIsActive = true;
        paytype.mUrl = "wallet";
        return paytype;
    }

    /**
     * Any url key not listed gives -1.
     */
    public int getTag() {
        return mUrl.equals("wallet") ? PAY_TYPE_WALLET : mUrl.equals("chronopay:card") ? PAY_TYPE_CREDIT_CARD :
                mUrl.equals("phone") ? PAY_TYPE_PHONE : mUrl.equals("chronopay:qiwi") ? PAY_TYPE_QIWI : mUrl.equals("yandex_money") ? PAY_TYPE_YANDEX :
                        mUrl.equals("chronopay:webmoney") ? PAY_TYPE_WEBMONEY : mUrl.equals("promo") ? PAY_TYPE_PROMO : mUrl.equals("alfa") ? PAY_TYPE_ALPHA : -1;
    }

    /**
     * Writes into this instance and returns it, or returns null on a missing key or a wrong type.
     * Fields set before the failure stay on this instance. The method is active only when the
     * value is exactly 1.
     */
    public PayType parse(JSONObject json) {
        PayType paytype = this;
        try {
            paytype.mOrder = json.getInt(JSON_ORDER);
            paytype.mIsActive = json.getInt(JSON_AVAILABLE) == 1;
            paytype.mName = json.getString(JSON_NAME);
            paytype.mUrl = json.getString(JSON_URL);
            paytype.mLogo = convertLogo(json.getString(JSON_LOGO));
        } catch (JSONException e) {
            paytype = null;
        }
        return paytype;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getOrder() {
        return mOrder;
    }

    public String getLogo() {
        return mLogo;
    }

    @Override
    public int compareTo(PayType another) {
        // Sorts ascending by order, so 2 against 5 gives -3; any instance ranks after null.
        return another != null ? mOrder - another.mOrder : 1;
    }

    /**
     * Swaps the ios_ prefix for cms_, so "ios_card" becomes "cms_card"; other values pass through
     * unchanged.
     */
    private String convertLogo(String logoUrl) {
        if (logoUrl != null) {

            if (logoUrl.startsWith(IOS_PREFIX)) {
                return CMS_PREFIX + logoUrl.substring(IOS_PREFIX.length());
            }
        }
        return logoUrl;
    }
}
