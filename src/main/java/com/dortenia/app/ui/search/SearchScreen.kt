/*
 * Search screen: the text field stores each keystroke in the view model, the search icon or the
 * keyboard's search key runs the query, and the area below shows exactly one of spinner, error,
 * blank, empty notice or result list, chosen from the state in that order. Tapping a row passes
 * the food's fdcId to the caller.
 */
package com.dortenia.app.ui.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dortenia.app.domain.FoodSummary
import com.dortenia.app.ui.AppViewModelProvider

/**
 * TopAppBar needs this opt-in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchScreen(
    onNavigateBack: () -> Unit,
    onFoodSelected: (Int) -> Unit,
    viewModel: SearchViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    // Each new SearchUiState recomposes the screen; the default viewModel argument returns the
    // same instance for as long as this screen's owner lives, so the query and results survive
    // recomposition.
    val uiState by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Search foods") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // The field is controlled: it shows uiState.query, so typed text appears only once
            // onQueryChange has stored it.
            OutlinedTextField(
                value = uiState.query,
                onValueChange = viewModel::onQueryChange,
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                label = { Text("Food name") },
                singleLine = true,
                trailingIcon = {
                    IconButton(onClick = viewModel::search) {
                        Icon(Icons.Default.Search, contentDescription = "Search")
                    }
                },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { viewModel.search() }),
            )
            Box(modifier = Modifier.fillMaxSize()) {
                // Copied into a local val, because a delegated property can't be smart-cast; this
                // lets the null check below allow isEmpty and items.
                val results = uiState.results
                // Order matters: loading hides any old error, an error hides results, and null
                // results, meaning no search has answered yet, leave the area blank, so 'No foods
                // found' appears only after an answered empty search.
                when {
                    uiState.isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    uiState.errorMessage != null -> Text(
                        text = "Search failed: ${uiState.errorMessage}",
                        modifier = Modifier.align(Alignment.Center).padding(16.dp),
                        color = MaterialTheme.colorScheme.error,
                    )
                    results == null -> Unit
                    results.isEmpty() -> Text(
                        "No foods found",
                        modifier = Modifier.padding(16.dp),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    else -> LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // Each row hands only its fdcId to the caller.
                        items(results) { food ->
                            FoodSummaryRow(food, onClick = { onFoodSelected(food.fdcId) })
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun FoodSummaryRow(food: FoodSummary, onClick: () -> Unit) {
    // A missing brand or calorie value gives the slot null, so ListItem leaves that slot out
    // instead of drawing empty text; %.0f rounds, so 51.6 kcal shows as '52 kcal / 100g'.
    ListItem(
        headlineContent = { Text(food.description) },
        supportingContent = food.brandOwner?.let { brand -> { Text(brand) } },
        trailingContent = food.caloriesPer100g?.let { kcal -> { Text("%.0f kcal / 100g".format(kcal)) } },
        modifier = Modifier.clickable(onClick = onClick),
    )
}
