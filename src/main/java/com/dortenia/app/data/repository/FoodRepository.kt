/*
 * Calls the API service with the stored key on each request and converts the returned DTOs into
 * domain models. Search results become summaries whose calories may be null. Detail responses
 * become FoodDetail, where a macro missing from the nutrient list becomes 0.0. Nutrients are
 * picked by their number string, and the first match in list order wins.
 */
package com.dortenia.app.data.repository

import com.dortenia.app.data.remote.FdcApiService
import com.dortenia.app.data.remote.dto.DetailFoodNutrientDto
import com.dortenia.app.data.remote.dto.FoodDetailDto
import com.dortenia.app.data.remote.dto.FoodSearchItemDto
import com.dortenia.app.data.remote.dto.SearchFoodNutrientDto
import com.dortenia.app.domain.FoodDetail
import com.dortenia.app.domain.FoodSummary

/**
 * Fetches foods from the FoodData Central API and maps the DTOs to the
 * models in `domain/`.
 */
class FoodRepository(
    private val api: FdcApiService,
    private val apiKey: String,
) {
    /**
     * Search for foods matching [query].
     */
    suspend fun searchFoods(query: String): List<FoodSummary> {
        // Nothing is cached here, so repeated searches for the same query call the service again.
        val response = api.searchFoods(query = query, apiKey = apiKey)
        return response.foods.map { it.toDomain() }
    }

    /** Full per-food data (all 4 macros + serving info) for one result. */
    suspend fun getFoodDetail(fdcId: Int): FoodDetail {
        return api.getFoodDetail(fdcId = fdcId, apiKey = apiKey).toDomain()
    }

    // --- Mapping: DTO -> domain model -------------------------------------

    private fun FoodSearchItemDto.toDomain(): FoodSummary = FoodSummary(
        fdcId = fdcId,
        description = description,
        brandOwner = brandOwner,
        caloriesPer100g = foodNutrients.amountForNumber("208"),
    )

    /**
     * Returns null when no entry has this number; with duplicate entries only the first one is
     * read.
     */
    private fun List<SearchFoodNutrientDto>.amountForNumber(number: String): Double? =
        firstOrNull { it.nutrientNumber == number }?.value

    /**
     * Defaulting to 0.0 keeps FoodDetail non-null so scaledTo can multiply directly, but a missing
     * macro is then logged as zero rather than unknown.
     */
    private fun FoodDetailDto.toDomain(): FoodDetail = FoodDetail(
        fdcId = fdcId,
        description = description,
        brandOwner = brandOwner,
        caloriesPer100g = foodNutrients.detailAmountForNumber("208") ?: 0.0,
        proteinPer100g = foodNutrients.detailAmountForNumber("203") ?: 0.0,
        fatPer100g = foodNutrients.detailAmountForNumber("204") ?: 0.0,
        carbsPer100g = foodNutrients.detailAmountForNumber("205") ?: 0.0,
        servingSize = servingSize,
        servingSizeUnit = servingSizeUnit,
    )

    /**
     * Detail nutrients keep their number inside a nullable nutrient object, so entries with a null
     * nutrient never match.
     */
    private fun List<DetailFoodNutrientDto>.detailAmountForNumber(number: String): Double? =
        firstOrNull { it.nutrient?.number == number }?.amount
}
