/*
 * Loads one food's nutrition detail when the view model is created and exposes it as a single
 * FoodDetailUiState stream. The load moves the status from Loading to Success or Error, and on
 * success seeds the grams field from the serving size. Text edits only replace the stored grams
 * string. Logging reads the current snapshot and writes a diary entry, reporting the outcome
 * through loggedSuccessfully or logError.
 */
package com.dortenia.app.ui.fooddetail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortenia.app.data.repository.DiaryRepository
import com.dortenia.app.data.repository.FoodRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.util.concurrent.CancellationException

class FoodDetailViewModel(
    private val foodRepository: FoodRepository,
    private val diaryRepository: DiaryRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    // The fdcId argument of the food to show.
    private val fdcId: Int = checkNotNull(savedStateHandle["fdcId"])

    /**
     * Only this class writes the state; the UI observes the read-only uiState view.
     */
    private val _uiState = MutableStateFlow(FoodDetailUiState())
    val uiState: StateFlow<FoodDetailUiState> = _uiState.asStateFlow()

    /**
     * fdcId is declared above this block, so it is read before loading starts, and a missing
     * argument fails construction at checkNotNull.
     */
    init {
        loadFood()
    }

    private fun loadFood() {
        viewModelScope.launch {
            _uiState.update { it.copy(status = FoodDetailStatus.Loading) }
            try {
                val food = foodRepository.getFoodDetail(fdcId) // Fetch full nutrition detail
                // Default quantity to the food's serving size if it has a positive one,
                // otherwise fall back to 100g
                val defaultGrams = food.servingSize
                    ?.takeIf { it > 0 }?.toString()
                    ?: "100"
                _uiState.update { it.copy(status = FoodDetailStatus.Success, food = food, gramsInput = defaultGrams) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _uiState.update { it.copy(status = FoodDetailStatus.Error(e.message ?: "Couldn't load food")) }
            }
        }
    }

    fun onGramsChange(grams: String) {
        // Just store the raw text. FoodDetailUiState derives
        // the amounts from it on every update.
        _uiState.update { it.copy(gramsInput = grams) }
    }

    fun logFood() {
        val state = _uiState.value
        // Logging is silently skipped until the food has loaded, and while the text isn't a
        // number, for example an empty field or "12g".
        val food = state.food ?: return
        val grams = state.gramsInput.toDoubleOrNull() ?: return

        viewModelScope.launch {
            try {
                // The entry is dated with the device's local date at the moment of logging.
                diaryRepository.logFood(food, grams, LocalDate.now())
                _uiState.update { it.copy(loggedSuccessfully = true) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _uiState.update { it.copy(logError = e.message ?: "Couldn't save the entry") }
            }
        }
    }
}
