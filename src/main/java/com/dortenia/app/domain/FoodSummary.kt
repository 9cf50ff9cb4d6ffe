package com.dortenia.app.domain

/**
 * This is a search-result view, and the other macros need a getFoodDetail call.
 */
data class FoodSummary(
    val fdcId: Int,
    val description: String,
    val brandOwner: String?,
    // Calories per 100g, or null if the API didn't provide it.
    val caloriesPer100g: Double?,
)
