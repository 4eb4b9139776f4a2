/*
 * Supplies place suggestions to an auto-complete field by geocoding the typed text. The Filter's
 * performFiltering runs on Filter's worker thread and calls geocode, which asks the platform
 * Geocoder for up to 10 matches. publishResults then runs on the UI thread and swaps in the new
 * list, or leaves the old list in place when nothing was found. getView shows each entry's
 * formatted address, and getItem returns the GeoSearchResult so the field can call its toString.
 */
package syrobex;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import gps.compass.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoSearchAdapter extends BaseAdapter
  implements Filterable
{
  private Context context;
  private List<GeoSearchResult> results = new ArrayList();

  public GeoSearchAdapter(Context context) {
    this.context = context;
  }

  /**
   * An IOException from the geocoder is printed and gives an empty list. Addresses whose max line
   * index is -1 have no address lines, so they are skipped, and this keeps getFormattedAddress
   * from running on an empty address.
   */
  private List<GeoSearchResult> geocode(Context context, String locationName) {
    List rtnList = new ArrayList();
    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
    try {
      List addresses = geocoder.getFromLocationName(locationName, 10);
      for (int i = 0; i < addresses.size(); i++) {
        Address address = (Address)addresses.get(i);
        if (address.getMaxAddressLineIndex() != -1)
          rtnList.add(new GeoSearchResult(address));
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    return rtnList;
  }

  @Override
  public int getCount()
  {
    return this.results.size();
  }

  @Override
  public Filter getFilter()
  {
    Filter filter = new Filter() {
      @Override
      protected Filter.FilterResults performFiltering(CharSequence constraint) {
        Filter.FilterResults filterResults = new Filter.FilterResults();
        // A null constraint leaves the results empty, with count 0 and no values, so
        // publishResults takes its empty branch.
        if (constraint != null)
        {
          List searchData = GeoSearchAdapter.this.geocode(GeoSearchAdapter.this.context, constraint.toString());

          filterResults.values = searchData;
          filterResults.count = searchData.size();
        }
        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
        // When nothing is found, the previous list is kept and only invalidated, so getCount still
        // reports the old size.
        if ((results != null) && (results.count > 0)) {
          GeoSearchAdapter.this.results = ((List)results.values);
          GeoSearchAdapter.this.notifyDataSetChanged();
        }
        else {
          GeoSearchAdapter.this.notifyDataSetInvalidated();
        }
      }
    };
    return filter;
  }

  public GeoSearchResult getResultAt(int position)
  {
    // The position must lie within the current results list, or get throws.
    return (GeoSearchResult)this.results.get(position);
  }

  @Override
  public Object getItem(int position)
  {
    return getResultAt(position);
  }

  @Override
  public long getItemId(int pos)
  {
    // The position doubles as the item id, so ids are not stable across new searches.
    return pos;
  }

  @Override
  public View getView(int pos, View inView, ViewGroup parent) {
    View v = inView;
    // A recycled row view is reused, and a new one is inflated only when none is passed in.
    if (v == null) {
      LayoutInflater vi = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      v = vi.inflate(R.layout.geo_search_result, parent, false);
    }
    TextView tvFormattedAddress = v.findViewById(R.id.geo_search_result_text);
    tvFormattedAddress.setText(getResultAt(pos).getFormattedAddress());
    return v;
  }
}
