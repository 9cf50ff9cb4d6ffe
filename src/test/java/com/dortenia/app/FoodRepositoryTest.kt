/*
 * Checks how FoodRepository maps service JSON into domain values against a local server; JUnit
 * makes a new instance for each test, so each test gets its own server, which stop closes.
 */
package com.dortenia.app

import com.dortenia.app.data.remote.FdcApiService
import com.dortenia.app.data.repository.FoodRepository
import com.dortenia.app.domain.FoodSummary
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

// Under Robolectric like the app: android.os.Build, which coroutines look up, only loads in its sandbox.
@RunWith(RobolectricTestRunner::class)
class FoodRepositoryTest {
    private val standIn = FdcStandIn()
    private val repository = FoodRepository(FdcApiService.create(standIn.baseUrl), "TEST_KEY")

    @After
    fun stop() = standIn.close()

    @Test
    fun searchMapsDescriptionBrandAndCaloriesOrNullWhenAbsent() = runBlocking {
        // 'APPLE' must match all three apple foods regardless of case; the third has no energy
        // value, so its calories are null.
        assertEquals(
            listOf(
                FoodSummary(171688, "Apples, raw, with skin", null, 52.0),
                FoodSummary(2345001, "Apple juice, unsweetened", "Orchard Valley", 46.0),
                FoodSummary(2345002, "Dried apple rings", "Sunny Farms", null),
            ),
            repository.searchFoods("APPLE"),
        )
    }

    @Test
    fun detailTurnsMissingMacrosIntoZero() = runBlocking {
        // In the detail, the missing energy and fat come back as 0.0, not as the null that search
        // gives.
        val food = repository.getFoodDetail(2345002)
        assertEquals(listOf(0.0, 0.9, 0.0, 65.9), with(food) { listOf(caloriesPer100g, proteinPer100g, fatPer100g, carbsPer100g) })
        assertEquals(40.0, food.servingSize)
    }

    @Test
    fun unknownIdThrows() {
        // runBlocking inside the lambda lets assertThrows catch the HttpException that the
        // server's 404 for an unknown id produces.
        val error = assertThrows(HttpException::class.java) { runBlocking { repository.getFoodDetail(999) } }
        assertEquals(404, error.code())
    }
}
