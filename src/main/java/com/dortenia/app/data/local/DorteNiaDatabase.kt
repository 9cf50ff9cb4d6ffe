/*
 * Room database holding only the diary table, at version 1 with no exported schema;
 * LocalDateConverter stores each date as ISO text, so the diary query finds a day by comparing
 * equal strings.
 */
package com.dortenia.app.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import java.time.LocalDate

@Database(entities = [DiaryEntryEntity::class], version = 1, exportSchema = false)
@TypeConverters(LocalDateConverter::class)
abstract class DorteNiaDatabase : RoomDatabase() {
    abstract fun diaryDao(): DiaryDao
}

/** Stores a LocalDate as its ISO text, e.g. "2026-12-16". */
class LocalDateConverter {
    @TypeConverter
    fun fromLocalDate(date: LocalDate): String = date.toString()

    @TypeConverter
    fun toLocalDate(text: String): LocalDate = LocalDate.parse(text)
}
