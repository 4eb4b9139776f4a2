/*
 * Shows saved waypoints as rows in a RecyclerView and opens a details dialog for each one.
 * onCreateViewHolder inflates a row and onBindViewHolder fills it through bind, which reads the
 * activity's currentLocation, useImperial and selectedPoint each time a row is bound. Because of
 * that, rows only reflect changes to those values after the owner calls notifyDataSetChanged.
 * Tapping a row's content selects it for navigation or clears the selection, and the details
 * button opens a dialog whose buttons pass the waypoint back to MainActivity methods. Distances
 * and altitudes become metric or imperial text through formatDistance and toFeet.
 */
package gps.compass.points;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gps.compass.MainActivity;
import gps.compass.R;
import gps.compass.points.PointRegistry.Waypoint;

import java.util.ArrayList;
import java.util.List;

public class PointAdapter extends RecyclerView.Adapter {

    /**
     * This is the list currently shown, which may be a filtered list; setPoints swaps it, and the
     * caller must then notify the adapter.
     */
    private List<Waypoint> points;
    private MainActivity activity;
    private Context context;

    public PointAdapter(List<Waypoint> points, MainActivity activity, Context context) {
        this.points = points;
        this.activity = activity;
        this.context = context;
    }

    /**
     * Looks up the row's child views once, when the row is created, so each later bind of a
     * recycled row reuses them.
     */
    public class PointViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public View colorView;
        public TextView distanceView;
        public ImageView detailsButton;
        public View contentView;
        public RelativeLayout rowView;

