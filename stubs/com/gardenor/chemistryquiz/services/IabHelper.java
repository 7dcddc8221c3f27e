// Stand-in for the in-app billing helper: no store exists here. Setup succeeds, the inventory
// holds no prices, and every purchase answers unpaid unless a test's own call has set the
// stand-in paid. See README.
package com.gardenor.chemistryquiz.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class IabHelper {
    private static boolean paidForTest = false;
    private boolean disposed = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Only a test calls this: it makes later purchases answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(!disposed));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(!disposed), new Inventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        boolean paid = paidForTest && !disposed;
        listener.onIabPurchaseFinished(new IabResult(paid), paid ? new Purchase(sku) : null);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, new IabResult(!disposed));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }
}
