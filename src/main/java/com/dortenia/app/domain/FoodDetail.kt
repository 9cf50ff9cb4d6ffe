package com.dortenia.app.domain

data class FoodDetail(
    val fdcId: Int,
    val description: String,
    val brandOwner: String?,
    // All four macros stored per 100g. scaledTo() converts to the
    // chosen amount.
    val caloriesPer100g: Double,
    val proteinPer100g: Double,
    val fatPer100g: Double,
    val carbsPer100g: Double,
    val servingSize: Double?,
    val servingSizeUnit: String?,
) {
    /** Returns the 4 macro amounts scaled to [grams]. */
    fun scaledTo(grams: Double): NutritionAmounts {
        // Scaling is linear. For 150 g of a food with 200 kcal per 100 g, the factor is 1.5,
        // giving 300 kcal.
        val factor = grams / 100.0
        return NutritionAmounts(
            calories = caloriesPer100g * factor,
            protein = proteinPer100g * factor,
            fat = fatPer100g * factor,
            carbs = carbsPer100g * factor,
        )
    }
}
