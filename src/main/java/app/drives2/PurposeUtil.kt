package app.drives2

// Numeric code of the classification: 2 for business, 1 for personal.
fun ClassifyController.purposeToCode(): Int = when (this) {
    is BusinessDrive -> 2
    is PersonalDrive -> 1
}
