/*
 * Describes one list row and builds its view. The type picks the layout, and getView inflates that
 * layout unless a view is passed in for reuse. getView then looks up whichever title, details,
 * icon, separator and switch views the type has and fills them from title, details, iconResId and
 * checked. The looked-up views are cached in fields, so titleView and detailsView refer to the
 * view from the latest getView call. typeOrdinal and typeCount number the layouts, and
 * isSelectable marks the rows that are not meant to be picked.
 */
package app.listitem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.cyronia.mileiq.R
import kotlin.random.Random

open class ListItem {
  /**
   * Drawn at random for each instance rather than from the content, so two items with equal text
   * still get different ids.
   */
  val id: Long = Random.nextLong()
  val type: ItemType
  val titleView: TextView? get() = titleTextView
  val detailsView: TextView? get() = detailsTextView
  var title: String? = null
  var details: String? = null
  /**
   * Stays zero unless the four-argument constructor sets it; getView passes it to any icon view it
   * finds.
   */
  private var iconResId: Int = 0

  private var iconView: ImageView? = null
  private var separatorView: View? = null
  private var switchView: Switch? = null
  private var checkedListener: CompoundButton.OnCheckedChangeListener? = null
  var checked = false
  private var titleTextView: TextView? = null
  private var detailsTextView: TextView? = null

  enum class ItemType {
    TYPE_SEPARATOR,
    TYPE_TITLE_DETAILS,
    TYPE_TITLE_DETAILS_NO_SEPARATOR,
    TYPE_TITLE_CENTER_BLUE,
    TYPE_TITLE_DETAILS_RIGHT,
    TYPE_TITLE_TEXT_SWITCH,
    TYPE_BOLD_TITLE,
    TYPE_INFO_TEXT,
    TYPE_WHITE_SEPARATOR,
    TYPE_GRAY_SEPARATOR_LINE,
    TYPE_ICON_TITLE_MESSAGE,
    TYPE_ICON_TITLE,
    TYPE_ICON_TITLE_MESSAGE_NO_SEPARATOR,
    TYPE_GRAY_HEADER,
    TYPE_GRAY_HEADER_WITH_SEPARATOR,
    TYPE_ARTICLES_PROGRESS,

    // keep last, its ordinal is the number of types
    TYPE_COUNT
  }

  /**
   * The shorter constructors leave details null and iconResId 0, and this one also leaves title
   * null.
   */
  constructor(type: ItemType) {
    this.type = type
  }

  constructor(type: ItemType, title: String?) {
    this.type = type
    this.title = title
  }

  constructor(type: ItemType, title: String?, details: String?, resId: Int) {
    this.type = type
    this.title = title
    this.details = details
    this.iconResId = resId
  }

  val typeOrdinal: Int get() = type.ordinal

