package gps.compass;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the tests need it: a phone with both compass sensors, location allowed and GPS
 * on, the first-run setup done, the main screen resumed and focused.
 */
final class TestApp {

    static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Adds the accelerometer and magnetometer, which activities look up when they are created. */
    static void addSensors() {
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** A phone with both sensors and location allowed (GPS is on by default). */
    static void preparePhone() {
        // The GPS bearing smoothing keeps its reference fix in static fields
        ReflectionHelpers.setStaticField(CompassActivity2.class, "lastLocation", null);
        ReflectionHelpers.setStaticField(CompassActivity2.class, "lastBearing", 0.0);
        addSensors();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static ActivityController<MainActivity> startMain() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("initialSetup", true).commit();
        preparePhone();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.windowFocusChanged(true);
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Location fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * Delivers a fix through the activity's location manager, as the GPS does (the activity's context
     * comes from LocaleHelper and has a location manager of its own).
     */
    static void feed(Activity activity, Location location) {
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    static void sense(int sensorType, float... values) {
        Sensor sensor = sensorManager().getDefaultSensor(sensorType);
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    static void tab(MainActivity activity, int itemId) {
        activity.navigationView.setSelectedItemId(itemId);
        idle();
    }
}
