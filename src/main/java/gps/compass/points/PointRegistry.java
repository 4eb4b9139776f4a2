/*
 * Holds the loaded waypoints in static collections that are shared across the process. add appends
 * each waypoint to points and pointsList and indexes it in pointsById under the string form of its
 * key. reset replaces all three collections with new empty objects rather than clearing them, so
 * any code holding an old list keeps the old contents until it fetches the list again. Waypoint
 * turns raw strings into a Location and a colour resource.
 */
package gps.compass.points;

import android.location.Location;

import gps.compass.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointRegistry {

    public static List<Waypoint> points = new ArrayList<>();

    public static List<Waypoint> pointsList = new ArrayList<>();

    public static Map<String, Waypoint> pointsById = new HashMap<>(5);

    public static void reset() {
        PointRegistry.points = new ArrayList<>();
        pointsList = new ArrayList<>();
        pointsById = new HashMap<>(5);
    }

    /**
     * A repeated key is appended to both lists again, but in pointsById it replaces the earlier
     * entry.
     */
    public static void add(Waypoint point) {
        points.add(point);
        pointsList.add(point);
        pointsById.put(String.valueOf(point.key), point);
    }

    public static List<Waypoint> getPoints() {
        return points;
    }

    public static class Waypoint {
        public final long key;
        public final String latitude;
        public final String longitude;
        public final String altitude;
        public final int kind;
        public final int category;
        public final int colorRes;
        public final String date;
        /**
         * name is the only non-final field, so it can be changed after construction.
         */
        public String name;
        public final Location location;

        /**
         * Bad latitude or longitude strings are replaced with "0". An altitude that does not parse
         * is still stored as given in altitude, while the Location gets 0. category has no such
         * guard: a non-integer string throws NumberFormatException out of this constructor.
         */
        public Waypoint(long key, int kind, String name, String latitude, String longitude, String altitude, String date, String category) {
            // Coordinates that are not numbers are stored as "0"
            try {
                Float.valueOf(latitude);
            } catch (Exception e) {
                latitude = "0";
            }
            try {
                Float.valueOf(longitude);
            } catch (Exception e) {
                longitude = "0";
            }

            this.key = key;

            this.kind = kind;
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
            this.location = new Location("gps");
            try {
                this.location.setLatitude(Double.parseDouble(latitude));
            } catch (Exception e) {
                this.location.setLatitude(0);
            }
            try {
                this.location.setLongitude(Double.parseDouble(longitude));
            } catch (Exception e) {
                this.location.setLongitude(0);
            }
            try {
                this.location.setAltitude(Double.parseDouble(altitude));
            } catch (Exception e) {
                this.location.setAltitude(0);
            }
            this.altitude = altitude;
            this.date = date;

            this.category = Integer.parseInt(category);
            // Categories 2 to 5 each get their own colour; 1 and every other value, such as 0 or
            // 9, fall back to wpt_color_1.
            switch (Integer.parseInt(category)) {
                case 5:
                    this.colorRes = R.color.wpt_color_5;
                    break;
                case 4:
                    this.colorRes = R.color.wpt_color_4;
                    break;
                case 3:
                    this.colorRes = R.color.wpt_color_3;
                    break;
                case 2:
                    this.colorRes = R.color.wpt_color_2;
                    break;
                default:
                    this.colorRes = R.color.wpt_color_1;
                    break;
            }
        }
    }
}
