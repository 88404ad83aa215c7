/*
 * Pairs a rates source label with whether it is selected; both values are set at construction and
 * have no setters.
 */
package app.purpose;

public class RatesSourceOption {
  private String label;
  private boolean selected;

  public RatesSourceOption(String label, boolean selected) {
    this.label = label;
    this.selected = selected;
  }

  public String getLabel() {
    return label;
  }

  public boolean isSelected() {
    return selected;
  }
}
