import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.Window

/** Casts without Kotlin's function-arity check, which composable lambdas fail. */
@Suppress("UNCHECKED_CAST")
fun <T> Any.unchecked(): T = this as T

private fun rowText(label: String): @Composable RowScope.() -> Unit = { Text(label) }

/** Button content showing [label]. */
internal open class ButtonBlock(label: String) : Function3<RowScope, Composer, Int, Unit> by rowText(label).unchecked()

/** Text showing [label]. */
internal open class TextBlock(label: String) : Function2<Composer, Int, Unit> by text(label).unchecked()

/** Header cell of the sales grid. */
private val headerCell: @Composable LazyGridItemScope.(Int) -> Unit =
    { index -> Text(listOf("제목", "SKU", "판매량", "국가")[index], fontWeight = FontWeight.Bold) }

/** The application's content. */
private val mainWindow: @Composable ApplicationScope.() -> Unit =
    { Window(onCloseRequest = ::exitApplication, title = "App Store Connect 판매 리포트") { App() } }

// The blocks that ComposableSingletonsMainKt.kt names, each as its class's INSTANCE.

internal class KeyFileButtonBlock { object INSTANCE : ButtonBlock("키 파일 선택") }
internal class QueryButtonBlock { object INSTANCE : ButtonBlock("조회") }
internal class HeaderCellBlock { object INSTANCE : Function4<LazyGridItemScope, Int, Composer, Int, Unit> by headerCell.unchecked() }
internal class MainWindowBlock { object INSTANCE : Function3<ApplicationScope, Composer, Int, Unit> by mainWindow.unchecked() }
internal class SalesTabBlock { object INSTANCE : TextBlock("판매 리포트") }
internal class AppSalesTabBlock { object INSTANCE : TextBlock("앱별 판매") }
internal class DailyButtonBlock { object INSTANCE : ButtonBlock("일간") }
internal class VendorLabelBlock { object INSTANCE : TextBlock("Vendor Number") }
internal class WeeklyButtonBlock { object INSTANCE : ButtonBlock("주간") }
internal class MonthlyButtonBlock { object INSTANCE : ButtonBlock("월간") }
internal class YearlyButtonBlock { object INSTANCE : ButtonBlock("연간") }
internal class LoadButtonBlock { object INSTANCE : ButtonBlock("리포트 조회") }
