/*
 * Turns accelerometer and magnetometer readings into a compass heading, corrected by magnetic
 * declination, and receives location fixes from the GPS and network providers. Subclasses receive
 * results through empty hooks: onHeadingChanged, onSensorValues, onLocationChanged and
 * onGpsDeclined. onCreate looks up the sensors and the location service, onResume registers the
 * sensor listener and requests location updates, and onPause removes both, so onCreate must run
 * first. toggleSensors pauses and resumes the sensor feed. smoothBearing derives a travel bearing
 * from successive GPS fixes and keeps its state in static fields.
 */
package gps.compass;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;

public class CompassActivity2 extends AppCompatActivity implements LocationListener {
    /**
     * Assigned only in onCreate; onPause and onResume use it without a null check.
     */
    private LocationManager locationManager;
    protected SensorManager sensorManager;
    protected Sensor magnetometer;
    protected Sensor accelerometer;
    /**
     * Stays false unless a magnetic field sensor exists, and the sensor listener ignores every
     * event while it is false.
     */
    public boolean hasMagnetometer;
    public boolean hasAccelerometer;
    private AlertDialog.Builder dialogBuilder;
    Location lastFix;
    private DialogInterface gpsDialog;
    /**
     * Euclidean length of the filtered magnetic vector, which Android reports in microtesla;
     * toggleSensors sets it to 0 when sensors pause.
     */
    public double fieldMagnitude;
    protected boolean useDeclination = true;
    /**
     * Static, so the anchor fix and last bearing are shared by all instances and survive the
     * activity being recreated.
     */
    private static Location lastLocation = null;
    private static double lastBearing = 0;
    /**
     * Holds the latest filter output for whichever sensor fired last, before it is copied into
     * that sensor's own array.
     */
    private float[] smoothedValues = new float[3];
    /**
     * Added to the magnetic azimuth after truncation to int, so 4.7 adds 4 and -3.9 adds -3.
     */
    public double declination = 0.0;
    public boolean sensorsPaused = false;
    public boolean networkAvailable = false;
    public boolean gpsDisabled = false;
    /**
     * Null-tolerant equality: two nulls count as equal, and a null never equals a non-null.
     */
    private boolean stringsEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
    /**
     * Keeps the last bearing unless a GPS fix moving at 1.5 km/h or more lies farther from the
     * anchor fix than accuracy times the multiplier. Example: accuracy 8 m at 2 m/s (7.2 km/h)
     * gives a multiplier of 2.2, so the threshold is 17.6 m; at 10 m/s (36 km/h) the multiplier is
     * 1.5 and the threshold is 12 m.
     */
    public static double smoothBearing(Location location) {
        double bearing = lastBearing;
        if(location == null || !location.getProvider().equals(LocationManager.GPS_PROVIDER)) return bearing;
        // getSpeed is in m/s, and 3.6 converts it to km/h, so the cut-off is about 0.42 m/s.
        double speedKmh = location.getSpeed() * 3.6;
        if (speedKmh < 1.5) {
            return bearing;
        }
        // The first moving fix becomes the anchor; its distance to itself is 0, so this call
        // returns the old bearing.
        if (lastLocation == null) {
            lastLocation = location;
        }
        // A fix that is older by elapsed realtime than the anchor is ignored.
        if (location.getElapsedRealtimeNanos() < lastLocation.getElapsedRealtimeNanos()) {
            return lastBearing;
        }
        float distance = location.distanceTo(lastLocation);
        double multiplier = (location.getAccuracy() > 12 || location.getSpeed() * 3.6 > 30) ? 1.5 : 2.2;
        // The anchor only advances when the threshold is crossed, so each bearing is measured over
        // at least that baseline, not from one jittery fix to the next.
        if (distance > location.getAccuracy()*multiplier) {
            bearing = lastLocation.bearingTo(location);
            // bearingTo gives -180..180; both the stored and the returned bearing are wrapped into
            // 0..360.
            lastLocation = location;
            if (bearing < 0.0) {
                bearing += 360.0;
            }
            if (bearing > 360.0) {
                bearing -= 360.0;
            }
            lastBearing = bearing;
        }
        return bearing;
    }
    /**
     * Keeps the filtered accelerometer and magnetometer vectors in separate arrays, both starting
     * at zero, and rebuilds the orientation on every event using the latest values of both.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        private float[] accelValues = new float[3];
        private float[] magValues = new float[3];
        private float accelY;
        private float accelX;
        // Heading last passed to onHeadingChanged; a new heading is sent only when the computed
        // azimuth differs from it.
        private int lastAzimuth = 0;
        private int azimuth;
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // accuracyValue returns its argument unchanged and the result is not used here;
            // subclasses can override it to react to accuracy changes.
            accuracyValue(accuracy);
        }
        @Override
        public void onSensorChanged(SensorEvent event) {

            if(sensorsPaused){
                return;
            }
            if(hasMagnetometer){
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // The filtered result is copied back into accelValues element by element, and
                    // that array is passed to the filter again on the next accelerometer event.
                    smoothedValues = LowPassFilter.filter(event.values.clone(), accelValues);
                    accelValues[0] = smoothedValues[0];
                    accelValues[1] = smoothedValues[1];
                    accelValues[2] = smoothedValues[2];
                    accelX = accelValues[0];
                    accelY = accelValues[1];
                    // Gives subclasses the filtered x and y acceleration, for example to show
                    // tilt.
                    onSensorValues(accelX, accelY);
                } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    smoothedValues = LowPassFilter.filter(event.values.clone(), magValues);
                    magValues[0] = smoothedValues[0];
                    magValues[1] = smoothedValues[1];
                    magValues[2] = smoothedValues[2];
                }
                float[] R = new float[9];
                float[] I = new float[9];
                // When getRotationMatrix reports failure, this event produces no heading.
                if (SensorManager.getRotationMatrix(R, I, accelValues, magValues)) {
                    float[] orientation = new float[3];
                    SensorManager.getOrientation(R, orientation);
                    // orientation[0] is the azimuth in radians from -pi to pi; after rounding to
                    // degrees, adding 360 and taking mod 360, -90 becomes 270 and 180 stays 180.
                    azimuth = (int) Math.round(Math.toDegrees(orientation[0]));
                    azimuth = (azimuth + 360) % 360;
                    if(azimuth != lastAzimuth){
                        // Wraps again after the declination is added: raw 350 with 15 gives 365,
                        // which becomes 5; raw 3 with -10 gives -7, which becomes 353.
                        if(useDeclination) azimuth+=(int) declination;
                        if(azimuth < 0) azimuth+=360;
                        if(azimuth >= 360) azimuth-=360;
                        fieldMagnitude = Math.sqrt((double)(Math.abs(magValues[0])*Math.abs(magValues[0])) + Math.abs(magValues[1])*Math.abs(magValues[1]) + Math.abs(magValues[2])*Math.abs(magValues[2]));
                        onHeadingChanged(azimuth, fieldMagnitude);
                        lastAzimuth = azimuth;
                    }
                }
            }
        }
    };

    /**
     * Empty hook, called with filtered acceleration on each accelerometer event and with (0, 0)
     * when sensors pause.
     */
    protected void onSensorValues(float x, float y) {

    }

