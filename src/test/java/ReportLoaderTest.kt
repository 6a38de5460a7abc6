import androidx.compose.runtime.mutableStateOf
import com.auth0.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import io.ktor.client.HttpClient
import io.ktor.client.engine.mock.*
import io.ktor.client.request.HttpRequestData
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.runBlocking
import java.io.*
import java.security.*
import java.security.interfaces.ECPublicKey
import java.time.LocalDate
import java.util.Base64
import java.util.zip.GZIPOutputStream
import kotlin.test.*

class ReportLoaderTest {
    private val keyPair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.genKeyPair()
    private val tsv = File("stubs/85012345.tsv").readText()
    private val requests = mutableListOf<HttpRequestData>()
    private val status = mutableStateOf("")
    private val records = mutableStateOf(emptyList<SalesReportRecord>())
    private val total = mutableStateOf<Long?>(null)
    private val raw = mutableStateOf("")

    private fun load(tab: ReportType, params: Any, key: PrivateKey? = keyPair.private, code: HttpStatusCode = HttpStatusCode.OK) = runBlocking {
        val body = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(tsv.toByteArray()) } }.toByteArray()
        val client = HttpClient(MockEngine { requests += it; respond(body, code) })
        loadReport(params, client, mutableStateOf(""), mutableStateOf(key), status, mutableStateOf("ISSUER"), mutableStateOf("KEY1"), mutableStateOf(tab), records, total, raw)
    }

    @Test
    fun salesReportWithKeyFromP8File() {
        val pem = File.createTempFile("AuthKey", ".p8")
        pem.writeText("-----BEGIN PRIVATE KEY-----\n${Base64.getMimeEncoder().encodeToString(keyPair.private.encoded)}\n-----END PRIVATE KEY-----")
        load(ReportType.SALES, Triple("85012345", "MONTHLY", "2026-11"), readPrivateKey(pem))
        assertEquals("[2026-11] 리포트 조회 완료" to tsv, status.value to raw.value)
        assertEquals(6, records.value.size)
        assertEquals(SalesReportRecord("Pocket Ledger", "APP_ONE", 5, "US"), records.value[0])
        val request = requests.single()
        assertEquals("2026-11", request.url.parameters["filter[reportMonth]"])
        val jwt = JWT.require(Algorithm.ECDSA256(keyPair.public as ECPublicKey, null)).withIssuer("ISSUER")
            .withAudience("appstoreconnect-v1").build().verify(request.headers["Authorization"]!!.removePrefix("Bearer "))
        assertEquals("KEY1" to "JWT", jwt.keyId to jwt.type)
        assertTrue(jwt.expiresAtAsInstant.epochSecond - jwt.issuedAtAsInstant.epochSecond <= 20 * 60)
    }

    @Test
    fun appSalesSumsOneSkuIgnoringCase() {
        load(ReportType.APP_SPECIFIC_SALES, Triple("85012345", "app_one", LocalDate.of(2026, 11, 28)))
        assertEquals(16L to "[2026-11-28] 조회 완료", total.value to status.value)
        load(ReportType.APP_SPECIFIC_SALES, Triple("85012345", "NONE", LocalDate.of(2026, 11, 28)))
        assertEquals(0L to "[2026-11-28] 해당 SKU를 찾을 수 없음", total.value to status.value)
    }

    @Test
    fun errorsShowInStatus() {
        load(ReportType.SALES, Triple("85012345", "DAILY", ""), key = null)
        assertEquals("오류: 개인키를 선택하세요", status.value)
        load(ReportType.SALES, Triple(" ", "DAILY", ""))
        assertEquals("오류: Vendor Number를 입력하세요.", status.value)
        assertTrue(requests.isEmpty())
        load(ReportType.SALES, Triple("1", "DAILY", ""), code = HttpStatusCode.NotFound)
        assertTrue(status.value.startsWith("오류: API 오류 (404"))
    }
}
