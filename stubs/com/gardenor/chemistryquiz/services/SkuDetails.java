// Part of the billing stand-in (see IabHelper and README): a product's store listing. No store
// answers here, so no listing is ever made.
package com.gardenor.chemistryquiz.services;

public class SkuDetails {
    private String price;

    public String getPrice() {
        return price;
    }
}
