/*
 * Maps a PurposeResponse to a Purpose: a null id or label becomes empty, and the type is matched
 * from the id.
 */
package purpose2

import com.cyronia.mileiq.service.api.types.PurposeResponse

fun PurposeResponse.toPurpose(category: PurposeCategory): Purpose {
    return Purpose(
        id ?: "",
        category,
        label ?: "",
        PurposeType.fromLabel(id ?: ""),
        isSys(),
        isHidden(),
    )

}
