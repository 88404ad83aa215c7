/*
 * Gson-mapped purpose record with an id, label, icon and two nullable flags. The three-argument
 * constructor builds one in code, while the empty one leaves every field null for Gson to fill.
 */
package com.cyronia.mileiq.service.api.types

import com.google.gson.annotations.SerializedName

class PurposeResponse {
    constructor(id: String?, label: String?, isSys: Boolean) {
        this.id = id
        this.label = label
        sys = isSys
    }

    constructor() {}

    @JvmField
    @SerializedName("id")
    var id: String? = null

    @JvmField
    @SerializedName("label")
    var label: String? = null

    @JvmField
    @SerializedName("sys")
    var sys: Boolean? = null

    @SerializedName("icon")
    var icon: String? = null

    @JvmField
    @SerializedName("hidden")
    var hidden: Boolean? = null

    /**
     * Null counts as false, so a purpose without the flag is visible.
     */
    fun isHidden(): Boolean {
        return java.lang.Boolean.TRUE == hidden
    }
    /**
     * Same null-as-false rule for the sys flag.
     */
    fun isSys(): Boolean {
        return java.lang.Boolean.TRUE == sys
    }
}
