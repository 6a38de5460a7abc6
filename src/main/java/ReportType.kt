/**
 * Names two kinds of report, SALES and APP_SPECIFIC_SALES, for callers to choose between.
 */
enum class ReportType {
    SALES,
    APP_SPECIFIC_SALES
}
