// Stands in for Google Play billing, which is not available here: setup succeeds, the inventory owns no
// purchase and every purchase flow ends unpaid. Answers come asynchronously on the main thread, like the store's.
package gps.compass.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor ignores its context and key. The query and purchase calls throw BillingException
 * until the callback posted by startSetup has run, so callers must wait for onIabSetupFinished and
 * not merely call startSetup first.
 */
public class BillingHelper {

    public interface SetupListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone = false;

    public BillingHelper(Context context, String base64Key) {
    }

    public void startSetup(final SetupListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> itemSkus, List<String> subsSkus,
                                    final InventoryListener listener) throws BillingException {
        if (!setupDone) throw new BillingException("Billing is not set up.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The store owns no purchase for this user
                listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."),
                        new Inventory(new ArrayList<Purchase>()));
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, final String sku, int requestCode, final PurchaseListener listener,
                                   String payload) throws BillingException {
        if (!setupDone) throw new BillingException("Billing is not set up.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(false,
                        "The store is not available, " + sku + " is not purchased."), null);
            }
        });
    }
}
