package com.dortenia.app.ui.navigation

/** All navigation route constants — use these instead of raw strings. */
object Routes {
    const val DIARY       = "diary"
    const val SEARCH      = "search"
    const val FOOD_DETAIL = "food_detail/{fdcId}"

    /**
     * Fills the FOOD_DETAIL placeholder, so both strings must keep the same "food_detail/" prefix.
     */
    fun foodDetail(fdcId: Int) = "food_detail/$fdcId"
}
