package com.dortenia.app.domain

/** The 4 nutrients being tracked. */
data class NutritionAmounts(
    val calories: Double,
    val protein: Double,
    val fat: Double,
    val carbs: Double,
)
