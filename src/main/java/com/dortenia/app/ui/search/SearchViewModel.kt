/*
 * Holds the search screen's state in one MutableStateFlow: onQueryChange only stores the text, and
 * search sends its trimmed form to the repository in viewModelScope, moving the state through
 * loading to results or an error message.
 */
package com.dortenia.app.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortenia.app.data.repository.FoodRepository
import com.dortenia.app.domain.FoodSummary
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/** results stays null until a search has answered, so "No foods found" only shows after one. */
data class SearchUiState(
    val query: String = "",
    val isLoading: Boolean = false,
    val results: List<FoodSummary>? = null,
    val errorMessage: String? = null,
)

class SearchViewModel(private val foodRepository: FoodRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    fun onQueryChange(query: String) {
        _uiState.update { it.copy(query = query) }
    }

    fun search() {
        // Only the copy that is sent gets trimmed: '  apple ' searches 'apple', while the field
        // keeps its spaces.
        val query = _uiState.value.query.trim()
        // A blank query searches nothing.
        if (query.isEmpty()) return

        viewModelScope.launch {
            // Clearing old results and errors first leaves only the spinner showing.
            _uiState.update { it.copy(isLoading = true, results = null, errorMessage = null) }
            try {
                val results = foodRepository.searchFoods(query)
                _uiState.update { it.copy(isLoading = false, results = results) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _uiState.update { it.copy(isLoading = false, errorMessage = e.message ?: "Search failed") }
            }
        }
    }
}
