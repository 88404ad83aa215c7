package app.purpose2

import app.purpose.PurposeOption
import app.purpose.PurposeType

/**
 * The system purposes whose label text includes a currency sign.
 */
private val SYSTEM_PURPOSE_IDS = listOf(
    PurposeType.Medical.id,
    PurposeType.Charity.id,
    PurposeType.Moving.id
)

val systemPurposeIds: List<String>
    get() = SYSTEM_PURPOSE_IDS

fun PurposeOption.toPurposeItem(currencySign: String): app.purpose2.PurposeItem {
    return app.purpose2.PurposeItem(id, display.textRes, display.iconId, label, isSystem, currencySign)
}
