package app.settings.vehicles

// Missing or unrecognised types fall back to the automobile type.
fun parseVehicleType(type: String?): VehicleType {
    // Matching is exact and case-sensitive, so "Bicycle" falls to the else branch.
    return when (type) {
        "bicycle" -> VehicleTypeIconFirst
        "motorcycle" -> VehicleTypeIconSecond
        "automobile" -> VehicleTypeIconThird
        else -> VehicleTypeIconThird
    }
}
