/*
 * Builds the app's one container at process start: onCreate reads the service address and key from
 * string resources, and AppContainer joins the Room diary database and the Retrofit food service
 * into the repositories the view models use.
 */
package com.dortenia.app

import android.app.Application
import android.content.Context
import androidx.room.Room
import com.dortenia.app.data.local.DorteNiaDatabase
import com.dortenia.app.data.remote.FdcApiService
import com.dortenia.app.data.repository.DiaryRepository
import com.dortenia.app.data.repository.FoodRepository

class DorteNiaApplication : Application() {
    /**
     * A var, so the test rule can swap in its own container before the activity starts.
     */
    lateinit var container: AppContainer

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this, getString(R.string.fdc_base_url), getString(R.string.fdc_api_key))
    }
}

/** The app's one set of repositories, over the FoodData Central service at [baseUrl] and the diary database file. */
class AppContainer(context: Context, baseUrl: String, apiKey: String) {
    private val database = Room.databaseBuilder(context, DorteNiaDatabase::class.java, "dortenia.db").build()
    val foodRepository = FoodRepository(FdcApiService.create(baseUrl), apiKey)
    val diaryRepository = DiaryRepository(database.diaryDao())
}
