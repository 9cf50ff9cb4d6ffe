/*
 * One food entry in a search result; only fdcId and description have no defaults, so input missing
 * either one fails to decode.
 */
package com.dortenia.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class FoodSearchItemDto(
    val fdcId: Int,
    val description: String,
    val dataType: String? = null,
    val brandOwner: String? = null,
    val foodNutrients: List<SearchFoodNutrientDto> = emptyList(),
)
