package gps.compass.coords;

import gov.nasa.worldwind.geom.Angle;
import gov.nasa.worldwind.geom.coords.MGRSCoord;

public class CoordinateFormatter {

    // Converts the position with the coordinate library; "N/A" when the conversion fails
    public static String formatLatLon(double lat, double lon) {
        String latlng = "N/A";

        try {
            // The conversion may throw for out-of-range input; any exception leaves the result as
            // "N/A".
            latlng = MGRSCoord.fromLatLon(Angle.fromDegrees(lat), Angle.fromDegrees(lon)).toString();
        } catch (Exception e) {
            // keep "N/A"
        }

        return latlng;
    }

}
