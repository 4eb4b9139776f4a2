package gps.compass;

import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

/**
 * The compass screen: the compass drawing (CompassViewGL) behind the heading, field strength,
 * position and target distance texts, the car-mode switch and the upgrade button. Values that
 * arrive before the view exists are kept and shown once it is created.
 */
public class CompassFragment extends Fragment
{
    private MainActivity activity;
    private int heading;
    private double magnitude;
    private float tiltX;
    private float tiltY;
    private boolean calibrating;
    private Location location;
    private boolean noGps;
    // Each new view needs its parent, size and offset once
    private boolean compassDrawn;

    private CompassViewGL compassView;
    private View compassArea;
    private TextView headingView;
    private TextView fieldView;
    private TextView positionView;
    private TextView distanceView;
    private TextView noGpsView;
    private Button upgradeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) this.getActivity();
        return inflater.inflate(R.layout.fragment_compass, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        compassView = view.findViewById(R.id.compass_view);
        compassArea = view.findViewById(R.id.compass_area);
        headingView = view.findViewById(R.id.compass_heading);
        fieldView = view.findViewById(R.id.compass_field);
        positionView = view.findViewById(R.id.compass_position);
        distanceView = view.findViewById(R.id.compass_distance);
        noGpsView = view.findViewById(R.id.compass_no_gps);
        upgradeButton = view.findViewById(R.id.compass_upgrade);

        Switch carModeSwitch = view.findViewById(R.id.compass_car_mode);
        carModeSwitch.setChecked(activity.sensorsPaused);
        carModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                activity.toggleSensors();
                compassView.setCarMode(activity.sensorsPaused);
            }
        });
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.launchPurchaseFlow();
            }
        });

        compassView.setTilt(tiltX, tiltY);
        showHeading();
        showLocation();
        if (noGps) noGpsView.setVisibility(View.VISIBLE);
        refreshPremiumState();
        compassDrawn = false;
        // Coming back from another tab the window already has focus and will not report it again
        initCompassOffsetsOnce(activity.hasWindowFocus());
    }

    @Override
    public void onResume() {
        super.onResume();
        compassView.resumeRendering();
        showCompassOverlays();
    }

    @Override
    public void onPause() {
        super.onPause();
        compassView.pauseRendering();
    }

    public void updateHeading(int heading, double magnitude) {
        this.heading = heading;
        this.magnitude = magnitude;
        if (getView() != null) showHeading();
    }

    public void setTilt(float x, float y) {
        tiltX = x;
        tiltY = y;
        if (getView() != null) compassView.setTilt(x, y);
    }

    public void setSensorAccuracy(int accuracy) {
        calibrating = accuracy <= SensorManager.SENSOR_STATUS_ACCURACY_LOW;
        if (getView() != null) compassView.setCalibrating(calibrating);
    }

    /**
     * Also called again by MainActivity when the units setting changes, so units switch at once.
     */
    public void onLocationChanged(Location location) {
        this.location = location;
        // A fix from GPS means it is on again
        if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) noGps = false;
        if (getView() != null) {
            showLocation();
            noGpsView.setVisibility(noGps ? View.VISIBLE : View.GONE);
            compassView.setHeading(heading, targetBearing());
            compassView.updateArrowVisibility();
        }
    }

    public void showNoGpsMessage() {
        noGps = true;
        if (getView() != null) noGpsView.setVisibility(View.VISIBLE);
    }

    /**
     * premiumUnlocked is true while the upgrade is on offer, i.e. while no purchase is owned.
     */
    public void refreshPremiumState() {
        if (getView() != null) upgradeButton.setVisibility(activity.premiumUnlocked ? View.VISIBLE : View.GONE);
    }

    public void releaseViews() {
        if (compassView != null) compassView.recycleBitmaps();
    }

    /**
     * Gives the compass its parent, size and offset once the window has focus. The work is posted
     * so that it runs after the layout pass, when the sizes are known.
     */
    public void initCompassOffsetsOnce(boolean hasFocus) {
        if (!hasFocus || getView() == null || compassDrawn) return;
        compassDrawn = true;
        final CompassViewGL view = compassView;
        final View area = compassArea;
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setParent(activity);
                // As wide as the view (the screen before layout), but no taller than its area and
                // centred in it; the texts lie over the view from its top, so the area's top is the offset
                int size = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
                if (area.getHeight() > 0) size = Math.min(size, area.getHeight());
                view.drawCompass(size, area.getTop() + Math.max(0, area.getHeight() - size) / 2);
                showCompassOverlays();
            }
        });
    }

    private void showHeading() {
        headingView.setText(heading + "\u00B0");
        fieldView.setText(Math.round(magnitude) + " \u00B5T");
        compassView.setHeading(heading, targetBearing());
    }

    private void showLocation() {
        if (location == null) {
            positionView.setText(R.string.getting_location);
            return;
        }
        positionView.setText(activity.formatCoordinate(location.getLatitude(), "lat") + "  " + activity.formatCoordinate(location.getLongitude(), "lon"));
        if (activity.selectedPoint == null) {
            distanceView.setText("");
        } else {
            distanceView.setText(formatDistance(location.distanceTo(activity.selectedPoint.location)) + " " + getString(R.string.away_from_you));
        }
    }

    /**
     * Whole metres below 1 km, else km to two decimals; imperial: whole feet below 1 mi, else mi
     * to two decimals (as in the points list).
     */
    private String formatDistance(float metres) {
        if (activity.useImperial) {
            double miles = metres / 1609.344;
            if (miles < 1) return Math.round(metres * 3.2808399) + getString(R.string.metric_ft);
            return Math.round(miles * 100) / 100.0 + getString(R.string.metric_mi);
        }
        if (metres < 1000) return Math.round(metres) + getString(R.string.metric_m);
        return Math.round(metres / 10) / 100.0 + getString(R.string.metric_km);
    }

    /**
     * Bearing from the position to the selected point; the compass adds it to the rose rotation
     * so the single arrow points at the target. 0 without a position or target.
     */
    private int targetBearing() {
        if (activity.currentLocation == null || activity.selectedPoint == null) return 0;
        return Math.round(activity.currentLocation.bearingTo(activity.selectedPoint.location));
    }

    /**
     * drawCompass and pauseRendering leave these overlays to be shown again; nothing happens
     * before the compass is drawn.
     */
    private void showCompassOverlays() {
        compassView.setCarMode(activity.sensorsPaused);
        compassView.updateArrowVisibility();
        if (calibrating && !activity.sensorsPaused) compassView.setCalibrating(true);
    }
}
