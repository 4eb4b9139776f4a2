/*
 * Wraps a geocoder Address and builds display strings from its address lines. getFormattedAddress
 * joins the lines with ", ". toString also puts the feature name first when there is one.
 */
package syrobex;

import android.location.Address;

public class GeoSearchResult
{
  public Address address;

  public GeoSearchResult(Address address)
  {
    this.address = address;
  }

  public String getFormattedAddress()
  {
    String rtnAddress = "";
    // Each line is followed by ", " and the last two characters are then cut, so lines "A" and "B"
    // give "A, B, " and then "A, B". At least one line is required, or substring gets a negative
    // end.
    for (int i = 0; i <= this.address.getMaxAddressLineIndex(); i++) {
      rtnAddress = rtnAddress + this.address.getAddressLine(i) + ", ";
    }

    rtnAddress = rtnAddress.substring(0, rtnAddress.length() - 2);
    return rtnAddress;
  }

  @Override
  public String toString() {
    String rtnAddress = "";
    // For example, feature name "X" with lines "A" and "B" gives "X, A, B".
    if (this.address.getFeatureName() != null)
      rtnAddress = this.address.getFeatureName() + ", ";
    // Every line, joined with ", " as in getFormattedAddress.
    for (int i = 0; i <= this.address.getMaxAddressLineIndex(); i++) {
      rtnAddress = rtnAddress + (i > 0 ? ", " : "") + this.address.getAddressLine(i);
    }
    return rtnAddress;
  }
}
