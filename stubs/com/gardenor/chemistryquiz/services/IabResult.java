// Part of the billing stand-in (see IabHelper and README): the outcome of a store call.
package com.gardenor.chemistryquiz.services;

public class IabResult {
    private final boolean success;

    IabResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
