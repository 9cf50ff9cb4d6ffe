/*
 * Builds one navigation graph that starts at the diary. The diary opens search, and search opens a
 * food detail keyed by an integer id. The detail screen either steps back once or, after logging,
 * returns straight to the diary.
 */
package com.dortenia.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.navigation.NavHostController
import com.dortenia.app.ui.diary.DiaryScreen
import com.dortenia.app.ui.fooddetail.FoodDetailScreen
import com.dortenia.app.ui.search.SearchScreen

@Composable
fun DorteNiaNavHost(navController: NavHostController = rememberNavController()) {
    NavHost(navController = navController, startDestination = Routes.DIARY) {

        composable(Routes.DIARY) {
            DiaryScreen(
                onAddFood = { navController.navigate(Routes.SEARCH) },
            )
        }

        composable(Routes.SEARCH) {
            SearchScreen(
                onNavigateBack  = { navController.popBackStack() },
                onFoodSelected  = { fdcId -> navController.navigate(Routes.foodDetail(fdcId)) },
            )
        }

        // The {fdcId} path segment is read as an Int, so Routes.foodDetail(42) yields
        // "food_detail/42" with fdcId 42.
        composable(
            route = Routes.FOOD_DETAIL,
            arguments = listOf(navArgument("fdcId") { type = NavType.IntType }),
        ) {
            // onLogged pops both detail and search but keeps the diary (inclusive = false), while
            // onBack removes only the detail screen.
            FoodDetailScreen(
                onBack   = { navController.popBackStack() },
                onLogged = { navController.popBackStack(Routes.DIARY, inclusive = false) },
            )
        }
    }
}
