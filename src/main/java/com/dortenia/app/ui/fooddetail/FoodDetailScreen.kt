/*
 * A Compose screen that shows one food's per-100g nutrition, lets the user type an amount in
 * grams, shows the totals for that amount and logs it as a meal. Everything it draws comes from
 * the view model's uiState, collected as state. The status field decides whether a spinner, an
 * error or the content appears. Text edits go to onGramsChange and the button calls logFood. When
 * loggedSuccessfully turns true, onLogged is called so the caller can navigate away.
 */
package com.dortenia.app.ui.fooddetail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dortenia.app.domain.NutritionAmounts
import com.dortenia.app.ui.AppViewModelProvider

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FoodDetailScreen(
    onBack: () -> Unit,
    onLogged: () -> Unit,
    viewModel: FoodDetailViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    // The screen recomposes whenever the view model publishes a new state.
    val uiState by viewModel.uiState.collectAsState()

    // Leave the screen once the meal has been logged
    LaunchedEffect(uiState.loggedSuccessfully) {
        // The effect is keyed on the flag, so it reruns only when the flag changes. It also runs
        // on first composition with false, which is why the check is needed.
        if (uiState.loggedSuccessfully) onLogged()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(uiState.food?.description ?: "Food") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                        )
                    }
                },
            )
        },
    ) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Binding status to a val lets the Error branch smart-cast and read its message.
            when (val status = uiState.status) {
                is FoodDetailStatus.Loading -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                )
                is FoodDetailStatus.Error -> Text(
                    text = "Couldn't load food: ${status.message}",
                    modifier = Modifier.align(Alignment.Center).padding(16.dp),
                    color = MaterialTheme.colorScheme.error,
                )
                is FoodDetailStatus.Success -> FoodDetailContent(
                    uiState = uiState,
                    onGramsChange = viewModel::onGramsChange,
                    onLogClick = viewModel::logFood,
                )
            }
        }
    }
}

@Composable
private fun FoodDetailContent(
    uiState: FoodDetailUiState,
    onGramsChange: (String) -> Unit,
    onLogClick: () -> Unit,
) {
    // Even with a Success status, a null food makes the content render nothing rather than crash.
    val food = uiState.food ?: return
    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
    ) {
        // The brand line and its spacer appear only when brandOwner is present.
        food.brandOwner?.let { brand ->
            Text(text = brand, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(8.dp))
        }
        // String.format uses the device's default locale, so the decimal separator can be a comma.
        // The %.0f specifier rounds, so 52.6 kcal shows as "53".
        Text(
            text = String.format(
                "Per 100g: %.0f kcal · %.1fg protein · %.1fg fat · %.1fg carbs",
                food.caloriesPer100g,
                food.proteinPer100g,
                food.fatPer100g,
                food.carbsPer100g,
            ),
            style = MaterialTheme.typography.bodyMedium,
        )
        // The serving line is shown only when servingSize exists. A missing unit falls back to
        // "g", so 30.0 with no unit shows "30g".
        food.servingSize?.let { serving ->
            Spacer(Modifier.height(4.dp))
            Text(
                text = "USDA listed serving size: %.0f%s".format(serving, food.servingSizeUnit ?: "g"),
                style = MaterialTheme.typography.bodySmall,
            )
        }

        Spacer(Modifier.height(24.dp))
        // The field shows the raw gramsInput string, so whatever the user types is kept as
        // entered. The decimal keyboard only suggests input and does not restrict it.
        OutlinedTextField(
            value = uiState.gramsInput,
            onValueChange = onGramsChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Amount (grams)") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        )

        Spacer(Modifier.height(16.dp))
        // The totals show only once the state has computed amounts.
        uiState.amounts?.let { NutritionSummary(it) }

        // A failed log attempt leaves the user on the screen with this message and the button
        // still available.
        uiState.logError?.let {
            Spacer(Modifier.height(8.dp))
            Text(text = "Couldn't log food: $it", color = MaterialTheme.colorScheme.error)
        }

        Spacer(Modifier.height(24.dp))
        // The button's enabled check uses the same null test as the summary, so logging is
        // possible only while totals are shown.
        Button(
            onClick = onLogClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = uiState.amounts != null,
        ) {
            Text("Log this meal")
        }
    }
}

@Composable
private fun NutritionSummary(amounts: NutritionAmounts) {
    Column {
        // Calories round to whole numbers while macros keep one decimal, for example 153 kcal and
        // 4.2g protein.
        Text(
            text = "%.0f kcal".format(amounts.calories),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = "%.1fg protein · %.1fg fat · %.1fg carbs".format(
                amounts.protein,
                amounts.fat,
                amounts.carbs,
            ),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