        public PointViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.title);
            subtitleView = v.findViewById(R.id.subtitle);
            colorView = v.findViewById(R.id.colorView);
            distanceView = v.findViewById(R.id.distance);
            detailsButton = v.findViewById(R.id.detailsBtn);
            contentView = v.findViewById(R.id.content);
            rowView = v.findViewById(R.id.item);
        }
    }

    /**
     * Converts whole metres to the nearest whole foot, e.g. 100 m gives 328.08399, which rounds to
     * 328.
     */
    private int toFeet(int metres) {
        double feet = metres * 3.2808399;
        return  (int) Math.round(feet);
    }

    /**
     * Metric shows whole metres below 1 km and kilometres to two decimals from there; imperial
     * shows whole feet below one mile and miles to two decimals. Rounding happens before the
     * threshold test, so 995 m gives km 0.995, roundedKm 1.0, and is shown as 1.0 in kilometre
     * units rather than as 995 m. The unit strings and the trailing phrase all come from string
     * resources.
     */
    private String formatDistance(double distance) {
        int roundedMetres = (int) Math.round(distance);
        double km = (distance / 1000);
        // Two-decimal rounding: 1234.5 m gives km 1.2345, times 100 is 123.45, Math.round gives
        // 123, so roundedKm is 1.23.
        double roundedKm = (double) Math.round(km * 100) / 100;
        // Miles are rounded the same way, e.g. 1000 m gives 62.137 before rounding and 0.62 after.
        double miles = (double) Math.round(km * 0.621371192 * 100) / 100;
        int roundedFeet = toFeet(roundedMetres);
        String units = context.getResources().getString(R.string.metric_km);
        boolean isDecimal = false;

        if (!activity.useImperial) {
            if (roundedKm < 1.0f) {
                distance = roundedMetres;
                units = context.getResources().getString(R.string.metric_m);
            } else {
                isDecimal = true;
                distance = roundedKm;
            }
        } else {
            distance = miles;
            units = context.getResources().getString(R.string.metric_mi);
            if (miles < 1.0f) {
                // Below a mile the whole-metre figure is converted instead, e.g. 1000 m becomes
                // 3281 ft.
                distance = roundedFeet;
                units = context.getResources().getString(R.string.metric_ft);
            } else {
                isDecimal = true;
            }
        }

        // Meters and feet are shown as whole numbers
        String formattedDistance = String.valueOf(distance);
        // Decimal values keep the form String.valueOf gives a double, so 1500 m prints as 1.5
        // rather than 1.50.
        if (!isDecimal) {
            formattedDistance = String.valueOf((int) Math.round(distance));
        }

        return formattedDistance + units + " " + context.getString(R.string.away_from_you);
    }

    /**
     * Stores the waypoint as the activity's selection and selects the compass item in the
     * activity's navigation view. bind later highlights the row whose key matches this selection.
     */
    private void navigateTo(Waypoint waypoint) {
        activity.selectedPoint = waypoint;
        activity.navigationView.setSelectedItemId(R.id.navigation_compass);
    }

    /**
     * The dialog is created before the image buttons are wired because their listeners need it in
     * order to dismiss it. Edit and delete hand the waypoint to the activity and close the dialog;
     * share, open in maps and export leave it open.
     */
    private void showDetails(final Waypoint waypoint) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View detailsView = LayoutInflater.from(context).inflate(R.layout.dialog_point_details, null);

        ImageButton editButton = detailsView.findViewById(R.id.dialog_edit);
        ImageButton deleteButton = detailsView.findViewById(R.id.dialog_delete);
        ImageButton externalButton = detailsView.findViewById(R.id.dialog_open_external);
        ImageButton shareButton = detailsView.findViewById(R.id.dialog_share_location);
        ImageButton exportButton = detailsView.findViewById(R.id.dialog_export_gpx);

        TextView nameTextView = detailsView.findViewById(R.id.dialog_point_name);
        nameTextView.setText(waypoint.name);

        TextView altitudeTextView = detailsView.findViewById(R.id.altTv);
        TextView latitudeTextView = detailsView.findViewById(R.id.latTv);
        TextView longitudeTextView = detailsView.findViewById(R.id.lngTv);
        TextView dateTextView = detailsView.findViewById(R.id.dateTv);
        LinearLayout altitudeContainer = detailsView.findViewById(R.id.altTvContainer);

        // Altitude is rounded to whole metres first and converted afterwards, so the imperial
        // figure comes from the rounded metres.
        int altitude = (int) Math.round(waypoint.location.getAltitude());
        String units = "m";
        if (activity.useImperial) {
            units = "ft";
            altitude = toFeet(altitude);
        }

        // A zero or negative altitude hides the whole altitude row; an altitude string that did
        // not parse gives a Location altitude of 0 and also lands here.
        if (altitude > 0) {
            altitudeTextView.setText(String.format("%s%s", altitude, units));
        } else {
            altitudeContainer.setVisibility(View.GONE);
        }

        latitudeTextView.setText(waypoint.latitude);
        longitudeTextView.setText(waypoint.longitude);
        dateTextView.setText(waypoint.date);

        builder.setView(detailsView)
                .setPositiveButton(R.string.navigate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        navigateTo(waypoint);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog dialog = builder.create();


        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.showEditPointDialog(waypoint);
                dialog.dismiss();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.confirmDeletePoint(waypoint);
                dialog.dismiss();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both coordinate strings parse here because the Waypoint constructor replaces any
                // value that Float.valueOf rejects with "0".
                activity.sharePoint(waypoint.name, Float.parseFloat(waypoint.latitude), Float.parseFloat(waypoint.longitude));
            }
        });
        externalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.openInMaps(waypoint);
            }
        });
        exportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // exportPoints takes a list, so the single waypoint is wrapped in a new one.
                List<Waypoint> points = new ArrayList<>();
                points.add(waypoint);
                activity.exportPoints(points);
            }
        });

        dialog.show();
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    public PointViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_list_item, parent, false);
        return new PointViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates PointViewHolder instances.
        bind((PointViewHolder) holder, position);
    }

    public void bind(final PointViewHolder holder, int position) {
        final Waypoint waypoint  = points.get(position);
        holder.titleView.setText(waypoint.name);
        holder.subtitleView.setText(waypoint.date);

        // Without a known location, the distance view is not updated in this bind.
        if (activity.currentLocation != null) {
            double distance = activity.currentLocation.distanceTo(waypoint.location);
            String text = formatDistance(distance);

            // Within 16 metres, the formatted distance is replaced by the you-are-here text,
            // coloured green.
            if (distance < 16) {
                text = context.getString(R.string.you_are_here);
                holder.distanceView.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                holder.distanceView.setTextColor(context.getResources().getColor(R.color.secondary_text));
            }
            holder.distanceView.setText(text);
        }
        holder.colorView.setBackgroundColor(ContextCompat.getColor(context, waypoint.colorRes));

        // Selection is matched by key rather than by object identity, so a reloaded Waypoint with
        // the same key is still highlighted.
        if ((activity.selectedPoint != null) && (activity.selectedPoint.key == waypoint.key)) {
            holder.rowView.setBackgroundResource(R.drawable.my_list_item_active);
        } else {
            holder.rowView.setBackgroundResource(R.drawable.my_list_item);
        }

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the selected row clears the selection and resets this row's background
                // here; tapping any other row selects it through navigateTo.
                if ((activity.selectedPoint != null) && (activity.selectedPoint.key == waypoint.key)) {
                    activity.clearSelectedPoint();
                    holder.rowView.setBackgroundResource(R.drawable.my_list_item);
                } else {
                    navigateTo(waypoint);
                }
            }
        });

        holder.detailsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDetails(waypoint);
            }
        });
    }

    /**
     * Only the reference is replaced; filter and reload call notifyDataSetChanged afterwards.
     */
    public void setPoints(List<Waypoint> points) {
        this.points = points;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.inflateHolder(viewGroup, i);
    }
}
