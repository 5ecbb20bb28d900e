// Stand-in for Google Play services analytics (com.google.android.gms.analytics), which no registry serves.
package com.google.android.gms.analytics.ecommerce;

public class ProductAction {
    private final String action;
    private String transactionId;
    private String transactionAffiliation;
    private double transactionRevenue;

    public ProductAction(String action) {
        this.action = action;
    }

    public ProductAction setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    public ProductAction setTransactionAffiliation(String transactionAffiliation) {
        this.transactionAffiliation = transactionAffiliation;
        return this;
    }

    public ProductAction setTransactionRevenue(double transactionRevenue) {
        this.transactionRevenue = transactionRevenue;
        return this;
    }

    @Override
    public String toString() {
        return "action=" + action + ", transactionId=" + transactionId
                + ", affiliation=" + transactionAffiliation + ", revenue=" + transactionRevenue;
    }
}
