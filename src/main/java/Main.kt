import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.grid.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.application
import com.auth0.jwt.JWT
import com.auth0.jwt.algorithms.Algorithm
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.logging.*
import kotlinx.coroutines.launch
import java.io.File
import java.security.*
import java.security.interfaces.ECPrivateKey
import java.security.spec.PKCS8EncodedKeySpec
import java.time.*
import java.util.Base64
import javax.swing.JFileChooser
import `ComposableSingletons$MainKt` as Lambdas

fun main() = application(content = Lambdas.mainWindow.unchecked())

/** Builds the App Store Connect API token: ES256-signed with [key], valid for 20 minutes. */
fun createJWT(key: PrivateKey, issuerId: String, keyId: String): String {
    val now = Instant.now()
    return JWT.create().withKeyId(keyId).withIssuer(issuerId).withIssuedAt(now).withExpiresAt(now.plusSeconds(20 * 60))
        .withAudience("appstoreconnect-v1").sign(Algorithm.ECDSA256(null, key as ECPrivateKey))
}

/** Parses a TSV sales summary report, taking the columns by header name. */
fun parseSalesReport(tsv: String): List<SalesReportRecord> {
    val rows = tsv.lines().filter { it.isNotBlank() }.map { it.split('\t') }
    val header = rows.firstOrNull() ?: return emptyList()
    return rows.drop(1).map { cells ->
        fun cell(name: String) = cells[header.indexOf(name)].trim()
        SalesReportRecord(cell("Title"), cell("SKU"), cell("Units").toInt(), cell("Country Code"))
    }
}

/** Reads a PKCS#8 PEM `.p8` file into an EC private key. */
fun readPrivateKey(file: File): PrivateKey {
    val base64 = file.readLines().filterNot { it.startsWith("-----") }.joinToString("").trim()
    return KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)))
}

/** Composable text showing [label]. */
internal fun text(label: String): @Composable () -> Unit = { Text(label) }

@Composable
private fun Field(state: MutableState<String>, label: @Composable () -> Unit) =
    OutlinedTextField(state.value, { state.value = it }, label = label, singleLine = true)

/** A row of controls. */
@Composable
private fun Line(content: @Composable () -> Unit) =
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) { content() }

/** Scrolling text. */
@Composable
private fun ColumnScope.Output(value: String) =
    Text(value, Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()))

/** A state holder kept across recompositions. */
@Composable
private fun <T> rememberState(value: T) = remember { mutableStateOf(value) }

/** The window's content: the key, the two report tabs, the status and the log. */
@Composable
fun App() {
    val issuerId = rememberState("")
    val keyId = rememberState("")
    val privateKey = rememberState<PrivateKey?>(null)
    val keyFileName = rememberState("")
    val status = rememberState("")
    val logText = rememberState("")
    val selectedTab = rememberState(ReportType.SALES)
    val salesResult = rememberState(emptyList<SalesReportRecord>())
    val totalUnits = rememberState<Long?>(null)
    val rawTsv = rememberState("")
    val vendor = rememberState("")
    val frequency = rememberState("DAILY")
    val dateText = rememberState("")
    val sku = rememberState("")
    val day = rememberState("")
    val client = remember {
        HttpClient(CIO) {
            install(Logging) { logger = object : Logger { override fun log(message: String) { logText.value += "$message\n" } } }
        }
    }
    val scope = rememberCoroutineScope()
    val load = { params: Any? ->
        scope.launch { loadReport(params, client, logText, privateKey, status, issuerId, keyId, selectedTab, salesResult, totalUnits, rawTsv) }
    }

    Column(Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        TabRow(selectedTab.value.ordinal) {
            Tab(selectedTab.value == ReportType.SALES, { selectedTab.value = ReportType.SALES }, text = Lambdas.salesTab.unchecked())
            Tab(selectedTab.value == ReportType.APP_SPECIFIC_SALES, { selectedTab.value = ReportType.APP_SPECIFIC_SALES }, text = Lambdas.appSalesTab.unchecked())
        }
        Line {
            Field(issuerId, text("Issuer ID"))
            Field(keyId, text("Key ID"))
            Button(onClick = {
                val chooser = JFileChooser()
                if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                    val file = chooser.selectedFile
                    runCatching { privateKey.value = readPrivateKey(file); keyFileName.value = file.name }
                        .onFailure { status.value = "오류: 개인키를 읽을 수 없습니다 (${file.name})" }
                }
            }, content = Lambdas.keyFileButton.unchecked())
            Text(keyFileName.value.ifEmpty { "선택된 키 없음" })
        }
        when (selectedTab.value) {
            ReportType.SALES -> {
                Line {
                    Field(vendor, Lambdas.vendorLabel.unchecked())
                    val frequencies = listOf("DAILY" to Lambdas.dailyButton, "WEEKLY" to Lambdas.weeklyButton, "MONTHLY" to Lambdas.monthlyButton, "YEARLY" to Lambdas.yearlyButton)
                    for ((value, content) in frequencies) {
                        val colors = if (frequency.value == value) ButtonDefaults.buttonColors() else ButtonDefaults.outlinedButtonColors()
                        Button({ frequency.value = value }, colors = colors, content = content.unchecked())
                    }
                }
                Line {
                    val format = when (frequency.value) { "MONTHLY" -> "yyyy-MM"; "YEARLY" -> "yyyy"; else -> "yyyy-MM-dd" }
                    Field(dateText, text("날짜 ($format)"))
                    Button({ load(Triple(vendor.value, frequency.value, dateText.value)) }, content = Lambdas.loadButton.unchecked())
                }
                val records = salesResult.value
                LazyVerticalGrid(GridCells.Fixed(4), Modifier.weight(1f)) {
                    items(4, itemContent = Lambdas.headerCell.unchecked())
                    items(records.size * 4) { i ->
                        val r = records[i / 4]
                        Text(listOf(r.title, r.sku, r.units.toString(), r.countryCode)[i % 4])
                    }
                }
                Output(rawTsv.value.replace("\t", "  "))
            }
            ReportType.APP_SPECIFIC_SALES -> {
                Line {
                    Field(vendor, Lambdas.vendorLabel.unchecked())
                    Field(sku, text("SKU"))
                }
                Line {
                    Field(day, text("날짜 (yyyy-MM-dd)"))
                    Button({
                        val date = runCatching { LocalDate.parse(day.value) }.getOrNull()
                        if (date == null) status.value = "오류: 날짜를 yyyy-MM-dd 형식으로 입력하세요." else load(Triple(vendor.value, sku.value, date))
                    }, content = Lambdas.queryButton.unchecked())
                }
                Text("총 판매량: ${totalUnits.value ?: "-"}", style = MaterialTheme.typography.h6)
            }
        }
        Text(status.value)
        Text("로그")
        Output(logText.value)
    }
}
