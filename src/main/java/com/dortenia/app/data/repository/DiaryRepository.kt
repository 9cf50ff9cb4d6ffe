package com.dortenia.app.data.repository

import com.dortenia.app.data.local.DiaryDao
import com.dortenia.app.data.local.DiaryEntryEntity
import com.dortenia.app.domain.FoodDetail
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

/**
 * Thin wrapper around [DiaryDao].
 */
class DiaryRepository(private val dao: DiaryDao) {

    /** Stream of entries for one day. */
    fun observeEntriesForDate(date: LocalDate): Flow<List<DiaryEntryEntity>> =
        dao.observeEntriesForDate(date)

    /**
     * Log a food eaten on [date]. Nutrition is snapshotted here — the
     * values are computed for the chosen gram amount and stored as-is.
     */
    suspend fun logFood(food: FoodDetail, grams: Double, date: LocalDate) {
        // grams is not validated, so zero logs an entry with all macros zero and a negative amount
        // stores negative values.
        val scaled = food.scaledTo(grams)
        // loggedAt is the time of this call and is independent of date, so an entry for a past day
        // carries the current time.
        dao.insert(
            DiaryEntryEntity(
                fdcId = food.fdcId,
                foodName = food.description,
                amountGrams = grams,
                calories = scaled.calories,
                protein = scaled.protein,
                fat = scaled.fat,
                carbs = scaled.carbs,
                date = date,
                loggedAt = System.currentTimeMillis(),
            ),
        )
    }

    suspend fun deleteEntry(entry: DiaryEntryEntity) {
        dao.delete(entry)
    }
}
