/*
 * Serializable record of one food's details, with serving size and nutrient entries.
 */
package com.dortenia.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Decoding requires fdcId and description; other missing keys become null or an empty list.
 */
@Serializable
data class FoodDetailDto(
    val fdcId: Int,
    val description: String,
    val dataType: String? = null,
    val brandOwner: String? = null,
    val servingSize: Double? = null,
    val servingSizeUnit: String? = null,
    val foodNutrients: List<DetailFoodNutrientDto> = emptyList(),
)
