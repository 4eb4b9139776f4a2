// Stands in for the coordinate library's grid reference type (not served): an MGRS reference made from
// latitude and longitude angles, converted by the served mil.nga:mgrs.
package b.a.a.a.a;

import mil.nga.grid.features.Point;
import mil.nga.mgrs.MGRS;

public class a_2 {

    private MGRS mgrs;

    private a_2(MGRS mgrs) {
        this.mgrs = mgrs;
    }

    // Latitude and longitude angles to a grid reference. MGRS covers latitudes -80 to 84 only (the poles
    // are UPS) and mgrs clamps anything outside to a wrong square, so such input throws instead.
    public static a_2 a(b.a.a.a.a_2 lat, b.a.a.a.a_2 lon) {
        if (!(lat.degrees >= -80 && lat.degrees <= 84 && lon.degrees >= -180 && lon.degrees <= 180)) {
            throw new IllegalArgumentException("Outside the MGRS area: " + lat.degrees + ", " + lon.degrees);
        }
        return new a_2(MGRS.from(Point.degrees(lon.degrees, lat.degrees)));
    }

    @Override
    public String toString() {
        return mgrs.toString();
    }

}
