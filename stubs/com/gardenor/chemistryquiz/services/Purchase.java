// Part of the billing stand-in (see IabHelper and README): a finished purchase of one product.
package com.gardenor.chemistryquiz.services;

public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
