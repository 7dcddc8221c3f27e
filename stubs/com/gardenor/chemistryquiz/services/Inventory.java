// Part of the billing stand-in (see IabHelper and README): no store answers here, so the
// inventory holds no product details and every lookup gives null.
package com.gardenor.chemistryquiz.services;

public class Inventory {
    public SkuDetails getSkuDetails(String sku) {
        return null;
    }
}
