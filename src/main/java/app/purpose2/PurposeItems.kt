/*
 * Lists three purpose-type labels that resolveLabel checks ids against, and maps a Purpose to a
 * PurposeItem field by field.
 */
package app.purpose2

import purpose2.Purpose
import purpose2.PurposeType

private val SYSTEM_PURPOSE_IDS = listOf(
    PurposeType.Medical.label,
    PurposeType.Charity.label,
    PurposeType.Moving.label
)

val systemPurposeIds: List<String>
    get() = SYSTEM_PURPOSE_IDS

fun Purpose.toPurposeItem(currencySign: String): app.purpose2.PurposeItem {
    return app.purpose2.PurposeItem(id, purposeType.nameRes, purposeType.iconRes, label, isSystem, currencySign)
}
