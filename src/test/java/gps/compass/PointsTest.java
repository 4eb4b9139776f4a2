/*
 * Tests the saved-points features end to end under Robolectric. It covers the list tab with its
 * distances, search and selection, and the add, edit, delete and clear-all dialogs. It also covers
 * sharing, opening in an external navigation app, GPX export and import, and the Waypoint and
 * destinationPoint calculations. Points are seeded through savePoint, a fix at 10,20 is fed in and
 * the list tab is opened. Helpers then lay out the RecyclerView, click row buttons or popup-menu
 * items and pick up the newest dialog. Results are checked on screen, straight from the activity's
 * database through stored, and in PointRegistry's static collections.
 */
package gps.compass;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import gps.compass.points.PointRegistry;
import gps.compass.points.PointRegistry.Waypoint;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    /**
     * A GPS-provider fix with only position and altitude set; its time and accuracy stay at their
     * defaults.
     */
    private static Location at(double lat, double lon, double alt) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(alt);
        return location;
    }

    /** Main screen with a fix at 10,20 and the list tab open. */
    private static MainActivity openList() {
        MainActivity activity = TestApp.startMain().get();
        TestApp.feed(activity, TestApp.fix(10, 20));
        TestApp.tab(activity, R.id.navigation_list);
        return activity;
    }

    /** Lays the list out tall enough for every row and returns the rows' titles. */
    private static List<String> titles(MainActivity activity) {
        // A RecyclerView only creates children for rows that fit, so it is measured and laid out
        // at 480 by 4000 pixels to make every row of these short lists a child; without this,
        // fewer titles could come back.
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.title));
        }
        return titles;
    }

    private static View row(MainActivity activity, String name) {
        // Returns null when no row has that exact title, which lets a test assert that a row
        // exists.
        int i = titles(activity).indexOf(name);
        return i < 0 ? null : ((RecyclerView) activity.findViewById(R.id.my_recycler_view)).getChildAt(i);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        TestApp.idle();
    }

    private static AlertDialog details(MainActivity activity, String name) {
        // Opens the row's details dialog and returns it as the newest dialog; if the row is
        // absent, row gives null and this throws NullPointerException.
        click(row(activity, name).findViewById(R.id.detailsBtn));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static AlertDialog menu(MainActivity activity, int itemId) {
        click(activity.findViewById(R.id.more_options));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup listener is invoked directly with the menu item, as a tap on that item would
        // do.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        TestApp.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void positive(Dialog dialog) {
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static List<String> stored(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        // Each row is flattened to description, latitude, longitude and colorcode read back as
        // strings and joined by spaces, so the expected values below use that format.
        try (Cursor c = activity.database.rawQuery("SELECT description, latitude, longitude, colorcode FROM locations", null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
        }
        return rows;
    }

    private static void importGpx(MainActivity activity, String xml) {
        Uri uri = Uri.parse("content://files/points.gpx");
        // The GPX text is registered on the shadow content resolver under a content URI, then
        // handed to onActivityResult with request code 0 and RESULT_OK; idling lets the import
        // finish.
        shadowOf(activity.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        activity.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(uri));
        TestApp.idle();
    }

    @Test
    public void listShowsDistancesFiltersSelectsAndOpensDetails() {
        MainActivity activity = TestApp.startMain().get();
        // Camp is about 11 m north of the fix at 10,20, while Far Hill and hilltop are about 553 m
        // north (0.005 degrees of latitude); rows come out newest saved first, not sorted by
        // distance.
        activity.savePoint("Camp", at(10.0001, 20, 120), 1);
        activity.savePoint("Far Hill", at(10.005, 20, 0), 2);
        activity.savePoint("hilltop", at(10.005, 20, 0), 3);
        TestApp.feed(activity, TestApp.fix(10, 20));
        TestApp.tab(activity, R.id.navigation_list);

        assertEquals(Arrays.asList("hilltop", "Far Hill", "Camp"), titles(activity));
        // A point this close reads You are here instead of a distance.
        assertEquals("You are here", text(row(activity, "Camp"), R.id.distance));
        assertEquals("553m away from you", text(row(activity, "Far Hill"), R.id.distance));
        assertTrue(text(row(activity, "Camp"), R.id.subtitle).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));

        EditText search = activity.findViewById(R.id.search);
        // The search matches case-insensitively inside names, so HILL keeps hilltop and Far Hill;
        // clearing it brings all three back.
        search.setText("HILL");
        assertEquals(Arrays.asList("hilltop", "Far Hill"), titles(activity));
        search.setText("");
        assertEquals(3, titles(activity).size());

        // Details show altitude with a metre suffix, latitude and longitude as stored, and the
        // same date text as the row subtitle.
        AlertDialog details = details(activity, "Camp");
        assertEquals("120m", text(details.getWindow().getDecorView(), R.id.altTv));
        assertEquals("10.0001", text(details.getWindow().getDecorView(), R.id.latTv));
        assertEquals("20.0", text(details.getWindow().getDecorView(), R.id.lngTv));
        assertEquals(text(row(activity, "Camp"), R.id.subtitle), text(details.getWindow().getDecorView(), R.id.dateTv));
        details.dismiss();

        // Tapping a row selects that point and jumps to the compass tab; tapping the selected
        // point again clears the selection.
        click(row(activity, "Far Hill").findViewById(R.id.content));
        assertEquals("Far Hill", activity.selectedPoint.name);
        assertEquals(R.id.navigation_compass, activity.navigationView.getSelectedItemId());
        assertTrue(activity.compassSelected);

        TestApp.tab(activity, R.id.navigation_list);
        click(row(activity, "Far Hill").findViewById(R.id.content));
        assertNull(activity.selectedPoint);
    }

    @Test
    public void addFromTheListMenuNeedsANameAndCanUseDistanceAndAzimuth() {
        MainActivity activity = openList();
        AlertDialog dialog = menu(activity, R.id.menu_add_point);
        EditText name = dialog.findViewById(R.id.point_name);
        // A blank name sets the empty-field error on the name field and keeps the dialog open.
        positive(dialog);
        assertEquals(activity.getString(R.string.empty_field_error), name.getError().toString());
        assertTrue(dialog.isShowing());

        name.setText("Spring");
        click(dialog.findViewById(R.id.advanced_settings_btn));
        EditText azimuth = dialog.findViewById(R.id.point_azimuth);
        EditText distance = dialog.findViewById(R.id.point_distance);
        // A cleared azimuth counts as north
        azimuth.requestFocus();
        azimuth.setText("");
        // With azimuth treated as 0 and a distance of 1000 m, the filled-in position moves 0.00899
        // degrees north from 10,20 and keeps longitude 20.0, matching destinationPoint below.
        distance.requestFocus();
        distance.setText("1000");
        assertEquals("10.00899", text(dialog.getWindow().getDecorView(), R.id.point_lat));
        assertEquals("20.0", text(dialog.getWindow().getDecorView(), R.id.point_lng));
        EditText lng = dialog.findViewById(R.id.point_lng);
        // Clearing a coordinate field also blocks saving with the empty-field error.
        lng.setText("");
        positive(dialog);
        assertEquals(activity.getString(R.string.empty_field_error), lng.getError().toString());
        lng.setText("20.0");

        // The saved point gets colour code 1 and appears in the database, the registry and the
        // list.
        positive(dialog);
        assertEquals(Arrays.asList("Spring 10.00899 20.0 1"), stored(activity));
        assertEquals("Spring", PointRegistry.points.get(0).name);
        assertNotNull(row(activity, "Spring"));
    }

    @Test
    public void editRenamesAndRecoloursDeleteAndClearAllAskFirst() {
        MainActivity activity = TestApp.startMain().get();
        activity.savePoint("Well", at(10.01, 20, 0), 1);
        activity.savePoint("Gate", at(10.02, 20, 0), 1);
        TestApp.feed(activity, TestApp.fix(10, 20));
        TestApp.tab(activity, R.id.navigation_list);

        // The edit renames Well and picks the third colour; the list keeps newest-first order, so
        // Gate stays before Old Well.
        click(details(activity, "Well").findViewById(R.id.dialog_edit));
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.point_name)).setText("Old Well");
        click(edit.findViewById(R.id.color3));
        positive(edit);
        assertEquals(Arrays.asList("Gate", "Old Well"), titles(activity));
        assertEquals(ContextCompat.getColor(activity, R.color.wpt_color_3),
                ((ColorDrawable) row(activity, "Old Well").findViewById(R.id.colorView).getBackground()).getColor());

        // Delete first shows a confirmation, so the list is unchanged until its positive button is
        // pressed; then both the screen and the database drop the row.
        click(details(activity, "Old Well").findViewById(R.id.dialog_delete));
        assertEquals(Arrays.asList("Gate", "Old Well"), titles(activity));
        positive(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("Gate"), titles(activity));
        assertEquals(1, stored(activity).size());

        // Clear all also asks first, then empties the list, the database table and
        // PointRegistry.points.
        positive(menu(activity, R.id.menu_clear_all));
        assertEquals(0, titles(activity).size());
        assertEquals(0, stored(activity).size());
        assertEquals(0, PointRegistry.points.size());
    }

    @Test
    public void shareSendsCoordinatesAndMapLinkOpenInMapsStartsNavigation() {
        MainActivity activity = TestApp.startMain().get();
        // 48.5 and 2.25 come out as whole minutes in degrees-minutes-seconds form, 48°30'0.0"N and
        // 2°15'0.0"E, so the shared text can be matched exactly.
        activity.savePoint("Peak", at(48.5, 2.25, 0), 1);
        TestApp.feed(activity, TestApp.fix(10, 20));
        TestApp.tab(activity, R.id.navigation_list);
        AlertDialog details = details(activity, "Peak");

        click(details.findViewById(R.id.dialog_share_location));
        // Sharing starts a chooser that wraps an ACTION_SEND intent whose text carries the
        // formatted coordinates and a map query link with the decimal values.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("48°30'0.0\"N") && text.contains("2°15'0.0\"E"));
        assertTrue(text, text.contains("https://maps.google.com/maps?q=48.5,2.25"));

        // Opening externally starts an ACTION_VIEW with a navigation URI holding the raw decimal
        // coordinates.
        click(details.findViewById(R.id.dialog_open_external));
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("google.navigation:q=48.5,2.25", maps.getDataString());
    }

    @Test
    public void exportAsksForStorageThenWritesTheFileAndImportAddsWaypoints() throws Exception {
        MainActivity activity = TestApp.startMain().get();
        activity.savePoint("Cache", at(10.002, 20.001, 0), 1);
        TestApp.feed(activity, TestApp.fix(10, 20));
        TestApp.tab(activity, R.id.navigation_list);

        click(details(activity, "Cache").findViewById(R.id.dialog_export_gpx));
        // Export first asks for write storage with request code 512; nothing is written until the
        // grant arrives through onRequestPermissionsResult.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(512, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // The external storage directory is created so the grant leads to a folder dialog showing
        // its path; that dialog's positive button writes Cache.gpx, named after the point.
        File folder = Environment.getExternalStorageDirectory();
        folder.mkdirs();
        activity.onRequestPermissionsResult(512, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.idle();
        android.app.AlertDialog folderDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(folder.toString(), text(folderDialog.getWindow().getDecorView(), R.id.storageDir));
        click(folderDialog.getButton(DialogInterface.BUTTON_POSITIVE));
        String gpx = new String(Files.readAllBytes(new File(folder, "Cache.gpx").toPath()), StandardCharsets.UTF_8);
        assertTrue(gpx, gpx.contains("lat=\"10.002\"") && gpx.contains("lon=\"20.001\"") && gpx.contains("<name>Cache</name>"));

        // Asking twice to export all points (here only Cache) before the grant still exports every point
        new File(folder, "Cache.gpx").delete();
        // Two requests queued before one grant still produce a file that holds the point.
        activity.exportPoints(PointRegistry.pointsList);
        activity.exportPoints(PointRegistry.pointsList);
        activity.onRequestPermissionsResult(512, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.idle();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        gpx = new String(Files.readAllBytes(new File(folder, "Cache.gpx").toPath()), StandardCharsets.UTF_8);
        assertTrue(gpx, gpx.contains("<name>Cache</name>"));

        // Export to a folder that cannot be written says so
        activity.writeGpxFile(new File(folder, "missing").toString(), PointRegistry.pointsList);
        assertEquals(activity.getString(R.string.nothingsaved), ShadowToast.getTextOfLatestToast());

        // Import after one refusal asks again
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        activity.checkReadStoragePermission();
        assertEquals(511, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Hut gives its elevation as an attribute and Cape as a child element; both are imported
        // with colour code 1 and listed before Cache.
        importGpx(activity, "<?xml version=\"1.0\"?>\n<gpx version=\"1.1\">\n"
                + "  <wpt lat=\"46.5\" lon=\"7.25\" ele=\"1200\">\n    <name>Hut</name>\n  </wpt>\n"
                + "  <wpt lat=\"-33.9\" lon=\"18.4\">\n    <ele>3</ele>\n    <name>Cape</name>\n  </wpt>\n</gpx>\n");
        assertEquals(Arrays.asList("Cape", "Hut", "Cache"), titles(activity));
        assertTrue(stored(activity).containsAll(Arrays.asList("Hut 46.5 7.25 1", "Cape -33.9 18.4 1")));

        // Unclosed tags make the file unparsable: a toast reports it and the database keeps its
        // three points, so no waypoint from the broken file is saved.
        importGpx(activity, "<gpx><wpt lat=\"1\" lon=\"2\"><name>Broken</wpt>");
        assertEquals(activity.getString(R.string.unabletoparse), ShadowToast.getTextOfLatestToast());
        assertEquals(3, stored(activity).size());
    }

    @Test
    public void waypointParsingFallsBackAndMapsCategoriesToColours() {
        // In these Waypoint calls the fourth to sixth arguments are latitude, longitude and
        // altitude as text and the eighth is the category; unparsable text such as north, 12,5 or
        // high falls back to zero.
        Waypoint bad = new Waypoint(1, 0, "x", "north", "12,5", "high", "d", "4");
        assertEquals("0", bad.latitude);
        assertEquals("0", bad.longitude);
        assertEquals(0, bad.location.getAltitude(), 0);
        assertEquals(0, bad.location.getLatitude(), 0);
        // Expected colour per category from 0 to 6: categories 0 and 1 share colour 1, 2 to 5 map
        // to colours 2 to 5, and 6 falls back to colour 1, as does -1 below.
        int[] colours = {R.color.wpt_color_1, R.color.wpt_color_1, R.color.wpt_color_2, R.color.wpt_color_3,
                R.color.wpt_color_4, R.color.wpt_color_5, R.color.wpt_color_1};
        for (int category = 0; category <= 6; category++) {
            Waypoint point = new Waypoint(1, 0, "x", "1.5", "-2", "7", "d", String.valueOf(category));
            assertEquals("category " + category, colours[category], point.colorRes);
        }
        assertEquals(R.color.wpt_color_1, new Waypoint(1, 0, "x", "1", "2", "3", "d", "-1").colorRes);
    }

    @Test
    public void listDistancesUseMetresKilometresFeetAndMiles() {
        MainActivity activity = TestApp.startMain().get();
        // From 10,20, 0.005 degrees north is 553 m and 0.02 degrees is about 2212 m, shown as 2.21
        // km, so metres give way to kilometres with two decimals between the two.
        activity.savePoint("Near", at(10.005, 20, 0), 1);
        activity.savePoint("Far", at(10.02, 20, 0), 1);
        TestApp.feed(activity, TestApp.fix(10, 20));
        TestApp.tab(activity, R.id.navigation_list);
        assertEquals("553m away from you", text(row(activity, "Near"), R.id.distance));
        assertEquals("2.21km away from you", text(row(activity, "Far"), R.id.distance));

        // After imperial is set, leaving and reopening the list draws it again: 553 / 0.3048 gives
        // 1814 ft, and 2212 / 1609.34 gives 1.37 mi.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("imperial", true).commit();
        TestApp.tab(activity, R.id.navigation_compass);
        TestApp.tab(activity, R.id.navigation_list);
        assertEquals("1814ft away from you", text(row(activity, "Near"), R.id.distance));
        assertEquals("1.37mi away from you", text(row(activity, "Far"), R.id.distance));
    }

    @Test
    public void destinationPointFollowsTheBearingFromAnyStart() {
        MainActivity activity = TestApp.startMain().get();
        // At the equator 1000 m north moves 0.008993 degrees, which is 1000 / 6371000 radians, so
        // the result fits a sphere of 6371 km radius; bearing 90 moves longitude by the same
        // amount, and bearing 180 from 10,20 lowers latitude by it.
        Location north = activity.destinationPoint(at(0, 0, 0), 0, 1000);
        assertEquals(0.008993, north.getLatitude(), 1e-6);
        assertEquals(0, north.getLongitude(), 1e-9);
        Location east = activity.destinationPoint(at(0, 0, 0), 90, 1000);
        assertEquals(0, east.getLatitude(), 1e-9);
        assertEquals(0.008993, east.getLongitude(), 1e-6);
        Location south = activity.destinationPoint(at(10, 20, 0), 180, 1000);
        assertEquals(9.991007, south.getLatitude(), 1e-6);
        assertEquals(20, south.getLongitude(), 1e-9);
    }

    @Test
    public void gpxRoundTripKeepsNamesAndCoordinates() {
        MainActivity activity = openList();
        // Names with XML special characters and non-ASCII letters survive buildGpxXml and the
        // import unchanged; the category 2 point comes back with colour code 1, and the TreeSet
        // sorts the rows so their stored order does not matter.
        List<Waypoint> points = Arrays.asList(
                new Waypoint(1, 0, "Tom & Jerry's <hut>", "-45.25", "-170.5", "12.0", "d", "2"),
                new Waypoint(2, 0, "Café Ørsted", "60.125", "24.75", "0.0", "d", "1"));
        importGpx(activity, activity.buildGpxXml(points));
        assertEquals(Arrays.asList("Café Ørsted 60.125 24.75 1", "Tom & Jerry's <hut> -45.25 -170.5 1"),
                new ArrayList<>(new TreeSet<>(stored(activity))));
    }
}
