package com.google.android.gms.maps.standin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.b.b_2;
import com.google.android.gms.internal.c.Remote;
import com.google.android.gms.internal.c.a_2;
import com.google.android.gms.internal.c.d;
import com.google.android.gms.internal.c.e;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.gms.maps.model.MapStyleOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

// Stands in for the Google Play services map renderer: the map delegate GoogleMap reaches through the proxy
// com.google.android.gms.maps.a.s, with the delegates it hands out (markers, circles, polylines, projection,
// UI settings) and the plain view the map shows in. It keeps the map's state, answers every transaction s
// sends, and calls the app's camera-move and marker-click listeners. It draws nothing: no tiles.
public final class MapDelegate extends d {
    /** Width of the world in dp at zoom 0; each zoom level doubles it (Web Mercator). */
    private static final double WORLD_DP = 256;
    /** Size in dp of a marker without an icon. */
    private static final float DEFAULT_ICON_DP = 40;

    CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    int mapType = 1;
    final boolean[] uiSwitches = new boolean[4];
    MapStyleOptions style;
    final List<MarkerDelegate> markers = new ArrayList<>();
    final List<CircleDelegate> circles = new ArrayList<>();
    final List<PolylineDelegate> polylines = new ArrayList<>();
    private Callback cameraMoveListener;
    private Callback markerClickListener;
    View view;

    MapDelegate() {
        super("com.google.android.gms.maps.internal.IGoogleMapDelegate");
    }

    View createView(Context context) {
        view = new MapView(context);
        return view;
    }

    @Override
    protected boolean a(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1: // camera position
                reply.writeNoException();
                e.a(reply, camera);
                return true;
            case 4: // move camera
            case 5: // animate camera: the stand-in moves at once
                moveCamera(b_2.a_2.<CameraPosition>unwrap(b_2.a_2.a(data.readStrongBinder())));
                break;
            case 9: // add polyline
                PolylineDelegate polyline = new PolylineDelegate(e.a(data, PolylineOptions.CREATOR));
                polylines.add(polyline);
                return answer(reply, polyline);
            case 11: // add marker
                MarkerDelegate marker = new MarkerDelegate(e.a(data, MarkerOptions.CREATOR));
                markers.add(marker);
                return answer(reply, marker);
            case 35: // add circle
                CircleDelegate circle = new CircleDelegate(e.a(data, CircleOptions.CREATOR));
                circles.add(circle);
                return answer(reply, circle);
            case 15: // map type
                reply.writeNoException();
                reply.writeInt(mapType);
                return true;
            case 16: // set map type
                mapType = data.readInt();
                break;
            case 25: // UI settings
                return answer(reply, new UiSettingsDelegate());
            case 26: // projection: the visible region as it is now
                return answer(reply, new ProjectionDelegate(visibleRegion()));
            case 30: // marker-click listener
                markerClickListener = new Callback(data.readStrongBinder(), "com.google.android.gms.maps.internal.IOnMarkerClickListener");
                break;
            case 91: // style: taken when its JSON parses
                MapStyleOptions requested = e.a(data, MapStyleOptions.CREATOR);
                boolean parsed = parses(requested.getJson());
                if (parsed) {
                    style = requested;
                }
                reply.writeNoException();
                e.a(reply, parsed);
                return true;
            case 97: // camera-move listener
                cameraMoveListener = new Callback(data.readStrongBinder(), "com.google.android.gms.maps.internal.IOnCameraMoveListener");
                break;
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }

    private static boolean answer(Parcel reply, IBinder binder) {
        reply.writeNoException();
        reply.writeStrongBinder(binder);
        return true;
    }

    private static boolean parses(String json) {
        try {
            new JSONArray(json);
            return true;
        } catch (JSONException ex) {
            return false;
        }
    }

    private void moveCamera(CameraPosition position) throws RemoteException {
        camera = position;
        if (cameraMoveListener != null) {
            cameraMoveListener.send(null);
        }
    }

