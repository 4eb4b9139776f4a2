/*
 * Receives broadcasts and reacts only to the store's purchases-updated action, which it turns into
 * a fresh purchase query through the listener given at construction; every other action is
 * ignored.
 */
package gps.compass.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Turns the store's purchases-updated broadcast into a new query of the purchases.
public class PurchaseReceiver extends BroadcastReceiver {

    public interface PurchaseUpdateListener {
        void queryPurchases();
    }

    private final PurchaseUpdateListener listener;

    public PurchaseReceiver(PurchaseUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With the constant on the left, a broadcast with no action just fails the match instead
        // of throwing.
        if ("com.android.vending.billing.PURCHASES_UPDATED".equals(intent.getAction())) {
            listener.queryPurchases();
        }
    }
}
