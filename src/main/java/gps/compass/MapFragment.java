/*
 * Drives a Google Map screen showing the user's position with a heading overlay, a marker for each
 * registered point, a route line to the selected point, address search, and a distance readout
 * when the user pans away. onCreateView reads the auto-center, rotation and map-type preferences,
 * onViewCreated binds the buttons and requests the map, and onMapReady builds the overlay, route
 * drawer, markers and search before anything else drives the map. After that, setHeading and
 * onLocationChanged take heading and location updates, and the button handlers toggle rotation,
 * auto-center and map type, saving each choice to the activity's preferences. onPause stores the
 * zoom used at the next first fix.
 */
package gps.compass;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import syrobex.DelayAutoCompleteTextView;
import syrobex.GeoSearchAdapter;
import syrobex.GeoSearchResult;

import gps.compass.map.LetterMarker;
import gps.compass.map.LocationMarker;
import gps.compass.map.RoutePolyline;
import gps.compass.points.PointRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a Google Map with compass overlays, search support, and route drawing.
 */
public class MapFragment extends Fragment
        implements View.OnClickListener,
        GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    /**
     * Theme accent color resolved in initViews, used to tint a button whose mode is on;
     * primaryTextColor is used when it is off.
     */
    private int accentColor;
    private int primaryTextColor;
    /**
     * When true the camera turns to the heading and the overlay arrow stays at 0; when false the
     * arrow turns instead.
     */
    private boolean rotateEnabled = false;
    private Button rotateMapsBtn;
    private Button autoCenterBtn;
    private Button enableMapRotateBtn;
    private com.google.android.gms.maps.GoogleMap map;
    private MainActivity activity;
    private LatLng currentLatLng;
    private LatLng targetLatLng;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Map type id as passed to setMapType, loaded from and saved to the selectedMap preference.
     */
    private int mapType = 1;
    /**
     * Keeps the camera on each new location; panning more than 10 m away turns it off without
     * saving the preference.
     */
    private boolean autoCenter = true;
    /**
     * Marker size factor: screen width over 1440, capped at 1, e.g. a 1080 px wide screen gives
     * 0.75.
     */
    private float scale = 1;
    private LocationMarker compassOverlay;
    private int heading;
    private double magnitude;
    /**
     * True until the first centering after the map is ready, which uses the saved zoom instead of
     * the current one.
     */
    private boolean firstFix = true;
    /**
     * Markers currently drawn for PointRegistry points, rebuilt whole by refreshMarkers.
     */
    private List<LetterMarker> markers = new ArrayList<>();
    /**
     * Number of characters typed before search suggestions are requested.
     */
    private Integer threshold = 2;
    private FrameLayout autocompleteLayout;
    private TextView measureText;
    private ImageView crosshair;
    private ImageView closeSearchButton;
    private FloatingActionButton saveFromMapBtn;
    private FloatingActionButton searchToggleButton;
    /**
     * Created in onMapReady; its drawRoute calls run only once currentLatLng is set, which happens
     * after that.
     */
    private RoutePolyline polylineDrawer;

    /**
     * Rotates the map camera to the given bearing, keeping the rest of the camera.
     */
    private void rotateTo(float bearing) {
        if (map == null) {
            return;
        }
        // Builds from the current camera so target, zoom and tilt stay as they are and only the
        // bearing changes; moveCamera applies it without animation.
        CameraUpdate cameraUpdate =
                CameraUpdateFactory.newCameraPosition(CameraPosition.builder(map.getCameraPosition()).bearing(bearing).build());
        map.moveCamera(cameraUpdate);
    }

    /**
     * SRC_IN keeps each drawable's shape and replaces its colors with the given one; empty
     * drawable slots are null and skipped.
     */
    private void tintButton(Button target, int color) {
        for (Drawable drawable : target.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    private void updateBearing(Float headingDegrees) {
        if (map == null) {
            return;
        }
        // Within this method either the map or the arrow shows the heading, so the arrow is zeroed
        // while the map turns.
        if (rotateEnabled) {
            rotateTo(headingDegrees);
            if (compassOverlay != null) {
                compassOverlay.rotateArrow(0.0);
            }
        } else {
            if (compassOverlay != null) {
                compassOverlay.rotateArrow(headingDegrees);
            }
        }
    }

    /**
     * Needs the fragment's view, so it runs from onViewCreated; it also needs activity, which
     * onCreateView sets.
     */
    private void initViews() {
        measureText = getView().findViewById(R.id.measureTv);
        enableMapRotateBtn = getView().findViewById(R.id.enableMapRotate);
        enableMapRotateBtn.setOnClickListener(this);
        rotateMapsBtn = getView().findViewById(R.id.rotateMapsBtn);
        rotateMapsBtn.setOnClickListener(this);
        autoCenterBtn = getView().findViewById(R.id.autoCenterButton);
        autoCenterBtn.setOnClickListener(this);
        crosshair = getView().findViewById(R.id.crosshair);
        saveFromMapBtn = getView().findViewById(R.id.saveFromMapBtn);
        saveFromMapBtn.setOnClickListener(this);

        accentColor = R.color.colorAccent;
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, resolveAttribute puts the theme's actual color in data.
        if (activity.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true)) {
            accentColor = typedValue.data;
        }
        primaryTextColor = R.color.colorPrimaryText;
        TypedValue typedValue2 = new TypedValue();
        if (activity.getTheme().resolveAttribute(R.attr.colorPrimaryText, typedValue2, true)) {
            primaryTextColor = typedValue2.data;
        }

        searchToggleButton = getView().findViewById(R.id.toggleSearchBtn);
        searchToggleButton.setOnClickListener(this);

        closeSearchButton = getView().findViewById(R.id.closeSearchImg);
        closeSearchButton.setOnClickListener(this);

        autocompleteLayout = getView().findViewById(R.id.geo_autocomplete_layout);
    }

    // Map type ids: 1 normal, 2 satellite, 3 terrain, 4 hybrid
    private void updateMapTypeLabel() {
        // Any other id leaves the label as it was.
        if (mapType == 2) {
            rotateMapsBtn.setText(getString(R.string.satellite));
        } else if (mapType == 4) {
            rotateMapsBtn.setText(getString(R.string.hybrid));
        } else if (mapType == 1) {
            rotateMapsBtn.setText(getString(R.string.normal));
        } else if (mapType == 3) {
            rotateMapsBtn.setText(getString(R.string.terrain));
        }
    }

    private void centerCamera() {
        // Nothing moves while auto-center is off, before the first location, or before the map is
        // ready.
        if (!autoCenter || currentLatLng == null || map == null) {
            return;
        }

        try {
            float myFloat = map.getCameraPosition().zoom;
            if (firstFix) {
                // First fix uses the stored zoom level
                myFloat = activity.preferences.getFloat("zoom", 17.0f);
            }

            // New camera with tilt 0 and a 1 degree bearing, which the heading replaces when
            // rotation is on.
            CameraPosition cameraPosition = new CameraPosition(currentLatLng, myFloat, 0, 1);
            CameraUpdate cameraUpdate =
                    CameraUpdateFactory.newCameraPosition(rotateEnabled ?
                            CameraPosition.builder(cameraPosition).bearing(heading).build() :
                            cameraPosition);
            // Cleared after the update is built, so only the first centering uses the saved zoom,
            // default 17.
            if (firstFix) {
                firstFix = false;
            }
            map.moveCamera(cameraUpdate);
            // The camera is back on the user, so the off-center crosshair and distance text are
            // hidden.
            crosshair.setVisibility(View.GONE);
            measureText.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        scale = 1f;
        // Only narrower screens scale down; 1440 px and wider keep 1.
        if (screenWidth < 1440) {
            scale = screenWidth / (float) 1440;
        }
        // Preferences written by toggleAutoCenter, toggleRotate and toggleMapType are read back
        // here, before the map exists.
        autoCenter = activity.preferences.getBoolean("mapAutocenter", true);
        rotateEnabled = activity.preferences.getBoolean("mapRotate", false);
        mapType = activity.preferences.getInt("selectedMap", 1);
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    /**
     * magnitude is only stored; the heading in degrees goes to updateBearing, which does nothing
     * until the map is ready.
     */
    public void setHeading(int heading, double magnitude) {
        this.heading = heading;
        this.magnitude = magnitude;
        updateBearing((float) heading);
    }

    public void onLocationChanged(Location l) {
        if (l == null || activity == null) {
            return;
        }
        // Fixes that arrive before onMapReady are dropped; onMapReady replays the activity's
        // current location instead.
        if (map == null) {
            return;
        }

        currentLatLng = new LatLng(l.getLatitude(), l.getLongitude());
        if (map != null) {
            centerCamera();
        }
        if (compassOverlay != null) {
            compassOverlay.updateLocation(l);
        }

        // Routes to targetLatLng, which updateTarget sets from the selected point.
        if (activity.selectedPoint != null) {
            polylineDrawer.drawRoute(currentLatLng, targetLatLng);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        // initViews runs here because the view now exists; the map itself arrives later in
        // onMapReady through getMapAsync.
        initViews();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Resetting firstFix means the saved zoom is used again whenever a new map instance
        // arrives.
        firstFix = true;
        if (map != null) {
            map.getUiSettings().a(true);
            map.setMapType(mapType);
            map.getUiSettings().d(false);
            map.getUiSettings().b(true);
            map.getUiSettings().c(false);
            // The dark theme loads a night style from raw resources; if that resource is missing,
            // the default style remains.
            if (activity.theme.equals("DarkTheme")) {
                try {
                    map.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(activity, R.raw.night_map)
                    );
                } catch (Resources.NotFoundException e) {
                    // Custom map style asset missing; keep default style.
                }
            }
            // The overlay and route drawer are created before updateTarget and onLocationChanged,
            // which both use them.
            compassOverlay = new LocationMarker(map, scale, activity);
            if (activity.currentLocation != null) {
                compassOverlay.updateLocation(activity.currentLocation);
            }
            polylineDrawer = new RoutePolyline(map);
            updateTarget();
            if (activity.currentLocation != null) {
                currentLatLng = new LatLng(activity.currentLocation.getLatitude(), activity.currentLocation.getLongitude());
                // Starts an animation to zoom 17; onLocationChanged may then move the camera
                // through centerCamera with the saved zoom for the first fix.
                map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(currentLatLng, 17, 0, 1)));
                onLocationChanged(activity.currentLocation);
            }
            // Marker, button and search setup needs the map, so it happens only here; setupSearch
            // adds its listeners again each time a map instance is delivered.
            refreshMarkers();
            updateAutoCenterButton();
            updateRotateButton();
            updateMapTypeLabel();
            setupCameraListener();
            setupSearch();
        }
    }
    @Override
    public boolean onMarkerClick(Marker marker) {
        try {
            // A marker with z-index 570 is ignored; any other z-index minus 100 is taken as the
            // point index, e.g. 103 selects point 3. A bad index throws and is swallowed, leaving
            // the selection unchanged.
            if ((int) marker.getZIndex() != 570) {
                activity.selectedPoint = PointRegistry.points.get((int) (marker.getZIndex() - 100));
                updateTarget();
            }
        } catch (Exception e) {
        }
        // Returning false leaves the map's default marker click handling in place.
        return false;
    }

    public void setupCameraListener() {
        map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Without a current fix there is nothing to measure from, so the readout is left
                // as it is.
                if (activity.currentLocation != null) {
                    LatLng dd = map.getProjection().getVisibleRegion().latLngBounds.getCenter();
                    Location mapCenter = new Location("gps");
                    mapCenter.setLatitude(dd.latitude);
                    mapCenter.setLongitude(dd.longitude);
                    float dist = activity.currentLocation.distanceTo(mapCenter);
                    // Panning more than 10 m from the user shows the crosshair and distance and
                    // switches auto-center off without saving the preference.
                    if (dist > 10f) {
                        measureText.setVisibility(View.VISIBLE);
                        crosshair.setVisibility(View.VISIBLE);
                        autoCenter = false;
                        updateAutoCenterButton();
                        // Rounded to two decimals, e.g. 1234 m gives 123.4, rounded to 123, shown
                        // as 1.23km; in miles 0.7668 becomes 0.77mi.
                        String distanceString = String.valueOf(Math.round(dist / 1000.0 * 100.00) / 100.00) + "km";
                        if (activity.useImperial) {
                            double miles = (dist / 1000.0) * 0.621371192;
                            distanceString = String.valueOf(Math.round(miles * 100.00) / 100.00) + "mi";
                        }
                        measureText.setText(MapFragment.this.getString(R.string.distance) + ": " + distanceString);
                    } else {
                        crosshair.setVisibility(View.GONE);
                        measureText.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void updateTarget() {
        // With no selected point, the old target and route stay; the route also needs the current
        // position.
        if (activity.selectedPoint != null) {
            this.targetLatLng = new LatLng(activity.selectedPoint.location.getLatitude(), activity.selectedPoint.location.getLongitude());
            if (currentLatLng != null) {
                polylineDrawer.drawRoute(currentLatLng, targetLatLng);
            }
        }
    }
    public void saveLocation() {
        // The point saved is the visible map center, not the user's position; altitude comes from
        // the current fix, or 0 without one.
        LatLng dd = map.getProjection().getVisibleRegion().latLngBounds.getCenter();
        Location mapCenter = new Location("gps");
        mapCenter.setLatitude(dd.latitude);
        mapCenter.setLongitude(dd.longitude);
        double altitude = 0;
        if (activity.currentLocation != null) {
            altitude = activity.currentLocation.getAltitude();
        }
        mapCenter.setAltitude(altitude);
        activity.showSavePointDialog(mapCenter);
    }
    public void updateRotateButton() {
        if (rotateEnabled) {
            if (enableMapRotateBtn != null) {
                enableMapRotateBtn.setTextColor(accentColor);
                tintButton(enableMapRotateBtn, accentColor);
            }
            if (compassOverlay != null) {
                compassOverlay.rotateArrow(0.0);
            }
        } else {
            if (enableMapRotateBtn != null) {
                enableMapRotateBtn.setTextColor(primaryTextColor);
                tintButton(enableMapRotateBtn, primaryTextColor);
            }
            // Turning rotation off sets the camera to a 0.01 degree bearing; the arrow turns again
            // on the next setHeading.
            rotateTo(0.01f);
        }
    }
    public void updateAutoCenterButton() {
        if (autoCenter) {
            if (autoCenterBtn != null) {
                try {
                    autoCenterBtn.setTextColor(accentColor);
                    tintButton(autoCenterBtn, accentColor);
                } catch (Exception ignored) {
                }
            }
            // Turning auto-center on recenters at once instead of waiting for the next fix.
            centerCamera();
        } else {
            if (autoCenterBtn != null) {
                try {
                    autoCenterBtn.setTextColor(primaryTextColor);
                    tintButton(autoCenterBtn, primaryTextColor);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void setupSearch() {
        final Context context = activity;
        final DelayAutoCompleteTextView autocomplete = this.getView().findViewById(R.id.geo_autocomplete);
        autocomplete.setVisibility(View.VISIBLE);
        // Suggestions start after threshold characters and are supplied by GeoSearchAdapter.
        autocomplete.setThreshold(this.threshold);
        autocomplete.setAdapter(new GeoSearchAdapter(activity));
        autocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Choosing a result turns off rotation and auto-center, so the camera stays on the
                // found place instead of snapping back to the user.
                rotateEnabled = false;
                updateRotateButton();
                autoCenter = false;
                updateAutoCenterButton();
                GeoSearchResult result = (GeoSearchResult) adapterView.getItemAtPosition(position);
                autocomplete.setText(result.getFormattedAddress());
                String locationAddress;
                autoCenter = false;
                if (autoCenter) {
                    toggleAutoCenter(null);
                }
                hideSearch(null);
                InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard state, hiding it when it is shown.
                mgr.toggleSoftInput(0, 0);

                locationAddress = result.getFormattedAddress().toString();
                // An empty address shows a centered toast; otherwise a titled marker is added and
                // the camera animates to it at zoom 16.
                if (locationAddress == null || locationAddress.equals("")) {
                    Toast toast = Toast.makeText(context, getString(R.string.unable_to_find), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {

                    if (map != null) {
                        LatLng dar = new LatLng(result.address.getLatitude(), result.address.getLongitude());
                        // This marker is not kept in markers, so refreshMarkers does not remove
                        // it; its default z-index gives index -100 in onMarkerClick, which throws
                        // and is ignored.
                        map.addMarker(new MarkerOptions().position(dar).title(locationAddress));
                        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(dar, 16, 0, 1));
                        map.animateCamera(update);
                    }
                }
            }
        });

        autocomplete.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void refreshMarkers() {

        if (map == null) {
            return;
        }
        // Old markers are removed from the map and from the list.
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).removeMarker();
        }
        markers.clear();
        for (int i = 0; i < PointRegistry.points.size(); i++) {
            // The index i passed here must match the marker tag decoding in a(Marker), which subtracts
            // 100 to get the point index.
            markers.add(new LetterMarker(map, scale, PointRegistry.points.get(i), activity, i));
            // The click listener is set only when at least one point exists.
            map.setOnMarkerClickListener(this);
        }

    }
    public void showSearch(View v) {
        autocompleteLayout.setVisibility(View.VISIBLE);
        searchToggleButton.setVisibility(View.GONE);
        DelayAutoCompleteTextView autocomplete = this.getView().findViewById(R.id.geo_autocomplete);
        // Each opening starts with an empty query.
        autocomplete.setText("");
    }
    public void hideSearch(View v) {
        autocompleteLayout.setVisibility(View.GONE);
        searchToggleButton.setVisibility(View.VISIBLE);
    }
    public void toggleMapType(View v) {

        try {
            SharedPreferences.Editor editor = activity.preferences.edit();
            int thisMap = map.getMapType();
            // Cycle terrain -> satellite -> hybrid -> normal -> terrain
            if (thisMap == 3) {
                mapType = 2;
            } else if (thisMap == 2) {
                mapType = 4;
            } else if (thisMap == 4) {
                mapType = 1;
            } else if (thisMap == 1) {
                mapType = 3;
            }

            // The new type is saved under selectedMap, which onCreateView reads on the next start.
            map.setMapType(mapType);
            editor.putInt("selectedMap", mapType);
            editor.apply();
            updateMapTypeLabel();
        } catch (Exception e) {
            Toast toast;
            toast = Toast.makeText(activity, "Unable to change map type, please check your internet connection!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show(); }
    }
    public void toggleRotate(View v) {
        // The flag flips before saving, so the stored value is the new state; updateRotateButton
        // then applies it to the camera and button.
        rotateEnabled = !rotateEnabled;

        try {
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putBoolean("mapRotate", rotateEnabled);
            editor.apply();
        } catch (Exception e) {
            // Preference commit failure ignored
        }
        updateRotateButton();
    }
    public void toggleAutoCenter(View v) {
        // Same pattern as toggleRotate, under the mapAutocenter key.
        autoCenter = !autoCenter;

        try {
            SharedPreferences.Editor editor = activity.preferences.edit();
            editor.putBoolean("mapAutocenter", autoCenter);
            editor.apply();
        } catch (Exception e) {
            // Preference commit failure ignored
        }
        updateAutoCenterButton();
    }
    @Override
    public void onClick(View v) {
        // Dispatches on the ids of the views wired in initViews; any other view is ignored.
        if (v.getId() == R.id.enableMapRotate) {
            toggleRotate(null);
        } else if (v.getId() == R.id.rotateMapsBtn) {
            toggleMapType(null);
        } else if (v.getId() == R.id.autoCenterButton) {
            toggleAutoCenter(null);
        } else if (v.getId() == R.id.saveFromMapBtn) {
            saveLocation();
        } else if (v.getId() == R.id.toggleSearchBtn) {
            showSearch(null);
        } else if (v.getId() == R.id.closeSearchImg) {
            hideSearch(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The zoom saved here is what centerCamera uses at the first fix after the next
            // onMapReady.
            if (map != null) {
                SharedPreferences.Editor editor = activity.preferences.edit();
                editor.putFloat("zoom", map.getCameraPosition().zoom);
                editor.apply();
            }
        } catch (Exception e) {
            // Preference commit failure ignored
        }
    }
}
