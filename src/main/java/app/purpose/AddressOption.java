/*
 * Contract for an address choice: its name and whether it is selectable, editable or the default.
 */
package app.purpose;

public interface AddressOption {
    boolean isSelectable();
    boolean isEditable();
    boolean isDefault();
    String getName();
}
