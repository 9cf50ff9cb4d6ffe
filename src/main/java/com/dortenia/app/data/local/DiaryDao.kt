/*
 * Room access to the diary table; the date query returns a Flow that emits again after every
 * change to the table, so inserts and deletes reach the diary screen without a reload.
 */
package com.dortenia.app.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow

@Dao
interface DiaryDao {
    /** That day's entries in the order they were logged. */
    @Query("SELECT * FROM diary_entries WHERE date = :date ORDER BY id")
    fun observeEntriesForDate(date: LocalDate): Flow<List<DiaryEntryEntity>>

    @Insert
    suspend fun insert(entry: DiaryEntryEntity)

    @Delete
    suspend fun delete(entry: DiaryEntryEntity)
}
