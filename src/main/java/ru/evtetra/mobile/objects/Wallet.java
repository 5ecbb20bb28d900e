package ru.evtetra.mobile.objects;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import ru.evtetra.mobile.R;
import ru.evtetra.mobile.utils.NumberFormatter;

/**
 * Wallet balances, stored in kopecks, plus identification and oferta state.
 */
public class Wallet implements Serializable {

    public static final int IDENTSTATE_OFERTA_DECLINED = 1; //Заявка отклонена
    public static final int IDENTSTATE_OFERTA_PENDING  = 4; //Заявка на рассмотрении

    public static final int IDENTLEVEL_NOT_IDENTIFIED = 0; //Не идентифицирован
    public static final int IDENTLEVEL_PARTLY_IDENTIFIED = 5; //Упрощенная идентификация
    public static final int IDENTLEVEL_FULLY_IDENTIFIED = 10; //Полная идентификация

    /** Wallet ID */
    private String id;
    /** Amount of money in wallet */
    private long amount;
    /** Sub amount of money in wallet */
    private long subAmount;
    /** Safe amount of money in wallet */
    private long safeAmount;
    /** Identification level number */
    private int identificationLevel;
    /** Identification state number */
    private int identState;
    /** Has user accepted NKO Oferta */
    private boolean ofertaAccepted;

    /** Create wallet with predefined amounts*/
    public Wallet(long amount, long safeAmount) {
        // Every other field keeps its default: null id, zero levels and states, and no accepted
        // oferta.
        this.amount = amount;
        this.safeAmount = safeAmount;
    }

    private Wallet(){ }

    /** Parse status flag from JSON object */
    public static boolean parseStatusFromJSON(JSONObject jsonObject) throws JSONException {
        String status = jsonObject.getString("status");
        // True only for the exact text "ok". A missing status throws JSONException.
        return status.equals("ok") ? true : false;
    }

    /**
     * Returns null when id is absent, JSON null, or the text "null", "" or "0", so callers must
     * check for null. Optional fields that are absent keep 0 or false.
     */
    public static Wallet parseFromJSON(JSONObject jsonObject) throws JSONException {

        Wallet newWallet = new Wallet();

        if(!jsonObject.isNull("id")) {
            String id = jsonObject.getString("id");
            if(!id.equals("null") && !id.equals("") && !id.equals("0")) {
                newWallet.setId(id);
            } else {
                newWallet = null;
                return newWallet;
            }
        } else {
            newWallet = null;
            return newWallet;
        }
        if(!jsonObject.isNull("identLevel")){
        int identLevel = jsonObject.getInt("identLevel");
        newWallet.setIdentificationLevel(identLevel);
        }
        if(!jsonObject.isNull("amount")){
        long amount = jsonObject.getLong("amount");
        newWallet.setAmount(amount);}
        if(!jsonObject.isNull("safeAmount")){
        long safeAmount = jsonObject.getLong("safeAmount");
        newWallet.setSafeAmount(safeAmount);}
        if(!jsonObject.isNull("subAmount")){
        long subAmount = jsonObject.getLong("subAmount");
        newWallet.setSubAmount(subAmount);}
        if(!jsonObject.isNull("identState")){
        int myidentState = jsonObject.getInt("identState");
        newWallet.setIdentState(myidentState);}
        if(!jsonObject.isNull("ofertaAccepted")){
        boolean ofertaAccepted = jsonObject.getBoolean("ofertaAccepted");
        newWallet.setOfertaAccepted(ofertaAccepted);}

        return newWallet;
    }


