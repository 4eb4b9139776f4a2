/*
 * Drives the main screen under Robolectric to check tab navigation, the back button, settings, the
 * location permission and GPS prompts, how fixes are chosen, and the travel bearing. Most tests
 * start the screen through the TestApp helpers, feed it a location fix and switch
 * bottom-navigation tabs. They then read the shown fragment, views, toasts, dialogs and started
 * activities. The small static helpers below wrap those lookups so each test reads as a run of
 * user steps. The last two tests call the activity's fix-comparison and bearing methods directly
 * with hand-built Location objects.
 */
package gps.compass;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import gps.compass.points.PointListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationSettingsTest {

    /**
     * Default preferences of the application context; the permission test writes initialSetup here
     * so the flag is in place before the activity is built.
     */
    private static SharedPreferences activityPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The activity's own location manager: its context (see LocaleHelper) has its own instance. */
    private static LocationManager gps(MainActivity activity) {
        return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns whichever fragment sits in the main container, which is how the tests tell which tab
     * really opened.
     */
    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragments_container);
    }

    /**
     * Casts straight to TextView, so an id that names some other kind of view throws
     * ClassCastException.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the settings row whose title is the given string. */
    private static void clickRow(MainActivity activity, int title) {
        // Only rows the settings RecyclerView has laid out are its children, so a title scrolled
        // out of view is never found and the search ends in the AssertionError below.
        RecyclerView list = ((SettingsFragment) shown(activity)).getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without an android.R.id.title view are skipped by the null check, and
            // titles are compared as exact strings.
            TextView titleView = list.getChildAt(i).findViewById(android.R.id.title);
            if (titleView != null && titleView.getText().toString().equals(activity.getString(title))) {
                list.getChildAt(i).performClick();
                // Idling lets work posted by the click handler, such as a dialog or a relaunch,
                // run before the caller asserts.
                TestApp.idle();
                return;
            }
        }
        throw new AssertionError("no row " + activity.getString(title));
    }

    @Test
    public void locationTabsWaitForTheFirstFixAndBackReturnsToTheCompassThenExits() {
        MainActivity activity = TestApp.startMain().get();
        // Before any fix, each location-dependent tab leaves the compass in place and shows a
        // waiting toast, one per tap, which gives the count of three checked below.
        for (int tab : new int[]{R.id.navigation_info, R.id.navigation_map, R.id.navigation_list}) {
            TestApp.tab(activity, tab);
            assertTrue(shown(activity) instanceof CompassFragment);
        }
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.getting_location), ShadowToast.getTextOfLatestToast());
        // Settings does not depend on a fix, so it opens even without one.
        TestApp.tab(activity, R.id.navigation_settings);
        assertTrue(shown(activity) instanceof SettingsFragment);

        // Once a fix arrives, the same three tabs open their own fragments.
        TestApp.feed(activity, TestApp.fix(51.5, -0.12));
        TestApp.tab(activity, R.id.navigation_info);
        assertTrue(shown(activity) instanceof InfoFragment);
        TestApp.tab(activity, R.id.navigation_map);
        assertTrue(shown(activity) instanceof MapFragment);
        TestApp.tab(activity, R.id.navigation_list);
        assertTrue(shown(activity) instanceof PointListFragment);

        // Back from another tab returns to the compass first; on the compass the first back only
        // shows a hint toast and leaves the activity running, and the second back finishes it.
        activity.onBackPressed();
        TestApp.idle();
        assertTrue(shown(activity) instanceof CompassFragment);
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.back), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsOfferTheUpgradeSwitchUnitsAndRestartForThemeOrLanguage() {
        MainActivity activity = TestApp.startMain().get();
        Location fix = TestApp.fix(51.5, -0.12);
        // At 100 m the info tab shows 100 with the metric suffix; after switching to imperial it
        // shows 328 ft, since 100 / 0.3048 = 328.08.
        fix.setAltitude(100);
        TestApp.feed(activity, fix);
        TestApp.tab(activity, R.id.navigation_info);
        assertEquals("100" + activity.getString(R.string.metric_m), text(activity, R.id.info_altitude));

        TestApp.tab(activity, R.id.navigation_settings);
        // Under the test runner the purchase fails, so the upgrade row ends in a message dialog
        // reporting the failure, which the test dismisses before clicking the next row.
        clickRow(activity, R.string.premium_upgrade);
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) message.findViewById(android.R.id.message)).getText().toString()
                .contains("Purchase was not successful"));
        message.dismiss();
        // The imperial row switches units; the info tab is reopened so the altitude is drawn again
        // with the new suffix.
        clickRow(activity, R.string.imperial);
        TestApp.tab(activity, R.id.navigation_info);
        assertEquals("328" + activity.getString(R.string.metric_ft), text(activity, R.id.info_altitude));

        // The store's broadcast makes the app ask for the purchases again
        activity.premiumUnlocked = false;
        // premiumUnlocked is cleared first, so only a purchase query started by the broadcast can
        // set it back to true.
        activity.getApplicationContext().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        TestApp.idle();
        assertTrue(activity.premiumUnlocked);

        // A theme change restarts the app only once the first-run setup is done
        activity.preferences.edit().putBoolean("initialSetup", false).putString("theme", "LightTheme").commit();
        // With initialSetup false the theme write starts no activity; with it true the next write
        // relaunches MainActivity and finishes the current one.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.preferences.edit().putBoolean("initialSetup", true).putString("theme", "NightTheme").commit();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // A language change relaunches MainActivity the same way a theme change does.
        activity.preferences.edit().putString("language", "de").commit();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resumingAsksForLocationThenForGpsAndAFixReachesTheCompass() {
        // Both location permissions start denied, so the first setup asks for fine then coarse
        // location in one request.
        TestApp.preparePhone();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activityPrefs().edit().putBoolean("initialSetup", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.idle();
        MainActivity activity = controller.get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[1]);

        // After the grant, GPS is switched off on the activity's own location manager; a pause and
        // resume checks it again and brings up the Enable GPS dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(gps(activity)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        controller.pause().resume();
        TestApp.idle();
        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enable GPS?", shadowOf(gps).getMessage().toString());
        // Declining the dialog leaves GPS off and shows the no-GPS marker on the compass.
        gps.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compass_no_gps).getVisibility());

        // With GPS back on, a fix becomes currentLocation, the position line shows both formatted
        // coordinates separated by two spaces, and the marker is hidden.
        shadowOf(gps(activity)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller.pause().resume();
        TestApp.feed(activity, TestApp.fix(51.5, -0.12));
        assertEquals(51.5, activity.currentLocation.getLatitude(), 1e-9);
        assertEquals(activity.formatCoordinate(51.5, "lat") + "  " + activity.formatCoordinate(-0.12, "lon"),
                text(activity, R.id.compass_position));
        assertEquals(View.GONE, activity.findViewById(R.id.compass_no_gps).getVisibility());
    }

    /**
     * Builds a fix with only provider, time in milliseconds and accuracy in metres set, the three
     * inputs the comparison below varies.
     */
    private static Location at(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void aFixReplacesTheCurrentOneWhenNewerOrMoreAccurate() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        String gps = LocationManager.GPS_PROVIDER;
        String net = LocationManager.NETWORK_PROVIDER;
        // Reference fix is GPS at 100000 ms with 10 m accuracy. Any fix beats none; one 11 s newer
        // wins even at 500 m, and one 11 s older loses even at 1 m.
        Location current = at(gps, 100000, 10);
        assertTrue(activity.isBetterLocation(current, null));
        assertTrue(activity.isBetterLocation(at(gps, 111000, 500), current));
        assertFalse(activity.isBetterLocation(at(gps, 89000, 1), current));
        // Within a second either way, a more accurate fix wins whatever its provider, and a newer
        // fix of equal accuracy wins; an identical fix does not.
        assertTrue(activity.isBetterLocation(at(net, 99000, 5), current));
        assertTrue(activity.isBetterLocation(at(net, 101000, 10), current));
        assertFalse(activity.isBetterLocation(at(gps, 100000, 10), current));
        // A newer fix 140 m less accurate still wins from the same provider but not from another
        // one, and a fix 290 m less accurate loses even from the same provider.
        assertTrue(activity.isBetterLocation(at(gps, 101000, 150), current));
        assertFalse(activity.isBetterLocation(at(net, 101000, 150), current));
        assertFalse(activity.isBetterLocation(at(gps, 101000, 300), current));
    }

    /**
     * Builds a fix on the equator (latitude left at 0) at the given longitude, with 5 m accuracy
     * and the given speed and timestamp, so each move is measured along the equator.
     */
    private static Location moving(String provider, double lon, float speed, long nanos) {
        Location location = new Location(provider);
        location.setLongitude(lon);
        location.setSpeed(speed);
        location.setAccuracy(5);
        location.setElapsedRealtimeNanos(nanos);
        return location;
    }

    @Test
    public void travelBearingFollowsMovesBeyondTheFixAccuracy() {
        TestApp.preparePhone();
        String gps = LocationManager.GPS_PROVIDER;
        // smoothBearing keeps state between calls: it returns the last bearing it settled on,
        // starting from 0, and the first fix only becomes the reference point.
        assertEquals(0, CompassActivity2.smoothBearing(null), 0);
        assertEquals(0, CompassActivity2.smoothBearing(moving(gps, 0, 2, 1)), 0);
        // 0.00008 degrees at the equator is about 9 m, under 2.2 times the 5 m accuracy
        assertEquals(0, CompassActivity2.smoothBearing(moving(gps, 0.00008, 2, 2)), 0);
        // A move of 0.001 degrees east, about 111 m, clears the threshold, so the bearing turns to
        // 90 and this fix becomes the new reference; a null fix then repeats 90.
        assertEquals(90, CompassActivity2.smoothBearing(moving(gps, 0.001, 2, 3)), 1e-3);
        assertEquals(90, CompassActivity2.smoothBearing(null), 1e-3);
        // A network fix, a GPS fix at 0.4 m/s and, below, a fix older than the reference all leave
        // the bearing unchanged.
        assertEquals(90, CompassActivity2.smoothBearing(moving(LocationManager.NETWORK_PROVIDER, 0.01, 2, 4)), 1e-3);
        assertEquals(90, CompassActivity2.smoothBearing(moving(gps, 0.01, 0.4f, 4)), 1e-3);
        // Older than the reference fix: ignored although it lies far away
        assertEquals(90, CompassActivity2.smoothBearing(moving(gps, -0.01, 2, 2)), 1e-3);
        // Back at longitude 0 with a later timestamp, the move from the reference at 0.001 points
        // due west, giving 270.
        assertEquals(270, CompassActivity2.smoothBearing(moving(gps, 0, 2, 5)), 1e-3);
    }
}
