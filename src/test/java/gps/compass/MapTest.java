/*
 * Robolectric tests of the map tab. The GoogleMap's delegate binder is an object that records the
 * map's state. The tests read its fields (camera, markers, circles, polylines, mapType, style,
 * view) by reflection and call its toScreen method. Each test starts from openMap and then drives
 * the tab's buttons, touches on the map view, marker taps, or an address search that goes through
 * the OneAddressGeocoder shadow.
 */
package gps.compass;

import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.os.IInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import gps.compass.points.PointRegistry;
import syrobex.DelayAutoCompleteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private MainActivity activity;
    /**
     * The object that records the map's state, set by openMap for each test.
     */
    private Object map;

    /** Two saved points 55 m north and south of the fix, the fix fed, the map tab open and ready. */
    private void openMap() {
        activity = TestApp.startMain().get();
        // 0.0005° of latitude is about 55 m, so Alpha lies north of the fix at (1, 10) and Bravo
        // lies south of it.
        activity.savePoint("Alpha", place(1.0005, 10), 1);
        activity.savePoint("Bravo", place(0.9995, 10), 2);
        TestApp.feed(activity, TestApp.fix(1, 10));
        TestApp.tab(activity, R.id.navigation_map);
        // Reaches mapFragment, then its map, then the map's delegate by reflection. The binder
        // behind that delegate is the object every state() call reads.
        Object googleMap = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mapFragment"), "map");
        map = ((IInterface) ReflectionHelpers.getField(googleMap, "delegate")).asBinder();
    }

    private static Location place(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    private <T> T state(String field) {
        // Unchecked: a field of the wrong type only fails where the caller assigns it.
        return ReflectionHelpers.getField(map, field);
    }

    private CameraPosition camera() {
        return state("camera");
    }

    private List<MarkerOptions> markers() {
        List<MarkerOptions> options = new ArrayList<>();
        // The order is the one the map keeps; the test below relies on index 0 being the position
        // arrow.
        for (Object marker : this.<List<?>>state("markers")) {
            options.add(ReflectionHelpers.getField(marker, "options"));
        }
        return options;
    }

    private MarkerOptions marker(String title) {
        for (MarkerOptions options : markers()) {
            // Calling equals on the wanted title means markers without a title, such as the arrow,
            // never throw. Returns null when no title matches.
            if (title.equals(ReflectionHelpers.getField(options, "title"))) {
                return options;
            }
        }
        return null;
    }

    private View mapView() {
        return state("view");
    }

    private void touch(int action, double x, double y) {
        long now = SystemClock.uptimeMillis();
        // A single event whose down time equals its event time, sent straight to the map view. The
        // idle lets any posted handling run.
        mapView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, (float) x, (float) y, 0));
        TestApp.idle();
    }

    private void tap(double x, double y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestApp.idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mapShowsPointsAndPositionAndItsControlsWork() {
        openMap();
        // Three markers: the position arrow plus Alpha and Bravo.
        assertEquals(3, markers().size());
        assertNotNull(marker("Alpha"));
        assertNotNull(marker("Bravo"));
        MarkerOptions arrow = markers().get(0);
        // The arrow sits at the fix's latitude and has a z-index of 570.
        assertEquals(570f, arrow.getZIndex(), 0);
        assertEquals(1.0, arrow.getPosition().latitude, 1e-9);
        List<?> circles = state("circles");
        assertEquals(1, circles.size());
        assertEquals(5.0, (double) ReflectionHelpers.getField(ReflectionHelpers.getField(circles.get(0), "options"), "radius"), 0);
        assertNotNull(state("style"));
        assertEquals(1.0, camera().target.latitude, 1e-9);
        assertEquals(17f, camera().zoom, 0);

        String[] labels = {activity.getString(R.string.terrain), activity.getString(R.string.satellite),
                activity.getString(R.string.hybrid), activity.getString(R.string.normal)};
        // These are the GoogleMap type numbers for terrain, satellite, hybrid and normal. After
        // each click, the label, the stored selectedMap preference and the map all show the newly
        // chosen type.
        int[] types = {3, 2, 4, 1};
        for (int i = 0; i < types.length; i++) {
            click(R.id.rotateMapsBtn);
            assertEquals(labels[i], text(R.id.rotateMapsBtn));
            assertEquals(types[i], activity.preferences.getInt("selectedMap", 0));
            assertEquals(types[i], (int) state("mapType"));
        }

        // A drag of 100 px north moves the camera about 119 m from the fix
        touch(MotionEvent.ACTION_DOWN, 160, 100);
        touch(MotionEvent.ACTION_MOVE, 160, 150);
        touch(MotionEvent.ACTION_MOVE, 160, 200);
        touch(MotionEvent.ACTION_UP, 160, 200);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.measureTv).getVisibility());
        // Here the measure text shows the roughly 119 m as 0.12km, in km to two decimals.
        assertEquals("Distance: 0.12km", text(R.id.measureTv));

        LatLng centre = camera().target;
        click(R.id.saveFromMapBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The save dialog fills in the camera centre, with latitude rounded to five decimals. The
        // longitude stays at 10 because the drag was vertical.
        assertEquals(Math.round(centre.latitude * 100000) / 100000.0,
                Double.parseDouble(((EditText) dialog.findViewById(R.id.point_lat)).getText().toString()), 1e-9);
        assertEquals(10.0, Double.parseDouble(((EditText) dialog.findViewById(R.id.point_lng)).getText().toString()), 1e-9);
        dialog.dismiss();

        // The drag turned auto-centre off, so the button turns it back on and the camera returns
        click(R.id.autoCenterButton);
        assertTrue(activity.preferences.getBoolean("mapAutocenter", false));
        // Turning auto-centre back on hides the measure text and moves the camera back to the
        // fix's latitude.
        assertEquals(View.GONE, activity.findViewById(R.id.measureTv).getVisibility());
        assertEquals(1.0, camera().target.latitude, 1e-9);
        click(R.id.enableMapRotate);
        assertTrue(activity.preferences.getBoolean("mapRotate", false));

        TestApp.tab(activity, R.id.navigation_compass);
        // Leaving the map tab stores its zoom, 17, in the preferences.
        assertEquals(17f, activity.preferences.getFloat("zoom", 0), 0);
    }

    @Test
    public void tappingTheArrowSelectsNothingAndAPointsMarkerSelectsThatPoint() {
        openMap();
        // After openMap the camera is centred on the fix, so the view's centre is where the arrow
        // is. A tap there must select nothing and draw no line.
        tap(mapView().getWidth() / 2.0, mapView().getHeight() / 2.0);
        assertNull(activity.selectedPoint);
        assertTrue(this.<List<?>>state("polylines").isEmpty());

        for (String name : new String[] {"Alpha", "Bravo"}) {
            LatLng position = marker(name).getPosition();
            // toScreen turns the marker's position into pixels in the map view, so the tap lands
            // on that marker.
            double[] screen = ReflectionHelpers.callInstanceMethod(map, "toScreen", ClassParameter.from(LatLng.class, position));
            tap(screen[0], screen[1]);
            assertEquals(name, activity.selectedPoint.name);
            List<?> polylines = state("polylines");
            // Selecting Bravo after Alpha still leaves one polyline, drawn from the fix at
            // latitude 1.0 to the chosen marker.
            assertEquals(1, polylines.size());
            List<LatLng> line = ReflectionHelpers.getField(
                    ReflectionHelpers.getField(polylines.get(0), "options"), "points");
            assertEquals(1.0, line.get(0).latitude, 1e-9);
            assertEquals(position.latitude, line.get(1).latitude, 1e-9);
        }
    }

    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, name);
            address.setAddressLine(1, "London");
            address.setLatitude(51.5);
            address.setLongitude(-0.12);
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = {OneAddressGeocoder.class})
    public void searchingAnAddressMarksItAndMovesTheCameraThere() {
        openMap();
        click(R.id.toggleSearchBtn);
        DelayAutoCompleteTextView search = activity.findViewById(R.id.geo_autocomplete);
        search.setText("Big Ben");
        // 600 ms of looper time lets the field's delayed filtering run before its adapter is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestApp.idle();
        assertEquals(1, search.getAdapter().getCount());
        // The text the field inserts for a chosen result
        assertEquals("Big Ben, London", ((Filterable) search.getAdapter()).getFilter().convertResultToString(search.getAdapter().getItem(0)));
        search.showDropDown();
        TestApp.idle();
        ((ListPopupWindow) ReflectionHelpers.getField(search, "mPopup")).performItemClick(0);
        TestApp.idle();

        // The chosen address gets a marker titled with its joined lines. The camera moves there at
        // zoom 16, and the search layout is hidden.
        assertNotNull(marker("Big Ben, London"));
        assertEquals(51.5, camera().target.latitude, 1e-9);
        assertEquals(16f, camera().zoom, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.geo_autocomplete_layout).getVisibility());
    }
}
