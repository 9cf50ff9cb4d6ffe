package com.dortenia.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDate

/** One logged meal, with its nutrition already scaled to [amountGrams]. */
@Entity(tableName = "diary_entries")
data class DiaryEntryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val fdcId: Int,
    val foodName: String,
    val amountGrams: Double,
    val calories: Double,
    val protein: Double,
    val fat: Double,
    val carbs: Double,
    val date: LocalDate,
    val loggedAt: Long,
)
