/*
 * Immutable: all fields are final and set only in the constructor, and the getters return them
 * unchanged.
 */
package app.calendar;

/**
 * One calendar on the device, as the calendar provider lists it.
 */
public class CalendarInfo {
  /**
   * A long row id; CalendarItem carries calendar ids as strings instead.
   */
  private final long id;
  private final String name;
  private final String accountName;
  private final boolean isPrimary;
  private final String ownerAccount;

  public CalendarInfo(long id, String name, String accountName, boolean isPrimary, String ownerAccount) {
    this.id = id;
    this.name = name;
    this.accountName = accountName;
    this.isPrimary = isPrimary;
    this.ownerAccount = ownerAccount;
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getAccountName() {
    return accountName;
  }
}
