/*
 * Robolectric tests that drive MainActivity through TestApp helpers and check the results. Sensor
 * samples, accuracy reports and location fixes go in, and the test reads the heading, distance and
 * info texts, along with the compass view's overlay state, which it reaches by reflection. The
 * remaining tests call LowPassFilter, DmsFormatter, formatCoordinate and CoordinateFormatter
 * directly. The helpers that feed values end by idling the main looper, so posted work has run
 * before anything is asserted.
 */
package gps.compass;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import gps.compass.coords.CoordinateFormatter;
import gps.compass.coords.DmsFormatter;
import gps.compass.points.PointRegistry.Waypoint;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompassInfoTest {

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Holds the phone flat with magnetic north at (mx, my) until the low-pass filter settles. */
    private static void sense(float mx, float my) {
        // The phone lies flat, with gravity along +z, in a field of fixed vertical part -40 and
        // horizontal part (mx, my). If a filter closes 4% of the gap per sample, as LowPassFilter
        // does in the test below, 200 samples leave about 0.96^200 ≈ 0.03% of the starting gap.
        for (int i = 0; i < 200; i++) {
            TestApp.sense(Sensor.TYPE_ACCELEROMETER, 0, 0, 9.81f);
            TestApp.sense(Sensor.TYPE_MAGNETIC_FIELD, mx, my, -40);
        }
        TestApp.idle();
    }

    private static void accuracy(int level) {
        // Assumes the app's listener is the first one registered with the shadow SensorManager,
        // and calls its accuracy callback directly for the magnetic sensor.
        SensorEventListener listener = shadowOf(TestApp.sensorManager()).getListeners().get(0);
        listener.onAccuracyChanged(TestApp.sensorManager().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), level);
        TestApp.idle();
    }

    /** A sprite of the compass drawing (the stand-in keeps what it is told). */
    private static <T> T sprite(MainActivity activity, String overlay, String field) {
        // Two reflective reads: first the named overlay field of the compass view, then a field of
        // that overlay. The generic return is unchecked, so a wrong type only fails at the
        // caller's assignment.
        Object sprite = ReflectionHelpers.getField(activity.findViewById(R.id.compass_view), overlay);
        return ReflectionHelpers.getField(sprite, field);
    }

    private static boolean shown(MainActivity activity, String overlay) {
        // Unboxes the overlay's visible field; a null there would throw NullPointerException.
        return sprite(activity, overlay, "visible");
    }

    /** A GPS fix seconds after start, moving at 5 m/s. */
    private static Location moving(double lat, int seconds) {
        // Both clocks move by the same amount so that later fixes are newer by either clock. The
        // long literals keep the products from overflowing int: 3 s is already 3,000,000,000 ns,
        // above Integer.MAX_VALUE.
        Location fix = TestApp.fix(lat, -122.3);
        fix.setSpeed(5);
        fix.setTime(fix.getTime() + seconds * 1000L);
        fix.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + seconds * 1000000000L);
        return fix;
    }

    @Test
    public void compassFollowsSensorsAccuracyCarModeAndTarget() {
        MainActivity activity = TestApp.startMain().get();
        // The store stand-in answered: no purchase owned, so the upgrade is offered
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compass_upgrade).getVisibility());
        // Facing east: north lies to the phone's left
        sense(-30, 0);
        assertEquals("90\u00B0", text(activity, R.id.compass_heading));
        // 50 ms of looper time lets a frame apply the heading. The rose turns the opposite way to
        // the heading, so a heading of 90 gives 360 - 90 = 270.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(270f, (float) sprite(activity, "roseOverlay", "rotation"), 0f);
        // Drawn again, as when the renderer is set up after the size was given: the new overlays
        // take the old ones' place and turn on the next frame
        CompassViewGL compass = activity.findViewById(R.id.compass_view);
        compass.drawCompass(compass.compassSize, compass.compassYOffset);
        assertEquals(8, ((List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(compass, "overlayGroup"), "sprites")).size());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(270f, (float) sprite(activity, "roseOverlay", "rotation"), 0f);

        // CompassFragment counts any accuracy at or below LOW as calibrating. While calibrating,
        // the calibrate overlay replaces the level bubble; HIGH swaps them back.
        accuracy(SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        assertTrue(shown(activity, "calibrateOverlay"));
        assertTrue(!shown(activity, "levelBackOverlay") && !shown(activity, "levelCrossOverlay"));
        accuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        assertTrue(!shown(activity, "calibrateOverlay"));
        assertTrue(shown(activity, "levelBackOverlay") && shown(activity, "levelCrossOverlay"));

        // Seattle: about 15 degrees east, added to the magnetic heading from the first fix on
        TestApp.feed(activity, TestApp.fix(47.6, -122.3));
        assertTrue(activity.declination > 10);
        // The field points along +y, so the phone faces magnetic north and the shown heading is
        // just the declination, truncated by the int cast.
        sense(0, 30);
        assertEquals((int) activity.declination + "\u00B0", text(activity, R.id.compass_heading));

        // The car-mode switch calls toggleSensors, after which the heading follows the course
        // between fixes, not the sensors.
        activity.findViewById(R.id.compass_car_mode).performClick();
        TestApp.idle();
        assertTrue(activity.sensorsPaused);
        assertTrue(shown(activity, "gpsOverlay"));
        // Latitude drops from 47.6 to 47.599 and then to 47.598 at a fixed longitude, so the
        // course is due south, 180.
        TestApp.feed(activity, moving(47.599, 20));
        TestApp.feed(activity, moving(47.598, 40));
        assertEquals("180\u00B0", text(activity, R.id.compass_heading));
        // Westward, then stopped: the kept heading stays within 0..360
        Location west = moving(47.598, 50);
        // Location.bearingTo returns values from -180 to 180, so this westward move gives -90,
        // which must show as 270. The stopped fix after it, with speed 0, must not change the
        // heading.
        west.setLongitude(-122.301);
        TestApp.feed(activity, west);
        Location stopped = moving(47.598, 55);
        stopped.setLongitude(-122.3011);
        stopped.setSpeed(0);
        TestApp.feed(activity, stopped);
        assertEquals("270\u00B0", text(activity, R.id.compass_heading));

        // Before a target exists, the multi-arrow overlay is shown. Once a point is selected and a
        // fix arrives, the single arrow takes its place.
        assertTrue(shown(activity, "arrowsOverlay") && !shown(activity, "arrowOverlay"));
        activity.selectedPoint = new Waypoint(1, 0, "Target", "47.587", "-122.3", "0", "", "1");
        TestApp.feed(activity, moving(47.597, 60));
        assertTrue(!shown(activity, "arrowsOverlay") && shown(activity, "arrowOverlay"));
        // From 47.597 to 47.587 is 0.01° of latitude, about 1112 m. Since that is at least 1000 m,
        // formatDistance gives Math.round(111.2) / 100.0 = 1.11 km.
        assertEquals("1.11km away from you", text(activity, R.id.compass_distance));
    }

    @Test
    public void infoShowsTheFixInTheChosenUnitsAndTheCompassAccuracy() {
        MainActivity activity = TestApp.startMain().get();
        Location fix = TestApp.fix(38.8977, -77.0365);
        fix.setAltitude(100);
        fix.setSpeed(10);
        TestApp.feed(activity, fix);
        TestApp.tab(activity, R.id.navigation_info);
        // 0.8977° × 60 = 53.862', so 53'; then 0.862 × 60 = 51.72". For longitude, 0.0365 × 60 =
        // 2.19', so 2' and 11.4". The minus sign stays in front of the hemisphere letter.
        assertEquals("38\u00B053'51.72\"N", text(activity, R.id.info_lat));
        assertEquals("-77\u00B02'11.4\"W", text(activity, R.id.info_lon));
        assertEquals("18SUJ 23394 07396", text(activity, R.id.info_grid));
        assertEquals("100m", text(activity, R.id.info_altitude));
        // The speed is 10 m/s, and 10 × 3.6 = 36.0 km/h.
        assertEquals("36.0km/h", text(activity, R.id.info_speed));
        assertEquals("5m", text(activity, R.id.info_accuracy));

        // After the units preference changes, the texts switch at once, with no new fix.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("imperial", true).commit();
        TestApp.idle();
        // 100 m × 3.2808399 = 328.08, shown as 328 ft. 10 m/s × 2.23693629 = 22.37, shown as 22.4
        // mi/h. The 5 m accuracy becomes 16.4, shown as 16 ft.
        assertEquals("328ft", text(activity, R.id.info_altitude));
        assertEquals("22.4mi/h", text(activity, R.id.info_speed));
        assertEquals("16ft", text(activity, R.id.info_accuracy));

        // MEDIUM is level 2, which InfoFragment maps to the word "Medium".
        accuracy(SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM);
        assertEquals("Medium", text(activity, R.id.info_compass));
    }

    @Test
    public void lowPassFilterStepsPrevInPlaceAndRefusesBadInput() {
        // Each component moves 4% of the way toward the input: 0 + 0.04 × 100 = 4, and 50 + 0.04 ×
        // (0 - 50) = 48. The result is written into prev itself, and prev is also the array
        // returned.
        float[] prev = {0, 10, 50};
        assertSame(prev, LowPassFilter.filter(new float[]{100, 10, 0}, prev));
        assertArrayEquals(new float[]{4, 10, 48}, prev, 1e-5f);
        try {
            LowPassFilter.filter(null, prev);
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            LowPassFilter.filter(new float[2], prev);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void dmsGivesDegreesMinutesRoundedSecondsAndHemisphere() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // Take 12.3456789: 0.3456789 × 60 = 20.7407', so 20'; then 0.7407 × 60 = 44.444". For
        // 10.9999999, the seconds come to 59.9996, which rounds to 60 and carries through 59' into
        // 11°.
        String[][] cases = {
                {"12.3456789", "lat", "12\u00B020'44.444\"N"},
                {"-33.8568", "lat", "-33\u00B051'24.48\"S"},
                {"151.2153", "lon", "151\u00B012'55.08\"E"},
                {"-0.5", "lon", "0\u00B030'0.0\"W"},
                // Seconds that round to 60 carry into the minutes, and on into the degrees
                {"-122.3", "lon", "-122\u00B018'0.0\"W"},
                {"10.9999999", "lat", "11\u00B00'0.0\"N"},
        };
        for (String[] c : cases) {
            double degrees = Double.parseDouble(c[0]);
            assertEquals(c[2], DmsFormatter.toDms(degrees, c[1]));
            // The activity is only constructed, never set up, and its formatCoordinate must agree
            // with DmsFormatter for every case.
            assertEquals(c[2], activity.formatCoordinate(degrees, c[1]));
        }
    }

    @Test
    public void gridReferenceIsNotAvailableWhenTheConversionFails() {
        // A latitude of 95 lies outside -90..90, so no grid reference can be made and "N/A" is
        // shown.
        assertEquals("N/A", CoordinateFormatter.formatLatLon(95, 0));
    }
}
