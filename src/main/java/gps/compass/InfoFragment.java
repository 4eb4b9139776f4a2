package gps.compass;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gps.compass.coords.CoordinateFormatter;
import gps.compass.coords.DmsFormatter;

/**
 * Shows the last fix (DMS, grid reference, altitude, speed, accuracy) and the compass accuracy level.
 * Values that arrive before the view exists are kept and shown once it is created.
 */
public class InfoFragment extends Fragment
{
    // Same words and colours as the setup wizard's accuracy page, indexed by level 0 to 3
    private static final int[] ACCURACY_WORDS = {R.string.unreliable, R.string.low, R.string.medium, R.string.high};
    private static final int[] ACCURACY_COLORS = {R.color.accuracy_unreliable, R.color.accuracy_low, R.color.accuracy_medium, R.color.accuracy_high};

    private MainActivity activity;
    private Location location;
    // Null until the first accuracy report
    private Integer accuracyLevel;

    private TextView latitudeView;
    private TextView longitudeView;
    private TextView gridView;
    private TextView altitudeView;
    private TextView speedView;
    private TextView accuracyView;
    private TextView compassView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) this.getActivity();
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        latitudeView = view.findViewById(R.id.info_lat);
        longitudeView = view.findViewById(R.id.info_lon);
        gridView = view.findViewById(R.id.info_grid);
        altitudeView = view.findViewById(R.id.info_altitude);
        speedView = view.findViewById(R.id.info_speed);
        accuracyView = view.findViewById(R.id.info_accuracy);
        compassView = view.findViewById(R.id.info_compass);

        if (location != null) showLocation();
        if (accuracyLevel != null) showAccuracyLevel();
    }

    /**
     * Also called again by MainActivity when the units setting changes, so units switch at once.
     */
    public void onLocationChanged(Location location) {
        this.location = location;
        if (getView() != null) showLocation();
    }

    public void setAccuracyLevel(int level) {
        accuracyLevel = level;
        if (getView() != null) showAccuracyLevel();
    }

    private void showLocation() {
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        latitudeView.setText(DmsFormatter.toDms(lat, "lat"));
        longitudeView.setText(DmsFormatter.toDms(lon, "lon"));
        gridView.setText(CoordinateFormatter.formatLatLon(lat, lon));

        // Lengths in whole metres or feet, speed (given in m/s) in km/h or mph to one decimal
        boolean imperial = activity.useImperial;
        double lengthFactor = imperial ? 3.2808399 : 1;
        String lengthUnits = getString(imperial ? R.string.metric_ft : R.string.metric_m);
        altitudeView.setText(Math.round(location.getAltitude() * lengthFactor) + lengthUnits);
        accuracyView.setText(Math.round(location.getAccuracy() * lengthFactor) + lengthUnits);
        double speed = location.getSpeed() * (imperial ? 2.23693629 : 3.6);
        speedView.setText(String.format("%.1f%s/h", speed, getString(imperial ? R.string.metric_mi : R.string.metric_km)));
    }

    private void showAccuracyLevel() {
        // Levels outside 0 to 3 show as unreliable
        int level = (accuracyLevel >= 0 && accuracyLevel <= 3) ? accuracyLevel : 0;
        compassView.setText(ACCURACY_WORDS[level]);
        compassView.setTextColor(getResources().getColor(ACCURACY_COLORS[level]));
    }
}
