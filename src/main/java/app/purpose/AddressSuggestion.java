/*
 * Holds one address suggestion for display, built either from a prediction result or from a stored
 * address and its location. The prediction constructor copies name, full address and place id and
 * sets type 2, leaving address and location null. The model constructor derives name and full
 * address from the address through Utilities and leaves place id null. The no-argument constructor
 * leaves every field unset and type at 0.
 */
package app.purpose;

import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.models.AddressModel;
import com.cyronia.mileiq.models.LocationModel;
import com.cyronia.mileiq.service.api.types.PredictionAddress;

public class AddressSuggestion {
  private AddressModel address;
  private String name;
  private String fullAddress;
  private LocationModel location;
  private int type = 0;
  private String placeId;

  public AddressSuggestion() {
  }

  public AddressSuggestion(PredictionAddress address) {
    type = 2;
    this.name = address.getName();
    this.fullAddress = address.getFullAddress();
    this.placeId = address.getPlaceId();
  }

  public AddressSuggestion(AddressModel address, LocationModel location, int type) {
    this.location = location;
    this.type = type;
    this.address = address;
    this.name = Utilities.getDisplayStreet(address);
    this.fullAddress = Utilities.formatFullAddress(address);
  }

  public String getFullAddress() {
    return fullAddress;
  }

  public AddressModel getAddress() {
    return address;
  }

  public String getName() {
    return name;
  }

  public int getType() {
    return this.type;
  }

  public LocationModel getLocation() {
    return this.location;
  }

  public String getPlaceId() {
    return placeId;
  }
}
