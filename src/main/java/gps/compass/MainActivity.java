/*
 * Hosts the app's bottom navigation with five tabs (compass, info, map, point list and settings)
 * and passes sensor, accuracy and location callbacks from CompassActivity2 on to those fragments.
 * Saved points live in a private SQLite table named locations. Every add, edit, delete or GPX
 * import writes to that table and then calls reloadPoints, which rebuilds the static PointRegistry
 * and refreshes the map markers. Dialogs create points from typed coordinates or from a distance
 * and azimuth, edit, delete and share them, and export them as GPX to a chosen folder. GPX files
 * can also be imported through a file chooser once storage permission is granted. Preferences
 * control theme, units and language, billing decides premiumUnlocked, and the location tabs and
 * the save dialog stay unavailable until the first accepted fix sets currentLocation.
 */
package gps.compass;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import gps.compass.billing.BillingHelper;
import gps.compass.billing.IabResult;
import gps.compass.billing.Inventory;
import gps.compass.billing.Purchase;
import gps.compass.billing.PurchaseReceiver;
import gps.compass.points.PointListFragment;
import gps.compass.points.PointRegistry;
import gps.compass.points.PointRegistry.Waypoint;
import gps.compass.setupwizard.SetupWizardActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Registers itself for shared preference changes only between onResume and onPause, and acts as
 * the PurchaseReceiver callback target for purchase broadcasts.
 */
public class MainActivity extends CompassActivity2 implements SharedPreferences.OnSharedPreferenceChangeListener, PurchaseReceiver.PurchaseUpdateListener {
    //Fragments
    private CompassFragment compassFragment;
    private InfoFragment infoFragment;
    private MapFragment mapFragment;
    private PointListFragment listFragment;
    private Fragment settingsFragment;
    private FragmentManager fragmentManager;

    /**
     * Location being edited in the save-point dialog. The coordinate text watchers mutate it in
     * place, and the save button stores it.
     */
    private Location pendingLocation;

    //Navigation bar
    public BottomNavigationViewEx navigationView;
    /**
     * True while the compass tab is shown. onBackPressed reads it to choose between the exit
     * sequence and returning to the compass tab.
     */
    public boolean compassSelected = true;
    /**
     * Last value passed to accuracyValue, kept so other code can read the current sensor accuracy.
     */
    public int sensorAccuracy;
    /**
     * Stays null until onLocationChanged accepts a fix. While it is null, the info, map and list
     * tabs refuse to open and showSavePointDialog only shows a toast.
     */
    public Location currentLocation;

    //Shared preferences
    public SharedPreferences preferences;
    /**
     * Read from the "theme" preference before super.onCreate. Any value other than "LightTheme" or
     * "NightTheme" falls back to the dark style.
     */
    public String theme = "DarkTheme";
    /**
     * Mirrors the "initialSetup" preference. While it is false, onCreate shows the consent dialog
     * and openDatabase seeds sample points.
     */
    public boolean initialSetupDone = false;
    /**
     * Read by CompassFragment.refreshPremiumState. The billing callbacks set it to true whenever
     * setup or an inventory query fails.
     */
    public boolean premiumUnlocked = false;

    /**
     * Chosen units flag. It is reread on resume and on preference change, because the preference
     * listener is detached while paused.
     */
    public boolean useImperial;

    /**
     * Point currently picked elsewhere in the app. confirmDeletePoint clears it when that same
     * point is deleted.
     */
    public Waypoint selectedPoint;

    /**
     * Opened in onCreate and closed in onDestroy. Every point operation reads or writes it on the
     * main thread.
     */
    public SQLiteDatabase database;

    public BillingHelper billingHelper;

