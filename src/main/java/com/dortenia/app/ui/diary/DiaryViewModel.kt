/*
 * Drives the diary screen: the shown date sits in a StateFlow that the chevrons move by one day,
 * and each date swaps in that day's live entry query, turned into a DiaryUiState.
 */
package com.dortenia.app.ui.diary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortenia.app.data.local.DiaryEntryEntity
import com.dortenia.app.data.repository.DiaryRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.LocalDate

class DiaryViewModel(private val diaryRepository: DiaryRepository) : ViewModel() {

    // The day shown, starting on today.
    private val date = MutableStateFlow(LocalDate.now())

    // Follows the entries of whichever day is shown.
    @OptIn(ExperimentalCoroutinesApi::class)
    val uiState: StateFlow<DiaryUiState> = date
        .flatMapLatest { day -> diaryRepository.observeEntriesForDate(day).map { DiaryUiState(day, it) } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), DiaryUiState(date.value))

    fun previousDay() = date.update { it.minusDays(1) }

    fun nextDay() = date.update { it.plusDays(1) }

    fun deleteEntry(entry: DiaryEntryEntity) {
        viewModelScope.launch { diaryRepository.deleteEntry(entry) }
    }
}
