/*
 * Reads the magnetometer and accelerometer through one shared listener and turns them into a
 * compass heading and a field strength, as a base Activity for others to build on. onCreate looks
 * up the sensors, onResume registers the listener for each sensor found and records network state,
 * and onPause unregisters it, so readings arrive only while the Activity is in the foreground.
 * Each event smooths its own sensor's vector with LowPassFilter. Once both vectors allow a
 * rotation matrix, the listener derives an azimuth in degrees, shifts it by offset and stores the
 * field magnitude.
 */
package gps.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * Base Activity that manages the magnetometer and accelerometer sensors and
 * provides utility helpers used across the app.
 */
public class CompassActivity extends AppCompatActivity {

    protected SensorManager sensorManager;
    protected Sensor accelerometer;
    protected Sensor magnetometer;
    /**
     * When true, offset is added to each new azimuth before it is wrapped back into range.
     */
    protected boolean useOffset = true;

    // Cached low-pass filtered sensor values
    private float[] filtered = new float[3];

    /**
     * Degrees added to the azimuth while useOffset is true; the int cast drops the fraction, e.g.
     * 12.7 becomes 12.
     */
    public double offset = 0;
    /**
     * Once set, onSensorChanged ignores every event.
     */
    public boolean disabled = false;
    public boolean hasMagnetometer;
    public boolean hasAccelerometer;
    /**
     * Length of the smoothed magnetic field vector at the last heading change, in the sensor's
     * units (microtesla on Android).
     */
    public double magnitude;
    public boolean online = false;

    /**
     * Receives accuracy changes forwarded by the sensor listener and returns the value unchanged.
     */
    public int accuracyChanged(int accuracy) {
        return accuracy;
    }

    /**
     * @return true if there is an active network connection
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, so that case counts as
        // offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        assert sensorManager != null;

        // On devices without a magnetic field sensor, both sensor fields stay null and both
        // has-flags stay false, so onResume registers nothing and onSensorChanged does no work.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            hasMagnetometer = magnetometer != null;
            hasAccelerometer = accelerometer != null;
            if (!hasMagnetometer) {
                disabled = true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (accelerometer != null || magnetometer != null) {
            try {
                // One call detaches the listener from both sensors, since they share it.
                sensorManager.unregisterListener(sensorListener);
            } catch (Exception e) {
                Log.d("Error:", "Unable to unregister magnetometer");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Network state is refreshed on each resume, not watched continuously.
        online = isNetworkAvailable();

        if (magnetometer != null) {
            try {
                sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_GAME);
            } catch (Exception e) {
                Log.d("Error:", "Unable to register magnetometer");
                // Returning here also skips the accelerometer, so no listener is registered at
                // all.
                return;
            }
        }

        if (accelerometer != null) {
            try {
                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            } catch (Exception e) {
                Log.d("Error:", "Unable to register accelerometer");
            }
        }
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        // Smoothed vectors kept across events; each event updates only the one for its sensor, and
        // the other keeps its last value.
        private float[] gravity = new float[3];
        private float[] geomagnetic = new float[3];
        private int azimuth;
        private int lastAzimuth = 0;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            accuracyChanged(accuracy);
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (disabled) {
                return;
            }
            if (hasMagnetometer) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // filter blends the new reading into gravity in place with weight 0.04 and
                    // returns that same array, e.g. a stored 0 and a reading of 10 give 0.4.
                    filtered = LowPassFilter.filter(event.values.clone(), gravity);
                    gravity[0] = filtered[0];
                    gravity[1] = filtered[1];
                    gravity[2] = filtered[2];
                } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    filtered = LowPassFilter.filter(event.values.clone(), geomagnetic);
                    geomagnetic[0] = filtered[0];
                    geomagnetic[1] = filtered[1];
                    geomagnetic[2] = filtered[2];
                }

                float[] R = new float[9];
                float[] I = new float[9];
                // getRotationMatrix returns false when the vectors cannot give a matrix, such as
                // while gravity is still all zeros before the first accelerometer event.
                if (SensorManager.getRotationMatrix(R, I, gravity, geomagnetic)) {
                    float[] orientation = new float[3];
                    SensorManager.getOrientation(R, orientation);

                    // orientation[0] is in radians from -π to π; after rounding to degrees, adding
                    // 360 and taking the remainder maps it to 0..359, e.g. -90 becomes 270.
                    azimuth = (int) Math.round(Math.toDegrees(orientation[0]));
                    azimuth = (azimuth + 360) % 360;

                    if (azimuth != lastAzimuth) {

                        if (useOffset) {
                            // After the offset, the two checks below wrap by one turn, e.g. 350
                            // plus 20 gives 370 and then 10, and 10 minus 30 gives -20 and then
                            // 340.
                            azimuth = azimuth + (int) offset;
                        }

                        if (azimuth < 0) {
                            azimuth = azimuth + 360;
                        }

                        if (azimuth > 360) {
                            azimuth = azimuth - 360;
                        }

                        // Euclidean length of the smoothed field, e.g. (30, 0, 40) gives 50.
                        magnitude = Math.sqrt(
                                (double) (Math.abs(geomagnetic[0]) * Math.abs(geomagnetic[0]))
                                        + Math.abs(geomagnetic[1]) * Math.abs(geomagnetic[1])
                                        + Math.abs(geomagnetic[2]) * Math.abs(geomagnetic[2])
                        );

                        lastAzimuth = azimuth;
                    }
                }
            }
        }
    };
}
