/*
 * Personal classification, with purpose text defaulting to empty; purposeToCode maps it to 1.
 */
package app.drives2

class PersonalDrive(purpose: String = "") : ClassifyController(purpose)
