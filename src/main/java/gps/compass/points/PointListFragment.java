/*
 * Hosts the searchable waypoint list. onCreateView asks MainActivity to reload points and takes
 * the registry's list, then onViewCreated builds the RecyclerView with a PointAdapter over that
 * list. A text watcher filters the list as the user types. The fragment keeps the full list in
 * points while the adapter may hold a filtered one, and reload re-reads the registry. An overflow
 * button opens a popup menu whose items delegate to MainActivity.
 */
package gps.compass.points;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import gps.compass.MainActivity;
import gps.compass.R;
import gps.compass.points.PointRegistry.Waypoint;

import java.util.ArrayList;
import java.util.List;

public class PointListFragment extends Fragment
{
    private PointAdapter adapter;
    private MainActivity activity;
    /**
     * This is the full, unfiltered list; filter always searches this list and never the adapter's
     * current one.
     */
    private List<Waypoint> points = new ArrayList<>();
    private RecyclerView recyclerView;

    private void watchSearch(EditText searchEditText) {
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Filtering runs on every text change and uses the whole current text each time.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s);
            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Keeps the waypoints whose name contains the query, ignoring case. An empty query matches
     * every name, so clearing the box restores all rows as a new list; a null text gives the
     * adapter the full list itself.
     */
    private void filter(CharSequence text) {
        List<Waypoint> temp;

        if (text != null) {
            temp = new ArrayList<>();
            String query = text.toString().toLowerCase();
            for (int i = 0; i < points.size(); i++) {
                if (points.get(i).name.toLowerCase().contains(query)) {
                    temp.add(points.get(i));
                }
            }
            adapter.setPoints(temp);
        } else {
            adapter.setPoints(points);
        }

        // The adapter is notified only after its list has been swapped.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a MainActivity; any other activity fails this cast.
        activity = (MainActivity) this.getActivity();
        // The registry list is read after reloadPoints returns. PointRegistry.reset swaps in new
        // list objects, so the list has to be taken at this point and not earlier.
        activity.reloadPoints(false);
        points = PointRegistry.getPoints();

        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.my_recycler_view);

        adapter = new PointAdapter(points, activity, this.getContext());

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);

        recyclerView.setAdapter(adapter);

        watchSearch((EditText) view.findViewById(R.id.search));

        view.findViewById(R.id.more_options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                MenuInflater inflater = popup.getMenuInflater();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item ) {
                        switch (item.getItemId()) {
                            case R.id.menu_add_point:
                                activity.showSavePointDialog(null);
                                return true;
                            case R.id.menu_clear_all:
                                activity.confirmDeletePoint(null);
                                return true;
                            case R.id.menu_export_gpx:
                                // Export uses the registry's full pointsList, not the rows left by
                                // a search.
                                activity.exportPoints(PointRegistry.pointsList);
                                return true;
                            case R.id.menu_import_gpx:
                                // Importing starts at the activity's storage permission check.
                                activity.checkReadStoragePermission();
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                inflater.inflate(R.menu.my_points_actions, popup.getMenu());
                popup.show();
            }
        });
    }

    /**
     * Redraws the rows over the same list, so bind picks up new location, unit or selection
     * values. It does nothing until onViewCreated has created the adapter.
     */
    public void refresh() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Re-reads the registry, because PointRegistry.reset replaces its lists and the old reference
     * would keep stale contents. The adapter gets the full list, so any search filter shown before
     * is dropped.
     */
    public void reload()
    {
        points = PointRegistry.getPoints();
        adapter.setPoints(points);
        adapter.notifyDataSetChanged();
    }
}
