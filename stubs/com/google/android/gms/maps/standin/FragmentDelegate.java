package com.google.android.gms.maps.standin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.LayoutInflater;

import com.google.android.gms.b.b_2;
import com.google.android.gms.internal.c.Remote;
import com.google.android.gms.internal.c.d;
import com.google.android.gms.internal.c.e;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;

// Stands in for the Google Play services map renderer's map fragment delegate: the side of SupportMapFragment
// (reached through the proxy com.google.android.gms.maps.a.t) that owns the map and its view, saves and
// restores the camera, and calls the map-ready callbacks once the map's view exists.
public final class FragmentDelegate extends d {
    private static final String CAMERA = "camera";
    private final MapDelegate map = new MapDelegate();
    private final List<MapDelegate.Callback> waiting = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public FragmentDelegate() {
        super("com.google.android.gms.maps.internal.IMapFragmentDelegate");
    }

    @Override
    protected boolean a(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 2: // inflate: the layout sets no map options
            case 5: // resume
            case 6: // pause
            case 8: // destroy
            case 9: // low memory
            case 15: // start
            case 16: // stop: nothing runs in the stand-in between these
                break;
            case 3: // create, with the state saved by 10
                Bundle state = e.a(data, Bundle.CREATOR);
                if (state != null) {
                    state.setClassLoader(CameraPosition.class.getClassLoader());
                    CameraPosition camera = state.getParcelable(CAMERA);
                    if (camera != null) {
                        map.camera = camera;
                    }
                }
                break;
            case 4: // create view, with the wrapped inflater
                LayoutInflater inflater = b_2.a_2.unwrap(b_2.a_2.a(data.readStrongBinder()));
                reply.writeNoException();
                e.a(reply, new b_2.a_2(map.createView(inflater.getContext())));
                callWaiting();
                return true;
            case 7: // destroy view
                map.view = null;
                break;
            case 10: // save state
                Bundle outState = e.a(data, Bundle.CREATOR);
                outState.putParcelable(CAMERA, map.camera);
                reply.writeNoException();
                e.a(reply, outState);
                return true;
            case 12: // map-ready callback
                waiting.add(new MapDelegate.Callback(data.readStrongBinder(), "com.google.android.gms.maps.internal.IOnMapReadyCallback"));
                if (map.view != null) {
                    callWaiting();
                }
                break;
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }

    /** Hands the map to each waiting callback, posted to the main thread. */
    private void callWaiting() {
        for (MapDelegate.Callback callback : waiting) {
            mainThread.post(() -> Remote.run(() -> callback.send(map)));
        }
        waiting.clear();
    }
}
