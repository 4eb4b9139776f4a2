// Stands in for Google Play billing (not available here): the purchases the user owns.
package gps.compass.billing;

import java.util.List;

public class Inventory {

    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public boolean hasPurchase(String sku) {
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals(sku)) return true;
        }
        return false;
    }
}
