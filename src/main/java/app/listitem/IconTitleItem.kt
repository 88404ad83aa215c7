/*
 * Icon-and-title row showing the launcher icon, with no details and a stored timestamp.
 */
package app.listitem

import com.cyronia.mileiq.R

class IconTitleItem(title: String?, val timestamp: Long) :
  ListItem(ListItem.ItemType.TYPE_ICON_TITLE, title, null, R.drawable.ic_launcher)
