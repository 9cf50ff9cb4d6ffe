package com.dortenia.app.ui.fooddetail

import com.dortenia.app.domain.FoodDetail
import com.dortenia.app.domain.NutritionAmounts

/**
 * amounts is declared in the body, so equals and copy ignore it, and each copy recomputes it.
 */
data class FoodDetailUiState(
    val status: FoodDetailStatus = FoodDetailStatus.Loading,
    val food: FoodDetail? = null,
    val gramsInput: String = "100",
    val loggedSuccessfully: Boolean = false,
    // Why the last attempt to log failed, if it did.
    val logError: String? = null,
) {
    // Scales the food's nutrition data by whatever grams the user entered.
    // Null if the text field doesn't currently hold a valid number.
    val amounts: NutritionAmounts? = food?.let { food ->
        gramsInput.toDoubleOrNull()?.let(food::scaledTo)
    }
}

sealed interface FoodDetailStatus {
    data object Loading : FoodDetailStatus
    data class Error(val message: String) : FoodDetailStatus
    data object Success : FoodDetailStatus
}
