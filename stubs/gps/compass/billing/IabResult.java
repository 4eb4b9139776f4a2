// Stands in for Google Play billing (not available here): the outcome of a billing call.
package gps.compass.billing;

public class IabResult {

    private final boolean success;
    private final String message;

    public IabResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IabResult: " + (success ? "success" : "failure") + ", " + message;
    }
}
