/*
 * Pairs a list of address suggestions with a count passed in separately. The count is stored as
 * given and not derived from the list, so the two can differ.
 */
package app.purpose;

import java.util.List;

public class AddressSearchResult {
  private List<AddressSuggestion> addresses;
  private int count;

  public AddressSearchResult(List<AddressSuggestion> addresses, int count) {
    this.addresses = addresses;
    this.count = count;
  }

  public List<AddressSuggestion> getAddresses() {
    return addresses;
  }

  public int getCount() {
    return count;
  }
}
