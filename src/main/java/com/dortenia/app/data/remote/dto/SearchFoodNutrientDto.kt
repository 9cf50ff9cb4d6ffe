package com.dortenia.app.data.remote.dto

import kotlinx.serialization.Serializable

/** A nutrient of a search result, e.g. nutrientNumber "208" (energy, kcal) per 100 g. */
@Serializable
data class SearchFoodNutrientDto(
    val nutrientNumber: String? = null,
    val value: Double? = null,
)
