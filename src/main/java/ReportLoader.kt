/*
 * Fetches a gzip-compressed sales summary report over HTTP, unpacks it to TSV text, parses it with
 * parseSalesReport and writes the outcome into Compose state holders owned by the caller.
 * loadReport reads credentials and the selected tab from those holders and builds a bearer token
 * with createJWT. It then either loads a full report for a chosen frequency and date, or loads one
 * daily report and sums the units for a single SKU. Any failure other than coroutine cancellation
 * becomes an error status.
 */
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.isSuccess
import kotlinx.coroutines.CancellationException
import java.security.PrivateKey
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.zip.GZIPInputStream

/** `ASC_API_URL`, else the real API. */
private val apiBaseUrl = System.getenv("ASC_API_URL") ?: "https://api.appstoreconnect.apple.com"

/** Loads the requested report and updates the state holders. */
suspend fun loadReport(
    params: Any?,
    client: HttpClient,
    logTextState: MutableState<String>,
    privateKeyState: State<PrivateKey?>,
    statusMessageState: MutableState<String>,
    issuerIdState: MutableState<String>,
    keyIdState: MutableState<String>,
    selectedTabState: MutableState<ReportType>,
    salesResultState: MutableState<List<SalesReportRecord>>,
    totalUnitsBySkuState: MutableState<Long?>,
    rawTsvReportState: MutableState<String>,
) {
    // Property delegates read and write through the holders, so each assignment below is seen at
    // once by whatever observes that state.
    val issuerId by issuerIdState
    val keyId by keyIdState
    val privateKey by privateKeyState
    var statusMessage by statusMessageState
    var logText by logTextState
    val selectedTab by selectedTabState

    var salesResult by salesResultState
    var totalUnitsBySku by totalUnitsBySkuState
    var rawTsvReport by rawTsvReportState

    // The log is cleared on every call, even when the key check below stops the load early.
    logText = ""
    // The holder is copied into a local so the null check smart-casts it. Without a key nothing is
    // requested and earlier results stay as they were.
    val key = privateKey
    if (key == null) {
        statusMessage = "오류: 개인키를 선택하세요"
        return
    }

    try {
        // The token is built once per call and shared by whichever branch runs. If building it
        // fails, the catch below reports the error.
        val jwt = createJWT(key, issuerId, keyId)

        when (selectedTab) {
            ReportType.SALES -> {
                // The SALES tab expects params as vendor number, frequency and an already
                // formatted date string. Any other shape fails the cast and ends in the catch.
                val (vendorNumber, freq, date) = params as Triple<String, String, String>
                if (vendorNumber.isBlank()) {
                    statusMessage = "오류: Vendor Number를 입력하세요."
                    return
                }
                statusMessage = "[$date] 전체 판매 리포트 로딩 중..."
                salesResult = emptyList()
                totalUnitsBySku = null

                val response = client.get("$apiBaseUrl/v1/salesReports") {
                    header(HttpHeaders.Accept, "application/a-gzip")
                    header(HttpHeaders.Authorization, "Bearer $jwt")
                    parameter("filter[reportType]", "SALES")
                    parameter("filter[reportSubType]", "SUMMARY")
                    parameter("filter[vendorNumber]", vendorNumber)
                    parameter("filter[frequency]", freq)
                    // DAILY and WEEKLY both use reportDate, while MONTHLY and YEARLY use their own
                    // keys. Any other frequency value sends no date filter.
                    when (freq) {
                        "DAILY" -> parameter("filter[reportDate]", date)
                        "WEEKLY" -> parameter("filter[reportDate]", date)
                        "MONTHLY" -> parameter("filter[reportMonth]", date)
                        "YEARLY" -> parameter("filter[reportYear]", date)
                    }
                }

                if (response.status.isSuccess()) {
                    val responseBytes: ByteArray = response.body()
                    // The raw TSV is kept in rawTsvReport as well as parsed, so the caller can
                    // still show the unparsed text.
                    rawTsvReport = GZIPInputStream(responseBytes.inputStream()).bufferedReader().use { it.readText() }
                    salesResult = parseSalesReport(rawTsvReport)
                    statusMessage = "[$date] 리포트 조회 완료"
                } else {
                    // Turning the non-success response into an exception sends it through the same
                    // handling as network failures, with status and body in the message.
                    throw Exception("API 오류 (${response.status}): ${response.bodyAsText()}")
                }
            }

            ReportType.APP_SPECIFIC_SALES -> {
                // This tab expects a LocalDate third element, which is sent in ISO year-month-day
                // form.
                val (vendorNumber, sku, date) = params as Triple<String, String, LocalDate>
                if (vendorNumber.isBlank() || sku.isBlank()) {
                    statusMessage = "오류: Vendor Number와 SKU를 입력하세요."
                    return
                }

                val formattedDate = date.format(DateTimeFormatter.ISO_LOCAL_DATE)
                statusMessage = "[$formattedDate] 앱별 판매 리포트 로딩 중..."
                totalUnitsBySku = null
                salesResult = emptyList()

                // The request always covers the whole vendor for one day; narrowing to the SKU
                // happens locally after parsing.
                val response = client.get("$apiBaseUrl/v1/salesReports") {
                    header(HttpHeaders.Accept, "application/a-gzip")
                    header(HttpHeaders.Authorization, "Bearer $jwt")
                    parameter("filter[reportType]", "SALES")
                    parameter("filter[reportSubType]", "SUMMARY")
                    parameter("filter[vendorNumber]", vendorNumber)
                    parameter("filter[frequency]", "DAILY")
                    parameter("filter[reportDate]", formattedDate)
                }

                if (response.status.isSuccess()) {
                    val responseBytes: ByteArray = response.body()
                    rawTsvReport = GZIPInputStream(responseBytes.inputStream()).bufferedReader().use { it.readText() }
                    val allRecords = parseSalesReport(rawTsvReport)
                    // Matching ignores case, so "abc" and "ABC" select the same rows.
                    val matching = allRecords.filter { it.sku.equals(sku, ignoreCase = true) }
                    // Matching rows with 3 and 5 units give 8; no match gives 0.
                    totalUnitsBySku = matching.sumOf { it.units }.toLong()
                    // The not-found message appears only when the report had rows but none
                    // matched. An empty report still reports completion.
                    statusMessage = if (matching.isEmpty() && allRecords.isNotEmpty()) {
                        "[$formattedDate] 해당 SKU를 찾을 수 없음"
                    } else {
                        "[$formattedDate] 조회 완료"
                    }
                } else {
                    throw Exception("API 오류 (${response.status}): ${response.bodyAsText()}")
                }
            }
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine actually stops instead of showing an error
        // status.
        if (e is CancellationException) throw e
        // Every other failure, including non-success responses thrown above, ends here and leaves
        // earlier cleared results empty.
        e.printStackTrace()
        statusMessage = "오류: ${e.message}"
    }
}
