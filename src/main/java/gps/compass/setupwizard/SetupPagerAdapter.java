package gps.compass.setupwizard;

import android.support.v4.app.i;
import android.support.v4.app.n;
import android.support.v4.app.r;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves a fixed list of fragments by position; positions must stay within 0 to size minus one.
 */
public class SetupPagerAdapter extends r {

    public List<i> fragments = new ArrayList<>();

    public SetupPagerAdapter(n fm, List<i> fragments) {
        super(fm);
        // The caller's list is used as is, so changes to it change the pages.
        this.fragments = fragments;
    }

    @Override
    public i a(int pos) {
        return fragments.get(pos);
    }

    @Override
    public int b() {
        return fragments.size();
    }

}
