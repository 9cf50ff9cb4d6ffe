/*
 * Holds one day of the diary screen; copy() reruns the constructor, so every new state recomputes
 * its totals.
 */
package com.dortenia.app.ui.diary

import com.dortenia.app.data.local.DiaryEntryEntity
import java.time.LocalDate

/**
 * The totals are declared in the body and summed from [entries], so they always match the day shown.
 */
data class DiaryUiState(
    val date: LocalDate = LocalDate.now(),
    val entries: List<DiaryEntryEntity> = emptyList(),
) {
    /**
     * With no entries the sums are 0.0.
     */
    val totalCalories: Double = entries.sumOf { it.calories }
    val totalProtein: Double = entries.sumOf { it.protein }
    val totalFat: Double = entries.sumOf { it.fat }
    val totalCarbs: Double = entries.sumOf { it.carbs }
}