    /** The bounds of the view's corners around the camera target; a view of size 0 (or none) gives the target. */
    VisibleRegion visibleRegion() {
        double[] target = toWorld(camera.target);
        double spanX = 0;
        double spanY = 0;
        if (view != null) {
            // The corners lie symmetric about the centre, so two of them give the extent.
            for (int side = -1; side <= 1; side += 2) {
                double[] corner = toWorldOffset(side * view.getWidth() / 2.0, view.getHeight() / 2.0);
                spanX = Math.max(spanX, Math.abs(corner[0]));
                spanY = Math.max(spanY, Math.abs(corner[1]));
            }
        }
        return new VisibleRegion(new LatLngBounds(fromWorld(target[0] - spanX, target[1] + spanY),
                fromWorld(target[0] + spanX, target[1] - spanY)));
    }

    /** Web Mercator: x from 0 (180 W) to 1 (180 E), y from 0 (north edge) to 1 (south edge), in world widths. */
    private static double[] toWorld(LatLng position) {
        double sin = Math.sin(Math.toRadians(position.latitude));
        return new double[] {(position.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    private static LatLng fromWorld(double x, double y) {
        double clampedY = Math.max(0, Math.min(1, y));
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * clampedY)))), x * 360 - 180);
    }

    private double worldPixels() {
        return WORLD_DP * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
    }

    /** A pixel offset from the view's centre as a world offset: turned by the bearing (up is the bearing). */
    private double[] toWorldOffset(double dx, double dy) {
        double bearing = Math.toRadians(camera.bearing);
        double scale = worldPixels();
        return new double[] {(dx * Math.cos(bearing) - dy * Math.sin(bearing)) / scale,
                (dx * Math.sin(bearing) + dy * Math.cos(bearing)) / scale};
    }

    /** Where a position shows in the view, in pixels (the nearest copy of the world). */
    private double[] toScreen(LatLng position) {
        double[] target = toWorld(camera.target);
        double[] point = toWorld(position);
        double x = point[0] - target[0] - Math.rint(point[0] - target[0]);
        double y = point[1] - target[1];
        double bearing = Math.toRadians(camera.bearing);
        double scale = worldPixels();
        return new double[] {view.getWidth() / 2.0 + (x * Math.cos(bearing) + y * Math.sin(bearing)) * scale,
                view.getHeight() / 2.0 + (y * Math.cos(bearing) - x * Math.sin(bearing)) * scale};
    }

    /** A drag by (dx, dy) pixels: the map follows the finger. */
    private void pan(float dx, float dy) throws RemoteException {
        double[] target = toWorld(camera.target);
        double[] offset = toWorldOffset(-dx, -dy);
        moveCamera(new CameraPosition(fromWorld(target[0] + offset[0], target[1] + offset[1]), camera.zoom, camera.tilt, camera.bearing));
    }

    /**
     * A tap: the topmost marker under it is clicked; unless the listener consumes the click, the map does
     * its default and centres the camera on the marker.
     */
    private void tap(float x, float y) throws RemoteException {
        MarkerDelegate top = null;
        for (MarkerDelegate marker : markers) {
            if (marker.covers(x, y) && (top == null || marker.options.getZIndex() >= top.options.getZIndex())) {
                top = marker;
            }
        }
        if (top != null && (markerClickListener == null || !markerClickListener.ask(top))) {
            moveCamera(new CameraPosition(top.options.getPosition(), camera.zoom, camera.tilt, camera.bearing));
        }
    }

    /** The view the map shows in: plain, nothing drawn; a drag pans the camera, a tap may click a marker. */
    final class MapView extends View {
        private final int touchSlop;
        private float downX;
        private float downY;
        private float lastX;
        private float lastY;
        private boolean dragging;

        MapView(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                dragging = false;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                    && (dragging || Math.hypot(x - downX, y - downY) > touchSlop)) {
                dragging = true;
                Remote.run(() -> pan(x - lastX, y - lastY));
                lastX = x;
                lastY = y;
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP && !dragging) {
                Remote.run(() -> tap(x, y));
            }
            return true;
        }
    }

    final class MarkerDelegate extends d {
        final MarkerOptions options;
        final Bitmap icon;
        float rotation;

        MarkerDelegate(MarkerOptions options) {
            super("com.google.android.gms.maps.model.internal.IMarkerDelegate");
            this.options = options;
            icon = options.getIcon() == null ? null : b_2.a_2.<Bitmap>unwrap(options.getIcon().a());
        }

        /** Whether the icon, placed on the position by its anchor, covers the pixel. */
        boolean covers(float x, float y) {
            double[] point = toScreen(options.getPosition());
            float defaultSize = DEFAULT_ICON_DP * view.getResources().getDisplayMetrics().density;
            float width = icon == null ? defaultSize : icon.getWidth();
            float height = icon == null ? defaultSize : icon.getHeight();
            double left = point[0] - options.getAnchorU() * width;
            double top = point[1] - options.getAnchorV() * height;
            return x >= left && x < left + width && y >= top && y < top + height;
        }

        @Override
        protected boolean a(int code, Parcel data, Parcel reply, int flags) {
            switch (code) {
                case 1: // remove
                    markers.remove(this);
                    break;
                case 2: // move
                    options.position(e.a(data, LatLng.CREATOR));
                    break;
                case 3: // rotate
                    rotation = data.readFloat();
                    break;
                case 4: // z-index
                    reply.writeNoException();
                    reply.writeFloat(options.getZIndex());
                    return true;
                default:
                    return false;
            }
            reply.writeNoException();
            return true;
        }
    }

    static final class CircleDelegate extends d {
        final CircleOptions options;

        CircleDelegate(CircleOptions options) {
            super("com.google.android.gms.maps.model.internal.ICircleDelegate");
            this.options = options;
        }

        @Override
        protected boolean a(int code, Parcel data, Parcel reply, int flags) {
            switch (code) {
                case 1: // radius
                    options.radius(data.readDouble());
                    break;
                case 2: // move
                    options.center(e.a(data, LatLng.CREATOR));
                    break;
                default:
                    return false;
            }
            reply.writeNoException();
            return true;
        }
    }

    final class PolylineDelegate extends d {
        final PolylineOptions options;
        float zIndex;

        PolylineDelegate(PolylineOptions options) {
            super("com.google.android.gms.maps.model.internal.IPolylineDelegate");
            this.options = options;
        }

        @Override
        protected boolean a(int code, Parcel data, Parcel reply, int flags) {
            switch (code) {
                case 1: // remove
                    polylines.remove(this);
                    break;
                case 2: // z-index
                    zIndex = data.readFloat();
                    break;
                default:
                    return false;
            }
            reply.writeNoException();
            return true;
        }
    }

    static final class ProjectionDelegate extends d {
        private final VisibleRegion region;

        ProjectionDelegate(VisibleRegion region) {
            super("com.google.android.gms.maps.internal.IProjectionDelegate");
            this.region = region;
        }

        @Override
        protected boolean a(int code, Parcel data, Parcel reply, int flags) {
            if (code != 1) {
                return false;
            }
            reply.writeNoException();
            e.a(reply, region);
            return true;
        }
    }

    /** Switches 1 to 4 of the map's controls (UiSettings a..d). */
    final class UiSettingsDelegate extends d {
        UiSettingsDelegate() {
            super("com.google.android.gms.maps.internal.IUiSettingsDelegate");
        }

        @Override
        protected boolean a(int code, Parcel data, Parcel reply, int flags) {
            if (code < 1 || code > uiSwitches.length) {
                return false;
            }
            uiSwitches[code - 1] = e.a(data);
            reply.writeNoException();
            return true;
        }
    }

    /** The renderer's end of one of the app's callbacks: each call is transaction 1, with an optional binder. */
    static final class Callback extends a_2 {
        Callback(IBinder binder, String descriptor) {
            super(binder, descriptor);
        }

        void send(IBinder argument) throws RemoteException {
            b(1, request(argument));
        }

        boolean ask(IBinder argument) throws RemoteException {
            Parcel reply = a(1, request(argument));
            boolean result = e.a(reply);
            reply.recycle();
            return result;
        }

        private Parcel request(IBinder argument) {
            Parcel data = A_();
            if (argument != null) {
                data.writeStrongBinder(argument);
            }
            return data;
        }
    }
}
