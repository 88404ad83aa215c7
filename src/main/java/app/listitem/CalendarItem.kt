/*
 * Rows are told apart by type, whose ordinal doubles as the adapter's view type and is mapped back
 * with fromValue or fromOrdinal.
 */
package app.listitem

/**
 * One row of the calendar selection list: a section title (the account) or a calendar that can be
 * selected, by its calendar id and display name.
 */
class CalendarItem(
  val type: ItemType,
  val title: String?,
  val id: String?,
  val name: String?,
  /** The divider under this row spans the full width (last calendar of a section). */
  val isFullWidthDivider: Boolean
) {

  /**
   * The ordinal is the list's view type.
   */
  enum class ItemType {
    /**
     * Order matters: moving an entry changes its view type.
     */
    TYPE_SECTION_TITLE,
    TYPE_CALENDAR_SELECTION;

    companion object {
      /**
       * Same lookup as fromOrdinal; any number outside 0..1 throws ArrayIndexOutOfBoundsException.
       */
      @JvmStatic
      fun fromValue(value: Int): ItemType = values()[value]

      @JvmStatic
      fun fromOrdinal(ordinal: Int): ItemType = values()[ordinal]
    }
  }
}