    /**
     * Empty hook that receives the heading in degrees from 0 to 359 and the field magnitude.
     */
    protected void onHeadingChanged(int heading, double magnitude) {

    }
    /**
     * Builds and shows a new dialog on each call. Ok opens the location settings and keeps the
     * dialog so that onResume can cancel it once GPS is on. Cancel, or releasing Back, calls
     * onGpsDeclined and sets gpsDisabled. Any exception is swallowed, so the method never throws.
     */
    public void showEnableGpsDialog(final Activity activity) {
        try {
            dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setMessage("Enable GPS?")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            gpsDialog = dialog;
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            onGpsDeclined();
                            gpsDisabled = true;
                            dialog.dismiss();
                        }
                    });
            dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        onGpsDeclined();
                        gpsDisabled = true;
                        dialog.dismiss();
                    }
                    // Returning false leaves the dialog's normal key handling in place after the
                    // Back handling above.
                    return false;
                }
            });
            dialogBuilder.create().show();
        }catch(Exception ignored){

        }
    }
    /**
     * Uses a ten-second window. A fix 15 s newer always wins. A fix 5 s newer with accuracy 30 m
     * against 20 m wins only if it comes from the same provider, and one more than 200 m worse
     * loses.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {
        final int TEN_SECONDS = 1000 * 10;
        if (currentBestLocation == null) {
            return true;
        }
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TEN_SECONDS;
        boolean isSignificantlyOlder = timeDelta < -TEN_SECONDS;
        boolean isNewer = timeDelta > 0;
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }
        // Truncation to int means 20.6 m against 20.2 m gives 0, so neither fix counts as more or
        // less accurate.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isFromSameProvider = stringsEqual(location.getProvider(),
                currentBestLocation.getProvider());
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }
    public int accuracyValue(int accuracy){
        return accuracy;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        assert sensorManager != null;
        // The sensors are looked up only when a magnetic field sensor exists; otherwise both stay
        // null and onResume registers nothing.
        if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            hasMagnetometer = magnetometer != null;
            hasAccelerometer = accelerometer != null;
            if(!hasMagnetometer) sensorsPaused = true;
        }
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }
    public void onLocationChanged(Location location) {

    }
    @Override
    protected void onPause() {
        super.onPause();
        // unregisterListener with only the listener removes it from every sensor it was registered
        // for.
        if(accelerometer != null || magnetometer != null){
                try{
                    sensorManager.unregisterListener(sensorListener);
                }catch(Exception ignored){
                    Log.d("Error:","Unable to unregister magnetometer");
                }
            }
        // Removes both location subscriptions, even if onResume returned before requesting them.
        locationManager.removeUpdates(this);
    }
    public void onProviderDisabled(String provider) {
        gpsDisabled = true;
    }
    public void onProviderEnabled(String provider) {
        gpsDisabled = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Network state is sampled only once per resume.
        networkAvailable = isNetworkConnected();
        if (magnetometer != null) {
            try {
                sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_GAME);
            }catch(Exception ignored){
                Log.d("Error:","Unable to register magnetometer");
                // If registering the magnetometer throws, the rest of onResume is skipped,
                // including location setup.
                return;
            }
        }
        if (accelerometer != null) {
            try{
                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            }catch(Exception ignored){
                Log.d("Error:","Unable to register accelerometer");
            }
        }
        // Asks for both permissions if either one is missing, and skips location setup for this
        // resume.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED ) || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    1);
            return;
        }else{
            // While GPS is off, the dialog is shown and no updates are requested; once it is on,
            // any dialog kept from Ok is cancelled.
            if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                showEnableGpsDialog(this);
                return;
            }else {
                if (gpsDialog != null) {
                    gpsDialog.cancel();
                }
            }
        }
        // GPS updates come at most every 1000 ms or 5 m, network updates every 2000 ms or 10 m,
        // and both are delivered to onLocationChanged.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5.0f, this);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 10.0f, this);
        // The last known network fix is delivered before the GPS one, so a cached GPS fix, if
        // present, arrives last.
        if(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null){
            onLocationChanged(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        }
        if(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) != null){
            onLocationChanged(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        }
        // gpsDisabled is cleared here only once the location updates have been requested.
        gpsDisabled = false;
    }
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
    public void onGpsDeclined(){

    }
    /**
     * Flips sensorsPaused. On resume it registers both sensors again; on pause it reports zero
     * tilt and a zero magnitude, then unregisters the listener.
     */
    public void toggleSensors(){
        sensorsPaused = !sensorsPaused;
        if(!sensorsPaused){
            if(magnetometer != null){
                try {
                    sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_GAME);
                }catch(Exception ignored){
                    Log.d("Error:","Unable to register magnetometer");
                    return;
                }
            }
            if(accelerometer != null){
                try {
                    sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
                }catch(Exception ignored){
                    Log.d("Error:","Unable to register accelerometer");
                }
            }
        }
        else{
            onSensorValues(0,0);
            fieldMagnitude = 0.0;
            // Reports the GPS bearing as the heading with a zero magnitude when sensors pause.
            onHeadingChanged(gpsBearing, fieldMagnitude);
            if(accelerometer != null || magnetometer != null){
                try{
                    sensorManager.unregisterListener(sensorListener);
                }catch(Exception ignored){
                    Log.d("Error:","Unable to unregister magnetometer");
                }
            }
        }
    }
    /**
     * Defaults to 0 and is written nowhere in this class; toggleSensors reports it as the heading.
     */
    public int gpsBearing = 0;
    /**
     * Returns false when there is no active network, and true when the active network is connected
     * or connecting.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }
        return ni.isConnectedOrConnecting();
    }
}