  /** Fires when a switch row's switch is flipped; applied when the row is bound. */
  fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
    checkedListener = listener
  }

  fun getView(inflater: LayoutInflater, convertView: View?, parent: ViewGroup?): View {
    // A passed-in convertView is used as it is, without checking its layout, so it must come from
    // an item of the same type. The throwing branch is reached only for TYPE_COUNT, and only when
    // no view is passed in.
    val view = convertView ?: when (type) {
      ItemType.TYPE_SEPARATOR -> inflater.inflate(R.layout.separator_row, parent, false)
      ItemType.TYPE_WHITE_SEPARATOR -> inflater.inflate(R.layout.white_separator_row, parent, false)
      ItemType.TYPE_GRAY_SEPARATOR_LINE ->
        inflater.inflate(R.layout.gray_separator_line, parent, false)
      ItemType.TYPE_INFO_TEXT -> inflater.inflate(R.layout.info_row, parent, false)
      ItemType.TYPE_GRAY_HEADER -> inflater.inflate(R.layout.gray_header_row, parent, false)
      ItemType.TYPE_GRAY_HEADER_WITH_SEPARATOR ->
        inflater.inflate(R.layout.gray_header_separator_row, parent, false)
      ItemType.TYPE_TITLE_TEXT_SWITCH -> inflater.inflate(R.layout.title_switch_row, parent, false)
      ItemType.TYPE_BOLD_TITLE -> inflater.inflate(R.layout.bold_title_row, parent, false)
      ItemType.TYPE_TITLE_DETAILS, ItemType.TYPE_TITLE_DETAILS_NO_SEPARATOR ->
        inflater.inflate(R.layout.title_details_row, parent, false)
      ItemType.TYPE_TITLE_CENTER_BLUE ->
        inflater.inflate(R.layout.title_row, parent, false)
      ItemType.TYPE_TITLE_DETAILS_RIGHT ->
        inflater.inflate(R.layout.title_details_row_right, parent, false)
      ItemType.TYPE_ICON_TITLE_MESSAGE, ItemType.TYPE_ICON_TITLE_MESSAGE_NO_SEPARATOR ->
        inflater.inflate(R.layout.icon_title_message_date_row, parent, false)
      ItemType.TYPE_ICON_TITLE ->
        inflater.inflate(R.layout.icon_title_row, parent, false)
      ItemType.TYPE_ARTICLES_PROGRESS ->
        inflater.inflate(R.layout.bulk_install_progress_row, parent, false)
      else -> throw RuntimeException("Unknown view type")
    }

    // default bindings
    when (type) {
      ItemType.TYPE_INFO_TEXT ->
        detailsTextView = view.findViewById(R.id.details)

      ItemType.TYPE_GRAY_HEADER,
      ItemType.TYPE_GRAY_HEADER_WITH_SEPARATOR,
      ItemType.TYPE_BOLD_TITLE,
      ItemType.TYPE_TITLE_CENTER_BLUE ->
        titleTextView = view.findViewById(R.id.title)

      ItemType.TYPE_TITLE_TEXT_SWITCH -> {
        titleTextView = view.findViewById(R.id.title)
        switchView = view.findViewById(R.id.switch_v)
        // The old listener is cleared first, so setting isChecked for this item cannot fire a
        // listener that a reused view still carries; this item's listener is attached afterwards.
        // Flipping the switch does not by itself change checked.
        switchView?.setOnCheckedChangeListener(null)
        switchView?.isChecked = checked
        checkedListener?.let { switchView?.setOnCheckedChangeListener(it) }
      }

      ItemType.TYPE_TITLE_DETAILS, ItemType.TYPE_TITLE_DETAILS_RIGHT -> {
        titleTextView = view.findViewById(R.id.title)
        detailsTextView = view.findViewById(R.id.details)
      }

      ItemType.TYPE_TITLE_DETAILS_NO_SEPARATOR -> {
        titleTextView = view.findViewById(R.id.title)
        detailsTextView = view.findViewById(R.id.details)
        separatorView = view.findViewById(R.id.bottom_separator)
        // GONE drops the separator's space, while the message row without a separator below uses
        // INVISIBLE and keeps that space.
        separatorView?.visibility = View.GONE
      }

      ItemType.TYPE_ICON_TITLE_MESSAGE -> {
        titleTextView = view?.findViewById(R.id.title)
        detailsTextView = view.findViewById(R.id.details)
        iconView = view.findViewById(R.id.icon)
      }

      ItemType.TYPE_ICON_TITLE_MESSAGE_NO_SEPARATOR -> {
        titleTextView = view.findViewById(R.id.title)
        detailsTextView = view.findViewById(R.id.details)
        iconView = view.findViewById(R.id.icon)
        separatorView = view.findViewById(R.id.bottom_separator)
        separatorView?.visibility = View.INVISIBLE
      }

      ItemType.TYPE_ICON_TITLE -> {
        titleTextView = view?.findViewById(R.id.title)
        iconView = view.findViewById(R.id.icon)
      }

      else -> Unit
    }

    // set values
    titleView?.text = title
    // The title is always written, so a null title clears a reused view. Details are written only
    // when non-null, so a reused view keeps its old details text.
    details?.let { detailsView?.text = it }
    iconView?.setImageResource(iconResId)
    return view
  }

  val isSelectable: Boolean
    get() {
      return when (type) {
        // Separators, info text, headers and switch rows are not selectable; every other type,
        // including the progress row, is.
        ItemType.TYPE_SEPARATOR,
        ItemType.TYPE_WHITE_SEPARATOR,
        ItemType.TYPE_GRAY_SEPARATOR_LINE,
        ItemType.TYPE_INFO_TEXT,
        ItemType.TYPE_GRAY_HEADER,
        ItemType.TYPE_GRAY_HEADER_WITH_SEPARATOR,
        ItemType.TYPE_TITLE_TEXT_SWITCH -> false

        else -> true
      }
    }

  companion object {
    /**
     * Example: sixteen types come before TYPE_COUNT, so typeCount is 16 and typeOrdinal runs from
     * 0 to 15.
     */
    val typeCount: Int get() = ItemType.TYPE_COUNT.ordinal
  }
}
