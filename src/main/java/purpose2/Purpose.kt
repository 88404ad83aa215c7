/*
 * Trip purpose value; by default it has an empty label, is system-defined and is visible.
 */
package purpose2

data class Purpose(val id: String,
                   val category: PurposeCategory,
                   val label: String = "",
                   val purposeType: PurposeType,
                   val isSystem: Boolean = true,
                   val isHidden: Boolean = false)
