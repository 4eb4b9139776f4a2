// Stands in for Google Play billing (not available here): an owned purchase of one item.
package gps.compass.billing;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
