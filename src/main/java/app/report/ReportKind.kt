/*
 * Sealed set of two singleton report kinds: monthly and yearly.
 */
package app.report

sealed class ReportKind {
    object ReportKindMonthly : ReportKind()
    object ReportKindYearly : ReportKind()
}
