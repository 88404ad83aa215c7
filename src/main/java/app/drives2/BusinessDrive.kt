/*
 * Business classification, with purpose text defaulting to empty; purposeToCode maps it to 2.
 */
package app.drives2

class BusinessDrive(purpose: String = "") : ClassifyController(purpose)
