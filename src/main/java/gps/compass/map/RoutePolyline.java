/*
 * Draws a single geodesic line between two points on the map. Each drawRoute call removes the
 * previous line before adding the new one, so at most one route is shown.
 */
package gps.compass.map;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Arrays;
import java.util.List;

public class RoutePolyline {
    private static final PatternItem dotPattern = new Dot();
    private static final PatternItem dashPattern = new Dash(10);
    private static final List<PatternItem> patternItems = Arrays.asList(dashPattern, dotPattern);
    private Polyline polyline = null;
    GoogleMap map;
    public RoutePolyline(GoogleMap map){
        this.map = map;
    }
    /**
     * Does nothing if either point is null, and keeps the old line. If the map is null, the old
     * line is still removed but no new line is drawn. Exceptions are swallowed.
     */
    public void drawRoute(LatLng from, LatLng to){
        if(from == null || to == null){
            return;
        }
        try {
            if (polyline != null) polyline.remove();
            if (map != null) {
                polyline = map.addPolyline(new PolylineOptions().add(from, to).width(7f).color(Color.parseColor("#9999FF")).geodesic(true));
                polyline.setZIndex(100f);
            }
        }catch(Exception ignored){

        }
    }
}
