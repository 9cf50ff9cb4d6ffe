/*
 * Robolectric tests that drive the whole app: each test starts MainActivity against a local
 * FoodData Central server from FdcStandInRule, finds nodes by text and content description, and
 * waits for database and network answers before asserting. Diary rows are seeded before launch
 * through a separate container on the same database file.
 */
package com.dortenia.app

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.dortenia.app.domain.FoodDetail
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DorteNiaAppTest {
    /**
     * Order 0 runs first, so the container points at the local server before anything launches;
     * with createEmptyComposeRule each test launches the activity itself through start.
     */
    @get:Rule(order = 0)
    val fdc = FdcStandInRule()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val today = LocalDate.now()

    private fun start() = ActivityScenario.launch(MainActivity::class.java)

    /**
     * Polls the semantics tree for up to 10 s and fails the test on timeout; it is needed because
     * Room and HTTP answers arrive off the UI thread.
     */
    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }

    private fun waitUntilGone(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    /** Logs through a database instance of its own, as an earlier run of the app would. */
    private fun logEarlier(vararg entries: Triple<String, Double, LocalDate>) = runBlocking {
        // Opens the same dortenia.db file as the app, so rows written here appear once the
        // activity queries; runBlocking makes sure they are stored before start.
        val diary = AppContainer(ApplicationProvider.getApplicationContext(), fdc.standIn.baseUrl, "TEST_KEY").diaryRepository
        for ((name, kcalPer100g, date) in entries) {
            // The tests expect each entry to count as 200 g: Oats 380 plus Milk 60 kcal per 100 g
            // gives 880 kcal, and two entries give 40 g protein, 20 g fat and 80 g carbs.
            diary.logFood(FoodDetail(1, name, null, kcalPer100g, 10.0, 5.0, 20.0, null, null), 200.0, date)
        }
    }

    private fun searchFor(query: String) {
        // 'Add food' is the diary's + button; on the search screen the text field is the only node
        // that accepts text.
        compose.onNodeWithContentDescription("Add food").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement(query)
        compose.onNodeWithContentDescription("Search").performClick()
    }

    private fun openFood(query: String, description: String) {
        searchFor(query)
        waitFor(description)
        compose.onNodeWithText(description).performClick()
        // The 'Log this meal' button appearing shows that the detail screen has loaded.
        waitFor("Log this meal")
    }

    @Test
    fun startOpensTheDiaryForToday() {
        start()
        compose.onNodeWithText("DorteNia").assertExists()
        compose.onNodeWithText("Today").assertExists()
        compose.onNodeWithText("0 kcal").assertExists()
        compose.onNodeWithText("0.0g protein · 0.0g fat · 0.0g carbs").assertExists()
        compose.onNodeWithText("Nothing logged yet. Tap + to add a food.").assertExists()
    }

    @Test
    fun chevronsMoveBetweenDaysWithTheirEntriesAndTotals() {
        // Pizza is yesterday's only entry, so that day shows 270 × 2 = 540 kcal.
        logEarlier(Triple("Oats", 380.0, today), Triple("Milk", 60.0, today), Triple("Pizza", 270.0, today.minusDays(1)))
        start()
        waitFor("Oats")
        compose.onNodeWithText("Milk").assertExists()
        compose.onNodeWithText("880 kcal").assertExists()
        compose.onNodeWithText("40.0g protein · 20.0g fat · 80.0g carbs").assertExists()

        compose.onNodeWithContentDescription("Previous day").performClick()
        waitFor("Pizza")
        // A day other than today is titled with its medium-style localized date.
        compose.onNodeWithText(today.minusDays(1).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))).assertExists()
        compose.onNodeWithText("540 kcal").assertExists()
        compose.onNodeWithText("Oats").assertDoesNotExist()

        compose.onNodeWithContentDescription("Next day").performClick()
        waitFor("Oats")
        compose.onNodeWithText("Today").assertExists()
        compose.onNodeWithText("880 kcal").assertExists()
    }

    @Test
    fun deletingAnEntryDropsItsTotals() {
        logEarlier(Triple("Oats", 380.0, today), Triple("Milk", 60.0, today))
        start()
        waitFor("Oats")
        // Index 0 is Oats, because the day's rows come in id order; Milk alone leaves 60 × 2 = 120
        // kcal.
        compose.onAllNodesWithContentDescription("Delete")[0].performClick()
        waitUntilGone("Oats")
        compose.onNodeWithText("Milk").assertExists()
        compose.onNodeWithText("120 kcal").assertExists()
    }

    @Test
    fun searchListsMatchingFoodsAndReturnsToTheDiary() {
        start()
        searchFor("apple")
        waitFor("Apples, raw, with skin")
        compose.onNodeWithText("52 kcal / 100g").assertExists()
        compose.onNodeWithText("Orchard Valley").assertExists()
        compose.onNodeWithText("Dried apple rings").assertExists()
        // 'apple' is matched against each description, so the banana must not be listed.
        compose.onNodeWithText("Bananas, raw").assertDoesNotExist()

        compose.onNode(hasSetTextAction()).performTextReplacement("pizza")
        compose.onNodeWithContentDescription("Search").performClick()
        // The local data holds no pizza, so the answered empty list shows the notice.
        waitFor("No foods found")

        compose.onNodeWithContentDescription("Back").performClick()
        waitFor("Nothing logged yet. Tap + to add a food.")
    }

    @Test
    fun searchShowsAnErrorWhenTheServiceFails() {
        start()
        // Closing the server after launch makes the next request fail at the connection.
        fdc.standIn.close()
        searchFor("apple")
        waitFor("Search failed: ", substring = true)
    }

    @Test
    fun loggingAMealStoresItScaledForTodayAndListsItInTheDiary() {
        start()
        openFood("juice", "Apple juice, unsweetened")
        // The per-100 g line shows values rounded to one decimal; 240.0 is expected in the grams
        // field, taken from the 240 ml serving.
        compose.onNodeWithText("Per 100g: 46 kcal · 0.1g protein · 0.1g fat · 11.3g carbs").assertExists()
        compose.onNodeWithText("USDA listed serving size: 240ml").assertExists()
        compose.onNodeWithText("240.0").assertExists()

        compose.onNode(hasSetTextAction()).performTextReplacement("200")
        // 200 g at 46 kcal per 100 g previews 92 kcal before logging.
        compose.onNodeWithText("92 kcal").assertExists()
        compose.onNodeWithText("Log this meal").performClick()

        waitFor("Today")
        waitFor("Apple juice, unsweetened")
        // Scaling uses the unrounded per-100 g values, so a fat shown as 0.1 can reach 0.3 at 200
        // g, while 11.3 g carbs gives 22.6.
        compose.onNodeWithText("200g · 92 kcal · 0.2g protein · 0.3g fat · 22.6g carbs").assertExists()
        compose.onNodeWithText("92 kcal").assertExists()
    }

    @Test
    fun aMealThatFailsToSaveShowsTheError() {
        start()
        openFood("apples raw", "Apples, raw, with skin")
        val file = ApplicationProvider.getApplicationContext<Context>().getDatabasePath("dortenia.db")
        // Dropping the table under the running app is expected to make the insert fail and the
        // detail screen to report it.
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use { it.execSQL("DROP TABLE diary_entries") }
        compose.onNodeWithText("Log this meal").performClick()
        waitFor("Couldn't log food: ", substring = true)
    }

    @Test
    fun gramsThatAreNotANumberDisableLogging() {
        start()
        openFood("apples raw", "Apples, raw, with skin")
        compose.onNodeWithText("100").assertExists()
        compose.onNodeWithText("Log this meal").assertIsEnabled()
        // Both non-numeric and empty text must disable the button.
        compose.onNode(hasSetTextAction()).performTextReplacement("abc")
        compose.onNodeWithText("Log this meal").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextReplacement("")
        compose.onNodeWithText("Log this meal").assertIsNotEnabled()
    }

    @Test
    fun aFoodThatFailsToLoadShowsTheError() {
        start()
        searchFor("banana")
        waitFor("Bananas, raw")
        // The result list loaded before the server closed, so only the detail request fails.
        fdc.standIn.close()
        compose.onNodeWithText("Bananas, raw").performClick()
        waitFor("Couldn't load food: ", substring = true)
    }
}
