/**
 * Holds one row's title, sku, units and countryCode; data class gives value-based equality and
 * copy.
 */
data class SalesReportRecord(
    val title: String,
    val sku: String,
    val units: Int,
    val countryCode: String
)
