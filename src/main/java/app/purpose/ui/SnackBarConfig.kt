package app.purpose.ui

// Display duration of DriveSnackBar, shared by all instances.
var snackBarDuration: Int = 4000
