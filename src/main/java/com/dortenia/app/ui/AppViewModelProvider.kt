/*
 * One factory for every screen's view model: the initializer matching the requested class runs and
 * takes its repositories from the DorteNiaApplication container, so all screens share one database
 * and one service client.
 */
package com.dortenia.app.ui

import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.dortenia.app.DorteNiaApplication
import com.dortenia.app.ui.diary.DiaryViewModel
import com.dortenia.app.ui.fooddetail.FoodDetailViewModel
import com.dortenia.app.ui.search.SearchViewModel

/** Creates every view model of the app from the application's container. */
object AppViewModelProvider {
    val Factory = viewModelFactory {
        initializer { DiaryViewModel(container().diaryRepository) }
        initializer { SearchViewModel(container().foodRepository) }
        initializer {
            FoodDetailViewModel(container().foodRepository, container().diaryRepository, createSavedStateHandle())
        }
    }

    /**
     * Read at creation time, so a container set before launch is the one used; any other
     * Application type fails the cast.
     */
    private fun CreationExtras.container() = (this[APPLICATION_KEY] as DorteNiaApplication).container
}
