/*
 * Draws a waypoint on the map as a circle in the waypoint's colour, with a white outline and the
 * first letter of its name in white, centred on the waypoint's position. The constructor builds
 * the paints from the scale and the waypoint's colour resource and then places the marker.
 * placeMarker redraws the bitmap and replaces any marker already on the map. The z-index is 100
 * plus the value given, so a higher zIndex draws above other letter markers.
 */
package gps.compass.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import gps.compass.MainActivity;
import gps.compass.points.PointRegistry.Waypoint;

public class LetterMarker {
    private Marker marker;
    private int zIndex;
    private Paint circlePaint;
    private Paint textPaint;
    private Paint strokePaint;
    /**
     * Base scale for text size and stroke width; the bitmap and circle use 1.3 times this value.
     */
    private float scale = 1;
    private MainActivity activity;
    private Waypoint info;
    public LetterMarker(GoogleMap map, float scale, Waypoint info, MainActivity activity, int zIndex){
        circlePaint = new Paint();
        circlePaint.setColor(ContextCompat.getColor(activity, info.colorRes));
        this.zIndex = zIndex;
        this.scale = scale;
        this.info = info;
        this.activity = activity;
        LatLng latLng = new LatLng(info.location.getLatitude(), info.location.getLongitude());
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize((int)(40 * scale));
        textPaint.setTextAlign(Paint.Align.CENTER);
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth((int)(4*scale));
        strokePaint.setStyle(Paint.Style.STROKE);
        placeMarker(map, latLng, info.name);
    }
    public void removeMarker(){
        if(marker != null){
            marker.remove();
        }
    }
    /**
     * Does nothing when map is null, which leaves any earlier marker in place.
     */
    public void placeMarker(GoogleMap map, LatLng latLng, String name){
        if(map == null) return;
        int markerWidth = 200, markerHeight = 200;
        // The bitmap is drawn at 1.3 times the stored scale, which itself stays the same.
        float scale = (float) (this.scale * 1.3);
        // With scale 1 the bitmap is 260 by 260 pixels and the circle radius is 52, while the text
        // size stays 40 because textPaint uses the unmultiplied scale.
        Bitmap canvasBitmap = Bitmap.createBitmap((int)(markerWidth*scale), (int)(markerHeight*scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawCircle((int)(markerWidth*scale/2), (int)(markerHeight*scale/2), (int)(40*scale), circlePaint);
        // name must be non-empty, because substring(0, 1) throws on an empty string.
        String textString = name.toUpperCase().substring(0, 1);
        canvas.drawCircle((int)(markerWidth*scale/2), (int)(markerHeight*scale/2), (int)(40*scale), strokePaint);
        int xPos = (canvas.getWidth() / 2);
        // The ascent is negative and the descent positive, so subtracting their average moves the
        // baseline down to centre the glyph: ascent -30 and descent 8 give -11, which places the
        // baseline at height/2 + 11.
        int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));
        canvas.drawText(textString, xPos, yPos, textPaint);
        // The old marker is removed only after the new bitmap is ready, so repeated calls never
        // leave two markers.
        if(marker != null){
            marker.remove();
        }
        marker = map.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(canvasBitmap))
                .anchor(0.5f, 0.5f)
                .zIndex(100+zIndex)
                .title(name));
    }
}
