package gps.compass.coords;

public class CoordinateFormatter {

    // Converts the position with the coordinate library; "N/A" when the conversion fails
    public static String formatLatLon(double lat, double lon) {
        String latlng = "N/A";

        try {
            // The conversion may throw for out-of-range input; any exception leaves the result as
            // "N/A".
            latlng = b.a.a.a.a.a_2.a(b.a.a.a.a_2.a(lat), b.a.a.a.a_2.a(lon)).toString();
        } catch (Exception e) {
            // keep "N/A"
        }

        return latlng;
    }

}
