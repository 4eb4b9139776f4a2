/*
 * Shows the user's position as an arrow marker with a translucent circle for the accuracy radius.
 * The constructor adds both to the map at latitude and longitude 0, with radius 0, so they sit
 * there until the first updateLocation. updateLocation moves both and sets the radius, and
 * rotateArrow turns the arrow independently. The map must be non-null when the object is built.
 */
package gps.compass.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import gps.compass.R;

public class LocationMarker {
    private Marker arrowMarker;
    private Circle accuracyCircle;
    private Paint bluePaint;
    private Paint redPaint;
    private Paint textPaint;
    private Paint strokePaint;
    private boolean hasFix = false;
    private GoogleMap map;
    private float scale = 1;
    private Context context;
    public int index = 0;
    public LocationMarker(GoogleMap map, float scale, Context context) {
        this.context = context;
        this.scale = scale;
        this.map = map;
        bluePaint = new Paint();
        bluePaint.setColor(Color.BLUE);
        redPaint = new Paint();
        redPaint.setColor(Color.RED);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize((int)(40 * scale));
        textPaint.setTextAlign(Paint.Align.CENTER);
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth((int)(4*scale));
        strokePaint.setStyle(Paint.Style.STROKE);
        addOverlays();
    }
    /**
     * Draws the drawable at 0.1 times the scale: a 512-pixel drawable at scale 2 becomes 102
     * pixels. The scaled width and height must each be at least 1, because Bitmap.createBitmap
     * rejects zero.
     */
    private BitmapDescriptor createArrowIcon(Context context, int id){
        int arrowWidth, arrowHeight;
        double staticScale = 0.1;
        double combinedScale = staticScale * scale;
        Drawable draw = ContextCompat.getDrawable(context, id);
        arrowWidth = (int)(draw.getIntrinsicWidth() * combinedScale);
        arrowHeight = (int)(draw.getIntrinsicHeight() * combinedScale);
        draw.setBounds(0, 0, arrowWidth, arrowHeight);
        Bitmap arrowBitmap = Bitmap.createBitmap(arrowWidth, arrowHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(arrowBitmap);
        draw.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(arrowBitmap);
    }
    private void addOverlays(){
        LatLng origin = new LatLng(0,0);
        // z-index 570 keeps the arrow above the accuracy circle at 400.
        arrowMarker = map.addMarker(new MarkerOptions()
                .position(origin)
                .anchor(0.5f, 0.5f)
                .zIndex(570f)
                .icon(createArrowIcon(context, R.drawable.map_arrow)));
        // Opaque grey outline with a mostly transparent blue fill.
        accuracyCircle = map.addCircle(new CircleOptions()
                .center(origin)
                .radius(0)
                .strokeWidth(2f).strokeColor(0xff999999).zIndex(400f).fillColor(0x110000ff));
    }
    private void moveArrow(LatLng latLng) {
        if (arrowMarker != null) {
            arrowMarker.setPosition(latLng);
        }
    }
    /**
     * Sets the marker rotation in degrees clockwise around its centre anchor; the map rotates
     * nothing until this is called.
     */
    public void rotateArrow(double val){
        if(arrowMarker != null){
            arrowMarker.setRotation((float)val);
        }
    }
    /**
     * A null location is ignored; otherwise the circle radius is set to the fix's accuracy in
     * metres.
     */
    public void updateLocation(Location location) {
        if (location == null) return;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        moveArrow(latLng);
        if(accuracyCircle != null) {
            accuracyCircle.setRadius(location.getAccuracy());
            accuracyCircle.setCenter(latLng);
        }
    }
}
