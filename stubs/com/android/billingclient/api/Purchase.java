// Stand-in for Play Billing's Purchase: a completed purchase of one or more products.
package com.android.billingclient.api;

import java.util.List;

/**
 * Play Billing builds a Purchase from purchase JSON and signature; this stub takes the fields
 * directly.
 */
public class Purchase {

    private final String purchaseToken;
    private final List<String> products;
    final String productType;
    boolean acknowledged;

    Purchase(String purchaseToken, List<String> products, String productType) {
        this.purchaseToken = purchaseToken;
        this.products = products;
        this.productType = productType;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