    /**
     * Html.fromHtml(String) is deprecated from API 24, so newer devices use the flag overload with
     * legacy mode, which keeps the same block spacing.
     */
    public static Spanned fromHtmlCompat(String htmlString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(htmlString);
        }
    }

    //The listener for the navigation bar
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // A fresh transaction per tap, because a committed FragmentTransaction cannot be
            // reused.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Returning true marks the tapped item as selected. Returning false leaves the
            // previous item highlighted, which is how a location tab stays unselected without a
            // fix.
            switch (item.getItemId()) {
                case R.id.navigation_compass:
                    transaction.replace(R.id.fragments_container, compassFragment);
                    transaction.commit();
                    compassSelected = true;
                    return true;
                case R.id.navigation_info:
                    if (currentLocation != null) {
                        transaction.replace(R.id.fragments_container, infoFragment);
                        transaction.commit();
                        compassSelected = false;
                        return true;
                    }
                    // Falls out of the switch to show the "getting location" toast and return
                    // false.
                    break;
                case R.id.navigation_map:
                    if (currentLocation != null) {
                        transaction.replace(R.id.fragments_container, mapFragment);
                        transaction.commit();
                        compassSelected = false;
                        return true;
                    }
                    break;
                case R.id.navigation_list:
                    if (currentLocation != null) {
                        transaction.replace(R.id.fragments_container, listFragment);
                        transaction.commit();
                        compassSelected = false;
                        return true;
                    }
                    break;
                case R.id.navigation_settings:
                    transaction.replace(R.id.fragments_container, settingsFragment);
                    transaction.commit();
                    compassSelected = false;
                    return true;
                default:
                    // Ids not listed here are ignored without a toast.
                    return false;
            }
            //Location-dependent tabs stay locked until the first fix arrives
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.getting_location), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }
    };

    public String[] adClientIds = {
            "pub-0000000000000000" // AdMob client id
    };

    /**
     * SKUs queried from the inventory. setupBilling appends premiumSku to it once per onCreate.
     */
    private ArrayList<String> skuList = new ArrayList<> ();

    private String premiumSku = "premium_upgrade";
    private String licenseKeyPartA = "/JU54c/Jzffr9rlbV2YUshGWd2t0UU0bmldzAdcamclgVtQLNQIhGy3pVZTiploMllG9bQ8ruJu";
    private String licenseKeyPartB = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArnXVosewyg";
    private String licenseKeyPartC = "D6tbLFhxE7luVSAUPdGfsrMqj13/p3TiXlEqklYhc5Ee2l634ublnP3lK9ApemqrblMf6";

    /**
     * Receives the async inventory result that setupBilling and queryPurchases start.
     */
    BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // billingHelper may be null if setupBilling threw before it was assigned. In that case
            // the callback does nothing.
            if (billingHelper == null) return;
            if (result.isFailure()) {
                // A failed query leaves premiumUnlocked true. The fragment is refreshed only after
                // initial setup is done, so first-run screens are not touched.
                premiumUnlocked = true;
                if (compassFragment != null && initialSetupDone) compassFragment.refreshPremiumState();
                return;
            } else {
                premiumUnlocked = !inventory.hasPurchase(premiumSku);
                if (compassFragment != null) compassFragment.refreshPremiumState();
            }
        }
    };

    /**
     * Result of launchPurchaseFlow. Both outcomes are reported in a simple OK dialog through
     * showMessage.
     */
    public BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            if (result.isFailure()) {
                showMessage("Error. Purchase was not successful. Details for error: " + result.toString());
            } else {
                showMessage(result.getMessage());
            }
        }
    };

    //Color chosen in the point dialogs
    private int selectedColor = 1;
    /**
     * Request codes for ActivityCompat.requestPermissions. onRequestPermissionsResult matches 512
     * to export and 511 to import.
     */
    private static final int writeStorageRequestCode = 512;
    private static final int readStorageRequestCode = 511;

    /**
     * Points waiting for export while the write permission prompt is open. exportPoints fills it
     * and the 512 branch of onRequestPermissionsResult consumes it.
     */
    private List<Waypoint> pendingExportPoints = new ArrayList<> ();

    /**
     * Order matters here. Preferences and initialSetupDone must be read before openDatabase,
     * because the seeding depends on them. setTheme must run before super.onCreate and
     * setContentView for the style to apply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        //Get theme
        theme = preferences.getString("theme", "DarkTheme");
        // Default false, so a fresh install goes through consent, seeding and the setup wizard.
        initialSetupDone = preferences.getBoolean("initialSetup", false);
        //Open database
        openDatabase();

        // The consent dialog is shown before the layout is set. It is not cancelable, so the user
        // must agree or exit.
        if (!initialSetupDone) showCookieConsent();

        //Set current theme
        setTheme(theme.equals("LightTheme") ? R.style.LightTheme : theme.equals("NightTheme") ? R.style.NightTheme : R.style.DarkTheme);
        super.onCreate(savedInstanceState);
        //Set the main layout
        setContentView(R.layout.activity_main);
        // The database is already open here, so reloadPoints below can fill PointRegistry. The
        // fragments do not exist yet, so reloadPoints skips the map refresh because of its null
        // check.
        useImperial = preferences.getBoolean("imperial", false);

        //Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Load points
        reloadPoints(false);

        //Get fragment manager
        fragmentManager = getSupportFragmentManager();

        //Initialize navigation bar
        navigationView = findViewById(R.id.navigation);

        //Add listener to the navigation bar
        navigationView.setOnNavigationItemSelectedListener(navigationListener);
        navigationView.enableShiftingMode(false);
        navigationView.enableAnimation(false);
        navigationView.enableItemShiftingMode(false);
        navigationView.setTextVisibility(false);

        // dp2px converts density-independent pixels for this screen, e.g. 56 dp becomes 112 px at
        // a 2.0 density.
        navigationView.setItemHeight(BottomNavigationViewEx.dp2px(this, 56));
        navigationView.setIconsMarginTop(BottomNavigationViewEx.dp2px(this, 16));

        // All five fragments are created once and reused, so every tab switch replaces the
        // container with the same instance and its fields survive.
        infoFragment = (InfoFragment) Fragment.instantiate(this, InfoFragment.class.getName(), null);
        compassFragment = (CompassFragment) Fragment.instantiate(this, CompassFragment.class.getName(), null);
        mapFragment = (MapFragment) Fragment.instantiate(this, MapFragment.class.getName(), null);
        listFragment = (PointListFragment) Fragment.instantiate(this, PointListFragment.class.getName(), null);
        settingsFragment = Fragment.instantiate(this, SettingsFragment.class.getName(), null);

        //Select compass by default
        navigationView.setSelectedItemId(R.id.navigation_compass);
        // Billing starts last, after compassFragment exists, so its callbacks can call
        // refreshPremiumState.
        setupBilling();
    }

    /**
     * Overwrites the text, coordinate and colour columns of one row, then rebuilds PointRegistry
     * and the list. Latitude and longitude are stored exactly as typed in the edit dialog.
     */
    private void updatePoint(long key, String name, String latitude, String longitude, int color) {
        database.execSQL("UPDATE locations SET description=?, latitude=?, longitude=?, colorcode=?  WHERE rowid='" + key + "'",
                new Object[]{name, latitude, longitude, String.valueOf(color)});
        Toast.makeText(this, name + " is updated.", Toast.LENGTH_SHORT).show();
        // A registry reload is needed before the list reload, because the list reads from
        // PointRegistry.
        reloadPoints(false);
        listFragment.reload();
    }

    /**
     * Builds the billing key, creates BillingHelper and starts async setup. Exceptions are
     * swallowed, so the app keeps running without billing and billingHelper may stay null.
     */
    private void setupBilling() {
        skuList.add(premiumSku);

        try {
            // The key is assembled at runtime from the three licenseKeyPart fields, literal
            // fragments and three string resources, in this exact order. Changing any part or the
            // order changes the key given to BillingHelper.
            String base64EncodedPublicKey = licenseKeyPartB + "Tp1s1ZtMcJEHD" + getString(R.string.n1) + "7+iwV/uNbVVy" + licenseKeyPartC + "dCXSc2ds1m4E1QDvNUbOIeVROA4" + getString(R.string.b5) + "XGYO0jbJKh/Zuv" + licenseKeyPartA + "zATwc8/PsRmWaJ" + getString(R.string.c3) + "wIDAQAB";
            billingHelper = new BillingHelper(this, base64EncodedPublicKey);

            // Always true right after a successful constructor call. A constructor failure goes
            // straight to the outer catch instead.
            if (billingHelper != null) {
                BillingHelper.SetupListener setupListener = new BillingHelper.SetupListener() {
                    public PurchaseReceiver receiver;

                    @Override
                    public void onIabSetupFinished(IabResult result) {
                        try {
                            // A failed setup behaves like a failed inventory query:
                            // premiumUnlocked becomes true and the compass fragment is refreshed.
                            if (!result.isSuccess()) {
                                premiumUnlocked = true;
                                if (compassFragment != null) compassFragment.refreshPremiumState();
                            }

                            // Checks again, because the callback can arrive asynchronously after
                            // setup was started.
                            if (billingHelper == null) return;
                            if (result.isSuccess()) {
                                // The receiver is registered only after a successful setup, for
                                // the "PURCHASES_UPDATED" broadcast, so purchase updates reach
                                // this activity through PurchaseUpdateListener.
                                receiver = new PurchaseReceiver(MainActivity.this);
                                registerReceiver(receiver, new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED"));
                                try {
                                    // The first boolean asks BillingHelper for item details along
                                    // with purchases. The empty list means no subscription SKUs
                                    // are queried.
                                    billingHelper.queryInventoryAsync(true, skuList, new ArrayList<String>(), inventoryListener);
                                    return;
                                } catch (BillingHelper.BillingException ex) {
                                    premiumUnlocked = true;
                                    if (compassFragment != null) compassFragment.refreshPremiumState();
                                    return;
                                }
                            } else {
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }
                    }
                };

                // Setup is asynchronous, so premiumUnlocked keeps its default of false until
                // onIabSetupFinished or the inventory callback runs.
                billingHelper.startSetup(setupListener);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The database is closed after super.onDestroy, so fragment teardown inside super can still
     * read points.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        database.close();

        // Lets the compass fragment drop its view references once the activity is gone.
        if (compassFragment != null) compassFragment.releaseViews();
    }

    /**
     * Stores the accuracy level and forwards it to the compass and info fragments. It returns the
     * same value it received.
     */
    @Override
    public int accuracyValue(int i) {
        super.accuracyValue(i);
        sensorAccuracy = i;
        if (compassFragment != null) compassFragment.setSensorAccuracy(i);
        if (infoFragment != null) infoFragment.setAccuracyLevel(i);
        return i;
    }

    /**
     * compassFragment is created in onCreate, so this assumes no sensor callback arrives before
     * onCreate finishes.
     */
    @Override
    protected void onSensorValues(float x, float y) {
        compassFragment.setTilt(x, y);
    }

    /**
     * The heading goes to both the compass and the map, so the map rotates even when its tab is
     * hidden.
     */
    @Override
    protected void onHeadingChanged(int heading, double magnitude) {
        compassFragment.updateHeading(heading, magnitude);
        mapFragment.setHeading(heading, magnitude);
    }

    /**
     * Shrinks every colour swatch to 0.6 scale. The click handlers then enlarge only the chosen
     * one to mark the selection.
     */
    private void resetColorViews(List<ImageView> views) {
        for (int i = 0; i < views.size(); i++) {
            shrinkView(views.get(i));
        }
    }

    private void setColorClickListeners(List<ImageView> views, View.OnClickListener clickListener) {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setOnClickListener(clickListener);
        }
    }

    /**
     * The 0.6 and 1.5 scales give a visible difference between unselected and selected swatches,
     * 2.5 times in size.
     */
    private void shrinkView(View v) {
        v.setScaleX(0.6f);
        v.setScaleY(0.6f);
    }

    private void enlargeView(View v) {
        v.setScaleX(1.5f);
        v.setScaleY(1.5f);
    }

    /**
     * Fills the distance and azimuth fields from currentLocation to the target. Callers must make
     * sure currentLocation is not null.
     */
    private void updateDistanceAzimuth(View rootView, Location location) {
        EditText distance = rootView.findViewById(R.id.point_distance);
        EditText azimuth = rootView.findViewById(R.id.point_azimuth);

        // Distance is whole metres from Location.distanceTo, e.g. 1234.6 m is shown as 1235.
        distance.setText(String.valueOf(Math.round(currentLocation.distanceTo(location))));
        // bearingTo returns -180 to 180 degrees. Negative values are shifted into 0 to 359, so -90
        // is shown as 270.
        int brng = Math.round(currentLocation.bearingTo(location));
        azimuth.setText(String.valueOf(brng < 0 ? brng + 360 : brng));
    }

    /**
     * Opens the dialog for a new point. A null loc means "here", and then the dialog starts from a
     * copy of the current fix.
     */
    public void showSavePointDialog(Location loc) {
        if (isFinishing()) return;
        // Every new dialog starts on colour 1, matching the first swatch enlarged below.
        selectedColor = 1;
        pendingLocation = loc;
        // Without a fix there is no origin for distance or azimuth, so the else branch only shows
        // a toast.
        if (currentLocation != null) {
            // Only latitude, longitude and altitude are copied into a new Location, so edits in
            // the dialog never change currentLocation.
            if (pendingLocation == null) {
                pendingLocation = new Location("gps");
                pendingLocation.setLatitude(currentLocation.getLatitude());
                pendingLocation.setLongitude(currentLocation.getLongitude());
                pendingLocation.setAltitude(currentLocation.getAltitude());
            }
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

            // The dialog layout is inflated with no parent, because AlertDialog supplies its own
            // container.
            final View dialogView = getLayoutInflater().inflate(R.layout.dialog_save_position, null);
            final EditText nameInput = dialogView.findViewById(R.id.point_name);
            final Button advancedSettingsBtn = dialogView.findViewById(R.id.advanced_settings_btn);
            final View advancedSettingsLayout = dialogView.findViewById(R.id.advanced_settings);

            final EditText lat = dialogView.findViewById(R.id.point_lat);
            final EditText lng = dialogView.findViewById(R.id.point_lng);

            // Rounds to five decimals for display, roughly metre precision, e.g. 48.8583704
            // becomes 4885837.04, then 4885837, then 48.85837.
            lat.setText(String.valueOf(Math.round(pendingLocation.getLatitude() * 100000) / 100000.0));
            lng.setText(String.valueOf(Math.round(pendingLocation.getLongitude() * 100000) / 100000.0));

            updateDistanceAzimuth(dialogView, pendingLocation);

            // Typing a latitude moves pendingLocation and recomputes distance and azimuth.
            // Unparsable input such as "" or "-" counts as 0.
            TextWatcher latWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Each keystroke replaces the latitude, so partial input like "4" briefly
                    // moves the point to 4 degrees until the user finishes typing.
                    double val;
                    try {
                        val = Double.parseDouble(charSequence.toString());
                    } catch (Exception ex) {
                        val = 0;
                    }
                    pendingLocation.setLatitude(val);
                    updateDistanceAzimuth(dialogView, pendingLocation);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };

            // Each watcher is attached only while its own field has focus. Without this, the
            // setText calls from the distance and azimuth watchers would fire the latitude and
            // longitude watchers, which would rewrite distance and azimuth in a loop.
            lat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    if (focused) {
                        lat.addTextChangedListener(latWatcher);
                    } else {
                        lat.removeTextChangedListener(latWatcher);
                    }
                }
            });

            TextWatcher lngWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    double val;
                    try {
                        val = Double.parseDouble(charSequence.toString());
                    } catch (Exception ex) {
                        val = 0;
                    }
                    pendingLocation.setLongitude(val);
                    updateDistanceAzimuth(dialogView, pendingLocation);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };

            lng.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    if (focused) {
                        lng.addTextChangedListener(lngWatcher);
                    } else {
                        lng.removeTextChangedListener(lngWatcher);
                    }
                }
            });

            // The distance and azimuth fields work the other way round. Editing them projects a
            // new point from pendingLocation and writes its coordinates into the latitude and
            // longitude fields.
            final EditText distanceInput = dialogView.findViewById(R.id.point_distance);
            final EditText azimuthInput = dialogView.findViewById(R.id.point_azimuth);

            // Reads the other field's current azimuth, treating unparsable text as 0. An empty
            // azimuth therefore projects due north.
            TextWatcher distanceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    float distance;
                    try {
                        distance = Float.parseFloat(charSequence.toString());
                    } catch (Exception ex) {
                        distance = 0;
                    }
                    float bearing;
                    try {
                        bearing = Float.valueOf(azimuthInput.getText().toString());
                    } catch (Exception ex) {
                        bearing = 0;
                    }
                    // The latitude and longitude watchers are detached at this moment, because
                    // their fields lack focus, so pendingLocation keeps its value as the origin.
                    Location loc = destinationPoint(pendingLocation, bearing, distance);
                    lat.setText(String.valueOf(Math.round(loc.getLatitude() * 100000) / 100000.0));
                    lng.setText(String.valueOf(Math.round(loc.getLongitude() * 100000) / 100000.0));
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };

            distanceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    if (focused) {
                        distanceInput.addTextChangedListener(distanceWatcher);
                    } else {
                        distanceInput.removeTextChangedListener(distanceWatcher);
                    }
                }
            });

            // Mirror of the distance watcher. The typed value is the bearing, and the distance is
            // read from the other field, with empty text counting as 0 m.
            TextWatcher azimuthWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    float dist;
                    float bearing;

                    try {
                        bearing = Float.parseFloat(charSequence.toString());
                    } catch (Exception ex) {
                        bearing = 0;
                    }

                    try {
                        dist = Float.valueOf(distanceInput.getText().toString());
                    } catch (Exception ex) {
                        dist = 0;
                    }

                    Location loc = destinationPoint(pendingLocation, bearing, dist);
                    lat.setText(String.valueOf(Math.round(loc.getLatitude() * 100000) / 100000.0));
                    lng.setText(String.valueOf(Math.round(loc.getLongitude() * 100000) / 100000.0));
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            };

            azimuthInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    if (focused) {
                        azimuthInput.addTextChangedListener(azimuthWatcher);
                    } else {
                        azimuthInput.removeTextChangedListener(azimuthWatcher);
                    }
                }
            });

            // Swatches are listed in order color1 to color5, so list index i matches colour number
            // i + 1.
            final List<ImageView> colorViews = new ArrayList<ImageView> ();
            colorViews.add((ImageView) dialogView.findViewById(R.id.color1));
            colorViews.add((ImageView) dialogView.findViewById(R.id.color2));
            colorViews.add((ImageView) dialogView.findViewById(R.id.color3));
            colorViews.add((ImageView) dialogView.findViewById(R.id.color4));
            colorViews.add((ImageView) dialogView.findViewById(R.id.color5));

            // Starts with every swatch shrunk except color1, which matches selectedColor = 1.
            resetColorViews(colorViews);
            enlargeView(colorViews.get(0));
            // One shared listener re-shrinks all swatches, enlarges the clicked one and maps its
            // view id to colour 1 to 5.
            setColorClickListeners(colorViews, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetColorViews(colorViews);
                    enlargeView(view);
                    switch (view.getId()) {
                        case R.id.color1:
                            selectedColor = 1;
                            break;
                        case R.id.color2:
                            selectedColor = 2;
                            break;
                        case R.id.color3:
                            selectedColor = 3;
                            break;
                        case R.id.color4:
                            selectedColor = 4;
                            break;
                        case R.id.color5:
                            selectedColor = 5;
                            break;
                    }
                }
            });

            // The button's current label is the toggle state. Showing the advanced panel also
            // hides the keyboard and takes focus off the name field.
            advancedSettingsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (advancedSettingsBtn.getText().toString().equals(getResources().getString(R.string.show_advanced_settings))) {
                        advancedSettingsBtn.setText(getResources().getString(R.string.hide_advanced_settings));
                        advancedSettingsLayout.setVisibility(View.VISIBLE);
                        hideKeyboard();
                        nameInput.clearFocus();
                    } else {
                        advancedSettingsBtn.setText(getResources().getString(R.string.show_advanced_settings));
                        advancedSettingsLayout.setVisibility(View.GONE);
                    }
                }
            });

            // The positive button gets a null listener here and a real one in onShow. A listener
            // set here would always dismiss the dialog, even after a validation error.
            builder.setView(dialogView).setPositiveButton(R.string.save, null)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            // The cast further down assumes this builder produces the support-library AlertDialog.
            final Dialog dialog = builder.create();
            // Resize mode shrinks the dialog window when the keyboard opens, so the lower fields
            // stay reachable.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Buttons exist only after the dialog is shown, so the validating click listener is
            // attached in onShow.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    ((android.support.v7.app.AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Parses the latitude and longitude fields back into pendingLocation,
                            // so the stored values are exactly what is displayed.
                            Location loc = pendingLocation;
                            EditText coordinate = lat;
                            // coordinate tracks which field is being parsed, so a
                            // NumberFormatException puts the error on that field. An empty
                            // latitude flags latitude, and an empty longitude flags longitude.
                            try {
                                loc.setLatitude(Double.valueOf(lat.getText().toString()));
                                coordinate = lng;
                                loc.setLongitude(Double.valueOf(lng.getText().toString()));
                            } catch (NumberFormatException e) {
                                coordinate.setError(getString(R.string.empty_field_error));
                                return;
                            }

                            String name = nameInput.getText().toString();

                            // An empty name keeps the dialog open with an error. Otherwise the
                            // point is saved and the dialog is closed.
                            if (name.isEmpty()) {
                                nameInput.setError(getString(R.string.empty_field_error));
                            } else {
                                savePoint(name, pendingLocation, selectedColor);
                                dialog.dismiss();
                            }
                        }
                    });
                }
            });


            dialog.show();
        } else {
            Toast.makeText(this, "Still getting location. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null point asks to delete every point. Otherwise it asks to delete just that one.
     */
    public void confirmDeletePoint(final Waypoint point) {
        if (isFinishing()) return;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        // The title and message are fixed English strings, unlike the localized button labels.
        String title = point != null ? "Delete " + point.name + "?" : "Delete all points?";
        builder.setTitle(title).setMessage("This action can not be reverted. Are you sure?")
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (point == null) {
                            clearAllPoints();
                        } else {
                            // The selection is cleared before the row is deleted, so nothing keeps
                            // pointing at a deleted point. Keys are compared by value.
                            if (selectedPoint != null && point.key == selectedPoint.key) clearSelectedPoint();
                            deletePoint(point);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        android.support.v7.app.AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Deletes the row whose rowid equals the point's key, then rebuilds PointRegistry and reloads
     * the list.
     */
    public void deletePoint(Waypoint point) {
        long key = point.key;
        database.execSQL("DELETE FROM locations WHERE rowid='" + String.valueOf(key) + "'");
        Toast.makeText(this, point.name + " was deleted.", Toast.LENGTH_SHORT).show();
        reloadPoints(false);
        listFragment.reload();
    }

    /**
     * Deletes every row and empties PointRegistry directly, without a database reload, since the
     * result is known to be empty.
     */
    public void clearAllPoints() {
        database.execSQL("DELETE FROM locations");
        // mapFragment.refreshMarkers is not called here, unlike in reloadPoints.
        PointRegistry.reset();
        if (listFragment != null) listFragment.reload();
    }

    /**
     * Only drops the reference. The point stays in the database.
     */
    public void clearSelectedPoint() {
        selectedPoint = null;
    }

    /**
     * Sends a plain-text share with the name, latitude and longitude in degrees, minutes and
     * seconds, a maps link and an app-style link.
     */
    public void sharePoint(String pointInfo, float latf, float lonf) {
        String mapUrl = "https://maps.google.com/maps?q=" + String.valueOf(latf) + "," + String.valueOf(lonf);
        String lat = formatCoordinate(latf, "lat");
        String lon = formatCoordinate(lonf, "lon");

        // Splitting with limit -1 keeps trailing empty parts. The name is the text before the
        // first "|", e.g. "Big Ben|note" gives "Big Ben". Input without "|" gives the whole string
        // and an empty second part.
        String[] info = {
                pointInfo.split("\\|", -1)[0],
                pointInfo.split("\\|", -1).length > 1 ? pointInfo.split("\\|", -1)[1] : ""
        };

        // Whitespace runs in the name become single underscores, e.g. "Big  Ben" becomes
        // "Big_Ben", so the name forms one path segment.
        String pointUrl = "https://gps.compass.navigator/" + String.valueOf(latf) + "/" + String.valueOf(lonf) + "/" + info[0].replaceAll("\\s+", "_");

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // CRLF line breaks separate the fields in the shared text.
        String text = info[0] + "\r\n" + getString(R.string.lat) + ": " + lat + "\r\n" + getString(R.string.lng) + ": " + lon
                + "\r\n" + getString(R.string.gmap) + ": " + mapUrl + "\r\n\r\n" + "GPS Compass Survivor: " + pointUrl;
        text += "\r\n\r\nShared by GPS Compass Survivor: https://play.google.com/store/apps/details?id=gps.compass";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, info[0]);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.sharevia)));
    }

    /**
     * Launches a navigation intent to the point's stored coordinates, using the strings as saved.
     */
    public void openInMaps(Waypoint point) {
        String lat = point.latitude;
        String lon = point.longitude;

        try {
            // If no installed app handles the google.navigation scheme, startActivity throws
            // ActivityNotFoundException, which the catch turns into a toast.
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + lat + "," + lon);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            startActivity(mapIntent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Compatible application not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts one row in table column order: description, latitude, longitude, altitude, date and
     * colorcode. Every value is bound as a string.
     */
    public void savePoint(String name, Location loc, int color) {
        // The save time is stored as local "yyyy/MM/dd HH:mm" text in the date column.
        String currentDateandTime = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
        Toast.makeText(this, "Location " + name + " Saved!", Toast.LENGTH_SHORT).show();

        String lat = String.valueOf(loc.getLatitude());
        String lng = String.valueOf(loc.getLongitude());
        String alt = String.valueOf(loc.getAltitude());

        // Bound parameters are used, so quotes in names are stored literally.
        database.execSQL("INSERT INTO locations VALUES(?,?,?,?,?,?);",
                new Object[]{name, lat, lng, alt, currentDateandTime, String.valueOf(color)});
        reloadPoints(false);
        // The list is reloaded only when its fragment is attached, since it may be off screen.
        if (listFragment.isAdded()) listFragment.reload();
    }

    /**
     * Replaces PointRegistry's contents with every row of the table. With sort set, the rows come
     * back by name, ignoring case.
     */
    public void reloadPoints(boolean sort) {
        PointRegistry.reset();
        Cursor resultSet;
        // Column indexes follow "rowid, *": 0 rowid, 1 description, 2 latitude, 3 longitude, 4
        // altitude, 5 date, 6 colorcode.
        if (sort) {
            resultSet = database.rawQuery("SELECT rowid, * FROM locations ORDER BY description COLLATE NOCASE DESC", null);
        } else {
            resultSet = database.rawQuery("SELECT rowid, * FROM locations", null);
        }

        try {
            // Walks from the last row back to the first, so rows are added in reverse query order.
            // With the DESC sort, the name that sorts first alphabetically is added first.
            resultSet.moveToLast();
            // For an empty table, moveToLast fails and isBeforeFirst is already true, so the loop
            // body never runs.
            while (!resultSet.isBeforeFirst()) {
                long rowId = resultSet.getLong(0);
                // The row id becomes the Waypoint key that updatePoint, deletePoint and
                // confirmDeletePoint use to address the row.
                PointRegistry.add(new Waypoint(rowId, 0, resultSet.getString(1), resultSet.getString(2), resultSet.getString(3), resultSet.getString(4), resultSet.getString(5), resultSet.getString(6)));

                resultSet.moveToPrevious();
            }
        } finally {
            resultSet.close();
        }

        // Markers are rebuilt from the new registry. The check covers the call from onCreate,
        // which runs before the map fragment exists.
        if (mapFragment != null) mapFragment.refreshMarkers();
    }

    /**
     * Opens an edit dialog prefilled with the point's name and stored coordinate strings. Saving
     * writes them back by key through updatePoint.
     */
    public void showEditPointDialog(final Waypoint point) {
        if (isFinishing()) return;
        // Starts from the point's stored colour, so saving without touching a swatch keeps it.
        selectedColor = point.category;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_edit_point, null);
        final EditText nameInput = dialogView.findViewById(R.id.point_name);

        final EditText latInput = dialogView.findViewById(R.id.point_lat);
        final EditText lngInput = dialogView.findViewById(R.id.point_lng);

        nameInput.setText(point.name);

        latInput.setText(point.latitude);
        lngInput.setText(point.longitude);

        final List<ImageView> colorViews = new ArrayList<ImageView> ();
        colorViews.add((ImageView) dialogView.findViewById(R.id.color1));
        colorViews.add((ImageView) dialogView.findViewById(R.id.color2));
        colorViews.add((ImageView) dialogView.findViewById(R.id.color3));
        colorViews.add((ImageView) dialogView.findViewById(R.id.color4));
        colorViews.add((ImageView) dialogView.findViewById(R.id.color5));

        resetColorViews(colorViews);
        // Requires category to be 1 to 5. Any other value throws IndexOutOfBoundsException from
        // colorViews.get.
        enlargeView(colorViews.get(point.category - 1));
        setColorClickListeners(colorViews, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetColorViews(colorViews);
                enlargeView(view);
                switch (view.getId()) {
                    case R.id.color1:
                        selectedColor = 1;
                        break;
                    case R.id.color2:
                        selectedColor = 2;
                        break;
                    case R.id.color3:
                        selectedColor = 3;
                        break;
                    case R.id.color4:
                        selectedColor = 4;
                        break;
                    case R.id.color5:
                        selectedColor = 5;
                        break;
                }
            }
        });

        // As in the save dialog, the positive listener is set in onShow, so an empty name keeps
        // the dialog open.
        builder.setView(dialogView).setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        final Dialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                ((android.support.v7.app.AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = nameInput.getText().toString();

                        if (name.isEmpty()) {
                            nameInput.setError(getString(R.string.empty_field_error));
                        } else {
                            // The coordinates are passed through unparsed, unlike the save dialog,
                            // which validates them as numbers.
                            updatePoint(point.key, name, latInput.getText().toString(), lngInput.getText().toString(), selectedColor);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Formats decimal degrees as degrees, minutes and seconds, with a hemisphere letter when
     * latlon is "lat" or "lon". Example: -33.8568 as "lat" gives 121884480 thousandths, which is
     * 33 degrees, 51 minutes and 24.48 seconds, shown as -33°51'24.48"S.
     */
    public String formatCoordinate(double degree, String latlon) {

        // Whole thousandths of a second, so seconds that round to 60 carry into the minutes and degrees
        long thousandths = Math.round(Math.abs(degree) * 3600000);
        // The minus sign is only written when at least one whole degree remains. For -0.5 the
        // result is 1800000 thousandths, so the text is 0°30'0.0" with no sign, and only the
        // letter shows the hemisphere.
        String direction = (degree < 0 && thousandths >= 3600000 ? "-" : "") + thousandths / 3600000;
        direction += "" + '\u00B0';
        // Integer arithmetic on the rounded total lets rounding carry. 10.99999999 rounds to
        // 39600000 thousandths, which gives 11°0'0.0" rather than 60 seconds.
        direction += String.valueOf(thousandths / 60000 % 60) + "'";
        // Dividing by 1000.0 keeps three decimals of seconds, e.g. 24480 becomes 24.48.
        direction += String.valueOf(thousandths % 60000 / 1000.0) + "\"";
        //compass direction

        direction += (latlon == "lon" ? (degree >= 0 ? "E" : "W") : (latlon == "lat" ? (degree >= 0 ? "N" : "S") : ""));

        return direction;
    }

    //Point reached from curpos after travelling distance metres along bearing degrees
    public Location destinationPoint(Location curpos, float bearing, float distance) {
        // Uses the spherical destination formula, with the angular distance distance / R in
        // radians. Example: from 0,0 with bearing 90 and 111195 m, d is about 0.017453, so the new
        // latitude is 0 and the longitude is 1 degree.
        Location endPoint = new Location("gps");
        double fdistance = distance;
        double rLatitude = Math.toRadians(curpos.getLatitude());
        double rlongitude = Math.toRadians(curpos.getLongitude());
        // Mean Earth radius in metres, so distance must be given in metres.
        double R = 6371000;
        double rbearing = Math.toRadians(bearing);
        // The sine of the new latitude. asin on the next line returns the result in -90 to 90
        // degrees.
        double y = Math.sin(rLatitude) * Math.cos(fdistance / R) + Math.cos(rLatitude) * Math.sin(fdistance / R) * Math.cos(rbearing);
        double newlatitude = Math.asin(y);
        // The longitude offset comes from atan2, which keeps the correct quadrant for any bearing.
        double newlongitude = rlongitude + Math.atan2(Math.sin(rbearing) * Math.sin(fdistance / R) * Math.cos(rLatitude), Math.cos(fdistance / R) - Math.sin(rLatitude) * Math.sin(newlatitude));
        // Wraps longitudes that pass east of 180, e.g. 181 degrees plus 180 is 361, the remainder
        // is 1, and minus 180 gives -179.
        double x = ((newlongitude + Math.PI) % (2 * Math.PI)) - Math.PI;
        endPoint.setLatitude(Math.toDegrees(newlatitude));
        x = Math.toDegrees(x);
        endPoint.setLongitude(x);
        return endPoint;
    }

    /**
     * Opens or creates the private database. The table has six untyped text columns, and SQLite's
     * implicit rowid serves as the point key.
     */
    public void openDatabase() {
        database = openOrCreateDatabase("GPSCompassSurvivor", MODE_PRIVATE, null);
        // IF NOT EXISTS makes this safe to run on every launch without erasing saved points.
        database.execSQL("CREATE TABLE IF NOT EXISTS locations (description VARCHAR,latitude VARCHAR,longitude VARCHAR, altitude VARCHAR, date VARCHAR, colorcode VARCHAR);");
        // Four sample points with colours 1 to 4 are inserted whenever initialSetupDone is false
        // at launch.
        if(!initialSetupDone) {
            String currentDateandTime = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());
            database.execSQL("INSERT INTO locations VALUES('Qibla','21.422487','39.826206','301','" + currentDateandTime + "','1');");
            database.execSQL("INSERT INTO locations VALUES('Eiffel Tower','48.858370','2.294481','35','" + currentDateandTime + "','2');");
            database.execSQL("INSERT INTO locations VALUES('Big Ben','51.500729','-0.124625','6','" + currentDateandTime + "','3');");
            database.execSQL("INSERT INTO locations VALUES('Statue of Liberty','40.689249','-74.044500','6','" + currentDateandTime + "','4');");
        }
    }

    /**
     * Forwards a fix to the fragments only when isBetterLocation accepts it over lastFix. Rejected
     * fixes still reach the superclass and the declination setup.
     */
    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);

        // Declination is computed once, from the first fix, while it is still exactly 0. After
        // that it is never refreshed as the user moves.
        if(declination == 0d ) declination = new GeomagneticField(
                (float) location.getLatitude(),
                (float) location.getLongitude(),
                (float) location.getAltitude(),
                System.currentTimeMillis()
        ).getDeclination();

        // Both lastFix and currentLocation are updated together. The first accepted fix unlocks
        // the location tabs and the save dialog.
        if (isBetterLocation(location, lastFix)) {
            lastFix = location;
            currentLocation = location;

            // All four fragments are called directly. They are created in onCreate, so this
            // assumes no fix arrives before that.
            listFragment.refresh();
            compassFragment.onLocationChanged(location);
            mapFragment.onLocationChanged(location);
            infoFragment.onLocationChanged(location);

            // The smoothed GPS bearing is cast to whole degrees. When the sensors are paused it
            // drives the compass and map headings, with -1 replaced by 0.
            gpsBearing = (int) smoothBearing(location);
            if (sensorsPaused) {
                if (gpsBearing == -1) {
                    gpsBearing = 0;
                }
                compassFragment.updateHeading(gpsBearing, fieldMagnitude);
                mapFragment.setHeading(gpsBearing, fieldMagnitude);
            }
        }
    }

    /**
     * Skips the dialog once the activity is finishing, since showing a dialog on a finishing
     * activity's window can throw.
     */
    private void showMessage(String message) {
        if (isFinishing()) return;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        android.support.v7.app.AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * The keyboard can only be hidden through the window token of the focused view. With no focus
     * there is nothing to hide.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Closes this task's activities and relaunches the launcher activity, so theme and language
     * changes take effect from a fresh onCreate.
     */
    private void restartApp() {
        try {
            // finishAffinity can throw in some cases, so plain finish is the fallback.
            finishAffinity();
        } catch (Exception ex) {
            finish();
        }
        // The launch intent comes from the package manager for this package.
        Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Blocking first-run consent dialog. Agreeing opens SetupWizardActivity, and declining ends
     * the process.
     */
    private void showCookieConsent() {
        final MainActivity activity = this;
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Cookies").setCancelable(false)
                .setMessage(fromHtmlCompat(getString(R.string.consent)))
                .setPositiveButton("I AGREE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The setup wizard is opened on top of this activity, which stays running
                        // underneath.
                        startActivity(new Intent(activity, SetupWizardActivity.class));
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // System.exit ends the whole process at once, skipping lifecycle callbacks
                        // such as onDestroy.
                        System.exit(0);
                    }
                }).show();

        // The message TextView exists only after show(), so links from the HTML consent text are
        // made clickable here.
        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Lets the user pick a GPX file. The result comes back in onActivityResult with request code
     * 0.
     */
    public void openFilePicker() {
        final Intent chooserIntent;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);

        // A vendor file manager's pick action is preferred when a handler resolves, and the
        // standard GET_CONTENT intent for any type is the fallback.
        Intent samsungIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        samsungIntent.putExtra("CONTENT_TYPE", "*/*");
        samsungIntent.addCategory(Intent.CATEGORY_DEFAULT);

        if (getPackageManager().resolveActivity(samsungIntent, 0) != null){
            chooserIntent = Intent.createChooser(samsungIntent, getString(R.string.opengpx));
        } else {
            chooserIntent = Intent.createChooser(i, getString(R.string.opengpx));
        }

        try {
            // createChooser rarely throws, but the catch covers devices without any file manager.
            startActivityForResult(chooserIntent, 0);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), getString(R.string.nofilemanager), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the picker at once if read permission is held. Otherwise it requests permission with
     * code 511, and onRequestPermissionsResult opens the picker after a grant.
     */
    public void checkReadStoragePermission() {
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Refused before: says why, then asks again
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Toast.makeText(this, getString(R.string.storage_needed), Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, readStorageRequestCode);
        } else {
            openFilePicker();
        }
    }

    /**
     * Re-queries the inventory whenever a purchase update is delivered. It assumes billingHelper
     * was created, and a BillingException sets premiumUnlocked to true.
     */
    @Override
    public void queryPurchases() {
        try {
            billingHelper.queryInventoryAsync(true, skuList, new ArrayList<String>(), inventoryListener);
        } catch (BillingHelper.BillingException ex) {
            premiumUnlocked = true;
            if (compassFragment != null) compassFragment.refreshPremiumState();
        }
    }

    /**
     * Request code 10001 and an empty developer payload are passed to BillingHelper. The outcome
     * arrives in purchaseListener.
     */
    public void launchPurchaseFlow() {
        try {
            billingHelper.launchPurchaseFlow(MainActivity.this, premiumSku, 10001, purchaseListener, "");
        } catch (BillingHelper.BillingException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A denial, or an empty result from a cancelled prompt, does nothing. No message is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // A read grant continues straight into the file picker.
            case readStorageRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFilePicker();
                }
                break;
            // A write grant resumes the export with the list saved by exportPoints.
            case writeStorageRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    chooseExportFolder(pendingExportPoints);
                }
                break;
        }
    }

    /**
     * Registers the preference listener and rereads the units flag, since changes made while
     * paused were not delivered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferences.registerOnSharedPreferenceChangeListener(this);
        useImperial = preferences.getBoolean("imperial", false);
    }

    /**
     * Unregisters the listener so it is not kept registered while the activity is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (preferences != null) preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Reacts to settings changes while resumed: theme and language restart the app, and units
     * refresh the fragments.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A theme change restarts the app only after initial setup is done, so theme choices made
        // during first-run setup do not trigger a relaunch.
        if (key.equals("theme") && sharedPreferences.getBoolean("initialSetup", false)) {
            restartApp();
        }

        // A language change always restarts, because attachBaseContext applies the locale only
        // when an activity is created.
        if (key.equals("language")) {
            restartApp();
        }

        // The current fix is pushed to each fragment again so distances are redrawn in the new
        // units. Nothing is redrawn before the first fix.
        if (key.equals("imperial")) {
            useImperial = sharedPreferences.getBoolean("imperial", false);
            if (compassFragment != null && currentLocation != null) {
                compassFragment.onLocationChanged(currentLocation);
            }
            if (mapFragment != null && currentLocation != null) {
                mapFragment.onLocationChanged(currentLocation);
            }
            if (infoFragment != null && currentLocation != null) {
                infoFragment.onLocationChanged(currentLocation);
            }
        }
    }

    /**
     * Lets the compass fragment show its no-GPS message after the superclass handles the refusal.
     */
    @Override
    public void onGpsDeclined() {
        super.onGpsDeclined();
        if(compassFragment != null) compassFragment.showNoGpsMessage();
    }

    /**
     * Counts back presses on the compass tab. One press shows a hint, and the next one leaves the
     * app.
     */
    int backPressCount = 0;

    /**
     * From another tab, back returns to the compass and resets the count. On the compass tab, a
     * second press opens the home screen and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (compassSelected) {
            if (backPressCount >= 1) {
                super.onBackPressed();
                // Sends the user to the home screen and then finishes the activity.
                Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            } else {
                Toast toast = Toast.makeText(this, getString(R.string.back), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                backPressCount++;
            }
        } else {
            // Returning to the compass resets the count, so a later exit again needs two presses.
            backPressCount = 0;
            compassSelected = true;
            navigationView.setSelectedItemId(R.id.navigation_compass);
        }
    }

    /**
     * Forwards focus changes to initCompassOffsetsOnce, because view sizes are known only once the
     * window has focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(compassFragment != null) compassFragment.initCompassOffsetsOnce(hasFocus);
    }

    /**
     * Handles the file chooser started by openFilePicker. Other request codes, including billing's
     * 10001, are ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The stream opened from the returned URI is closed automatically by
            // try-with-resources after the import. Read errors are only printed.
            case 0:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    try (InputStream is = getContentResolver().openInputStream(uri)) {
                        importGpxStream(is);
                    } catch (IOException ex) {
                        System.out.println(ex);
                    }
                }
                break;
        }
    }

    /**
     * Doubles every single quote, e.g. "O'Neil" becomes "O''Neil". A string without quotes is
     * returned as the same instance.
     */
    public String escapeSqlQuote(String s) {
        String val = s;
        // Scanning first means strings without a quote skip the copy.
        if (val.indexOf("'") != -1) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < val.length(); i++) {
                char tmp_val = val.charAt(i);
                if (tmp_val == '\'') {
                    sb.append("''");
                } else {
                    sb.append(tmp_val);
                }
            }
            val = sb.toString();
        }
        return val;
    }

    /**
     * Folder browser rooted at external storage. The OK button writes a GPX of the given points
     * into the folder shown in the storageDir view.
     */
    public void chooseExportFolder(List<Waypoint> points) {
        if (isFinishing()) return;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Choose folder to save profile");
        final LayoutInflater inflater = getLayoutInflater();

        final View dialogView = inflater.inflate(R.layout.dialog_selectfolder, null);
        ListView lvDirectories = dialogView.findViewById(R.id.lvDirectories);

        // The current folder is kept only as the text of the storageDir view. Navigation and
        // export both read it back from there.
        String rootDirectory = Environment.getExternalStorageDirectory().toString();
        TextView tvCurrentDirectory = dialogView.findViewById(R.id.storageDir);
        tvCurrentDirectory.setText((rootDirectory));

        // The adapter wraps this exact list, so it is cleared and refilled in place below rather
        // than replaced.
        final ArrayList<String> subdirectoriesList = listSubdirectories(rootDirectory);
        final ArrayAdapter<String> dirAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, subdirectoriesList);

        // Tapping a folder name descends into it, and tapping "..." goes up one level.
        lvDirectories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ListView lvDirectories = dialogView.findViewById(R.id.lvDirectories);
                String newDirectory = "";
                String selectedDir = lvDirectories.getItemAtPosition(i).toString().trim();
                // Going up cuts the path at its last "/", e.g. "/storage/emulated/0/Download"
                // becomes "/storage/emulated/0".
                if (selectedDir.compareTo("...") == 0) {
                    String parentDir = ((TextView) dialogView.findViewById(R.id.storageDir)).getText().toString();
                    int lastPos = parentDir.lastIndexOf("/");
                    newDirectory = ((TextView) dialogView.findViewById(R.id.storageDir)).getText().toString().substring(0, lastPos);
                } else {
                    newDirectory = ((TextView) dialogView.findViewById(R.id.storageDir)).getText().toString() + "/" + selectedDir;
                }
                // The backing list is refilled and notifyDataSetChanged redraws the ListView with
                // the new folder.
                subdirectoriesList.clear();
                subdirectoriesList.addAll(listSubdirectories(newDirectory));
                TextView currentDirectory = dialogView.findViewById(R.id.storageDir);
                currentDirectory.setText(newDirectory);
                dirAdapter.notifyDataSetChanged();
            }
        });

        // The adapter is attached after the click listener. Both act on the same lvDirectories
        // view.
        lvDirectories.setAdapter(dirAdapter);
        dirAdapter.notifyDataSetChanged();
        dialogBuilder.setView(dialogView);

        // The export folder is read when OK is pressed, not when the dialog opened, so it reflects
        // the last navigation.
        dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                writeGpxFile(((TextView) dialogView.findViewById(R.id.storageDir)).getText().toString(), points);
            }
        });

        // Cancelling only shows the "nothing saved" toast.
        dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(getApplicationContext(), getString(R.string.nothingsaved), Toast.LENGTH_SHORT).show();
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Returns the names of the subfolders of root, preceded by "..." unless root is the external
     * storage root. Plain files are left out.
     */
    public ArrayList<String> listSubdirectories(String root) {
        ArrayList<String> subdirectoriesList = new ArrayList<>();
        File directoryContent = new File(root);
        // listFiles returns null when root is not a readable folder. The list then holds only
        // "..." or nothing.
        File contents[] = directoryContent.listFiles();

        String rootDirectory = Environment.getExternalStorageDirectory().toString();
        // The root is compared by exact string, so navigation never offers a way above external
        // storage.
        if (root.compareTo(rootDirectory) != 0) subdirectoriesList.add("...");

        if (contents != null) {
            for (File f : contents) {
                if (f != null && f.isDirectory()) {
                    String name = f.getName();
                    subdirectoriesList.add(name);
                }
            }
        }

        return subdirectoriesList;
    }

    /**
     * Starts a GPX export. With write permission held it opens the folder chooser at once.
     * Otherwise it saves a copy of the list and requests permission with code 512.
     */
    public void exportPoints(List<Waypoint> points) {
        // Clearing first drops points from an earlier export that was never granted.
        pendingExportPoints.clear();

        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // A new list is made, so later changes to the caller's list do not affect the pending
            // export.
            pendingExportPoints = new ArrayList<>(points);

            // Refused before: says why, then asks again
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, getString(R.string.storage_needed), Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, writeStorageRequestCode);
        } else {
            // The chooser captures points directly, so the pending list is not needed and is
            // cleared.
            chooseExportFolder(points);
            pendingExportPoints.clear();
        }
    }

    /**
     * Writes the GPX text to folder/filename, overwriting any existing file. A single point is
     * named after that point, and several points use a shared name.
     */
    public void writeGpxFile(String folder, List<Waypoint> points) {
        String filename = "compass_survivor.gpx";
        // Example: one point named "Big Ben" gives "Big Ben.gpx".
        if (points.size() == 1) filename = points.get(0).name + ".gpx";
        try {
            String gpxXmlData = buildGpxXml(points);
            // try-with-resources closes the writer, which flushes the content. The platform
            // default charset is used for encoding.
            try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(folder + "/" + filename))) {
                out.write(gpxXmlData);
            }
        } catch (IOException e) {
            Log.e("SAVE_FILE", e.toString());
            Toast.makeText(getApplicationContext(), getString(R.string.nothingsaved), Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(getApplicationContext(), getString(R.string.pointsfile) + " '" + filename + "'", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs before onCreate, so every resource this activity loads comes from the context that
     * LocaleHelper.applyLocale returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * Serializes each point as a wpt element with lat, lon and ele attributes and a name child,
     * inside a gpx root. On a serializer error it returns the literal "invalid".
     */
    public String buildGpxXml(final List<Waypoint> points) {
        try {
            XmlSerializer xmlSerializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            xmlSerializer.setOutput(writer);
            xmlSerializer.startDocument("UTF-8", true);
            xmlSerializer.startTag(null, "gpx");

            // Attribute values are the stored strings, written unchanged. The serializer escapes
            // XML special characters in names and attributes.
            for(Waypoint point : points) {
                String name = point.name;

                xmlSerializer.startTag(null, "wpt");
                xmlSerializer.attribute("", "lat", point.latitude);
                xmlSerializer.attribute("", "lon", point.longitude);
                xmlSerializer.attribute("", "ele", point.altitude);

                xmlSerializer.startTag(null, "name");
                xmlSerializer.text(name);
                xmlSerializer.endTag(null, "name");

                xmlSerializer.endTag(null, "wpt");
            }

            xmlSerializer.endTag(null, "gpx");
            xmlSerializer.endDocument();
            xmlSerializer.flush();
            return writer.toString();

        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            e.printStackTrace();
        }
        // Only reached after an exception in the serializer block.
        return "invalid";
    }

    /**
     * Parses a GPX stream and inserts each waypoint. A parse error or read error shows a toast,
     * and rows inserted before the error stay in the table.
     */
    private void importGpxStream(InputStream is) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // With namespace processing off, tag names are matched exactly as written, and
            // attributes are read with a null namespace.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the XML declaration or the
            // byte order mark.
            parser.setInput(is, null);
            parseGpx(parser);
        } catch (XmlPullParserException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.unabletoparse), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.unabletoload), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Pull-parser loop. A wpt start tag captures the lat, lon and ele attributes, text inside a
     * name tag sets the name, and a wpt end tag inserts the row.
     */
    private void parseGpx(XmlPullParser parser) throws IOException, XmlPullParserException {
        int event = parser.getEventType();
        // lat, lon, alt and text carry over between waypoints and are overwritten when the next
        // waypoint supplies values.
        String text = "", lat = "", lon = "", alt = "", tag = null;
        boolean insideTag = false;
        // Every point imported in one run gets the same import time as its date.
        String currentDateandTime = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date());

        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    tag = parser.getName();
                    insideTag = true;
                    // Tag names are compared without regard to case, so "WPT" and "wpt" are both
                    // read.
                    if (tag.equalsIgnoreCase("wpt")) {
                        lat = parser.getAttributeValue(null, "lat");
                        lon = parser.getAttributeValue(null, "lon");
                        alt = parser.getAttributeValue(null, "ele");
                    }
                    break;

                case XmlPullParser.TEXT:
                    // insideTag is cleared at every end tag, so whitespace text after a closing
                    // name tag is ignored.
                    if ((tag.equalsIgnoreCase("name")) && insideTag) {
                        text = parser.getText();
                        System.out.println(text);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    tag = parser.getName();
                    // The tag name is updated on end tags too, so a text event after a closing tag
                    // sees the tag that just ended.
                    insideTag = false;
                    if (tag.equalsIgnoreCase("wpt")) {
                        // Imported points always get colour code '1'. The values are bound as
                        // parameters in table column order.
                        database.execSQL("INSERT INTO locations VALUES(?,?,?,?,?,'1');",
                                new Object[]{text, lat, lon, alt, currentDateandTime});
                        // Registry and list are reloaded after each inserted waypoint, so a file
                        // with n waypoints runs n full table queries.
                        reloadPoints(false);
                        if (listFragment != null) listFragment.reload();
                    }
                    break;

                default:
                    break;
            }

            event = parser.next();
        }
        // A final reload covers files with no waypoints and makes sure the map markers match the
        // table.
        reloadPoints(false);
    }
}
