import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import kotlin.test.Test

class AppTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun showsBothTabsAndAsksForKeyBeforeLoading() {
        rule.setContent { App() }
        rule.onNodeWithText("리포트 조회").performClick()
        rule.onNodeWithText("오류: 개인키를 선택하세요").assertExists()
        rule.onNodeWithText("앱별 판매").performClick()
        rule.onNodeWithText("SKU").assertExists()
    }
}
