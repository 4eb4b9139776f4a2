package gps.compass;

/**
 * Simple low-pass filter for smoothing sensor values.
 */
public class LowPassFilter {
    // The smaller the ALPHA, the smoother but slower the output.
    static final float ALPHA = 0.04f;

    /**
     * Updates prev in place and returns that same array; input is only read. Example: prev 0,
     * input 100 gives 4 after one call.
     */
    public static float[] filter(float[] input, float[] prev) {
        if (input == null || prev == null) {
            throw new NullPointerException("input and prev float arrays must be non-NULL");
        }
        if (input.length != prev.length) {
            throw new IllegalArgumentException("input and prev must be the same length");
        }
        for (int i = 0; i < input.length; i++) {
            prev[i] = prev[i] + ALPHA * (input[i] - prev[i]);
        }
        return prev;
    }
}
