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

// The blocks that ComposableSingletonsMainKt.kt names.

internal object KeyFileButtonBlock : ButtonBlock("키 파일 선택")
internal object QueryButtonBlock : ButtonBlock("조회")
internal object HeaderCellBlock : Function4<LazyGridItemScope, Int, Composer, Int, Unit> by headerCell.unchecked()
internal object MainWindowBlock : Function3<ApplicationScope, Composer, Int, Unit> by mainWindow.unchecked()
internal object SalesTabBlock : TextBlock("판매 리포트")
internal object AppSalesTabBlock : TextBlock("앱별 판매")
internal object DailyButtonBlock : ButtonBlock("일간")
internal object VendorLabelBlock : TextBlock("Vendor Number")
internal object WeeklyButtonBlock : ButtonBlock("주간")
internal object MonthlyButtonBlock : ButtonBlock("월간")
internal object YearlyButtonBlock : ButtonBlock("연간")
internal object LoadButtonBlock : ButtonBlock("리포트 조회")
