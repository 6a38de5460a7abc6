/*
 * Holds composable lambdas for Main, each built once when the object is first read and returned as
 * the same instance on every later read. Each field wraps a block object with
 * composableLambdaInstance, using a fixed key and tracked set to false. It then exposes the result
 * under a plain function type, so callers invoke it with a Composer and a trailing Int. The fields
 * share no mutable state and need no call order.
 */
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.window.ApplicationScope

/**
 * Composable lambdas of Main, each created once and then shared.
 */
internal object `ComposableSingletons$MainKt` {
    /**
     * Every key in this object is a distinct fixed integer; changing one gives this lambda a
     * different group identity in composition. Results are passed through unchecked() and stored
     * as a function of RowScope, Composer and Int.
     */
    internal val keyFileButton: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            key = -624438976,
            tracked = false,
            block = KeyFileButtonBlock,
        ).unchecked()

    /**
     * A plain cast is used here instead of unchecked(); because of type erasure it checks at
     * runtime only that the instance is a Function2, not its parameter types.
     */
    internal val salesTab: Function2<Composer, Int, Unit> =
        composableLambdaInstance(key = 559086422, tracked = false, block = SalesTabBlock) as Function2<Composer, Int, Unit>

    internal val appSalesTab: Function2<Composer, Int, Unit> =
        composableLambdaInstance(key = -508496577, tracked = false, block = AppSalesTabBlock) as Function2<Composer, Int, Unit>

    internal val dailyButton: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            key = -1135768201,
            tracked = false,
            block = DailyButtonBlock,
        ).unchecked()

    internal val vendorLabel: Function2<Composer, Int, Unit> =
        composableLambdaInstance(key = 1690664111, tracked = false, block = VendorLabelBlock) as Function2<Composer, Int, Unit>

    internal val weeklyButton: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            key = -367710430,
            tracked = false,
            block = WeeklyButtonBlock,
        ).unchecked()

    internal val monthlyButton: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            key = 2083042673,
            tracked = false,
            block = MonthlyButtonBlock,
        ).unchecked()

    internal val yearlyButton: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            key = 923017100,
            tracked = false,
            block = YearlyButtonBlock,
        ).unchecked()

    internal val loadButton: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            key = -1498901508,
            tracked = false,
            block = LoadButtonBlock,
        ).unchecked()

    internal val queryButton: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            key = 1760700709,
            tracked = false,
            block = QueryButtonBlock,
        ).unchecked()

    /**
     * The extra Int ahead of the Composer matches the LazyGridItemScope.(Int) -> Unit shape that a
     * count-based grid items call expects.
     */
    internal val headerCell: Function4<LazyGridItemScope, Int, Composer, Int, Unit> =
        composableLambdaInstance(
            key = 1338748459,
            tracked = false,
            block = HeaderCellBlock,
        ).unchecked()

    /**
     * The ApplicationScope receiver lets this lambda be passed as application-level content.
     */
    internal val mainWindow: Function3<ApplicationScope, Composer, Int, Unit> =
        composableLambdaInstance(
            key = 45682630,
            tracked = false,
            block = MainWindowBlock,
        ).unchecked()
}