    public Spanned getNKOStatus(Context context) {
        Spanned statusText = null;

        int identLevel = getIdentificationLevel();
        int identState = getIdentState();

        // The identification level takes priority. identState is read only for levels other than
        // 0, 5 and 10. The result is null when neither switch matches, for example level 3 with
        // state 2.
        switch (identLevel) {
            case Wallet.IDENTLEVEL_NOT_IDENTIFIED:
                // The not-identified and declined texts go through Html.fromHtml. The others are
                // shown as plain text.
                statusText =  Html.fromHtml(context.getResources().getString(R.string.Oferta_user_status_notidentified));
                break;
            case Wallet.IDENTLEVEL_PARTLY_IDENTIFIED:
                statusText =  new SpannedString(context.getResources().getString(R.string.Oferta_user_status_simplified));
                break;
            case Wallet.IDENTLEVEL_FULLY_IDENTIFIED:
                statusText =  new SpannedString(context.getResources().getString(R.string.Oferta_user_status_identified));
                break;
            default: {
                switch (identState) {
                    case Wallet.IDENTSTATE_OFERTA_DECLINED:
                        statusText =  Html.fromHtml(context.getResources().getString(R.string.Oferta_user_status_your_request_is_not_applied));
                        break;
                    case Wallet.IDENTSTATE_OFERTA_PENDING:
                        statusText =  new SpannedString(context.getResources().getString(R.string.Oferta_user_status_pending));
                        break;
                }
            }
        }
        return statusText;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    /**
     * Get amount of money as Long value
     *
     * @return Actual amount of money in wallet in kopecs
     */
    public long getAmount() {
        return amount;
    }
    /**
     * Get sub amount as Long value
     *
     * @return Actual subAmount of money in wallet in kopecs
     */
    public long getSubAmount() {
        return subAmount;
    }

    /**
     * Set wallet amount on Long value
     *
     * @param amount amount of money in kopecs
     */
    void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * Set wallet subAmount on Long value
     *
     * @param subAmount amount of money in kopecs
     */
    void setSubAmount(long subAmount) {
        this.subAmount = subAmount;
    }

    /**
     * Get amount as formatted string
     *
     * @return Amount of money in formatted string
     */
    public String getStringAmount() {
        // The kopeck part appears only when it is non-zero. Example: 12345 gives 123 and 45 in
        // "%,d.%02d", and 12300 gives just "%,d" with 123. 12305 pads to 05.
        long modulo = this.getAmount() % 100;
        return modulo > 0
               ? NumberFormatter.formatMoney("%,d.%02d", (this.getAmount() / 100), modulo)
               : NumberFormatter.formatMoney("%,d", (this.getAmount() / 100));
    }

    /**
     * Get subAmount as formatted string
     *
     * @return Sub amount of money in formatted string
     */
    public String getStringSubAmount() {
        long modulo = this.getSubAmount() % 100;
        return modulo > 0
               ? NumberFormatter.formatMoney("%,d.%02d", (this.getSubAmount() / 100), modulo)
               : NumberFormatter.formatMoney("%,d", (this.getSubAmount() / 100));
    }

    /**
     * Get safeAmount as String
     *
     * @return Safe amount of money in formatted string
     */
    public String getStringSaveAmount() {
        // Same format as the two methods above, but it reads the field directly.
        long modulo = this.safeAmount % 100;
        return modulo > 0
                ? NumberFormatter.formatMoney("%,d.%02d",  (this.safeAmount / 100), modulo)
                : NumberFormatter.formatMoney("%,d",  (this.safeAmount / 100));
    }

    /**
     * Set Oferta condition
     *
     * @param state Oferta condition
     */
    public void setOfertaAccepted(boolean state) {
        ofertaAccepted = state;
    }

    /**
     *
     * @return Oferta condition
     */
    public boolean  isOfertaAccepted() {  return ofertaAccepted; }

    /**
     *
     * @return Safe amount of the wallet
     */
    public long getSafeAmount() {
        return safeAmount;
    }

    /**
     * Set wallet safeAmount
     * @param safeAmount Safe amount of the wallet
     */
    void setSafeAmount(long safeAmount) {
        this.safeAmount = safeAmount;
    }

    /**
     *
     * @return Identification level of the wallet
     */
    public int getIdentificationLevel() {
        return identificationLevel;
    }

    /**
     * Set wallet identificationLevel
     * @param identificationLevel identification level
     */
    void setIdentificationLevel( int identificationLevel) {
        this.identificationLevel = identificationLevel;
    }

    /**
     *
     * @param identState Identification state of the wallet
     */
    public void setIdentState(int identState) {
        this.identState = identState;
    }

    /**
     *
     * @return identState Identification state of the wallet
     */
    public int getIdentState() {
        return this.identState;
    }

    /**
     *
     * @return whether the identification state is acceptable
     */
    public boolean isIdentInOkState() {
        boolean identStateOk;
        // States 2 to 5 are accepted, which includes PENDING (4). DECLINED (1) and every other
        // value are not.
        switch (getIdentState()) {
            case 2:
            case 3:
            case 4:
            case 5:
                identStateOk = true;
                break;
            default:
                identStateOk = false;
        }
        return identStateOk;
    }
}
