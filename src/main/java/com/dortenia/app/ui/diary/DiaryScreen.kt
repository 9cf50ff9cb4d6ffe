/*
 * Shows one day's food diary. DiaryScreen reads the view model's state and passes its date, totals
 * and entries to three private composables. The day arrows call previousDay or nextDay, and each
 * row's delete button calls deleteEntry on that same view model. Every change therefore comes back
 * through its state rather than local Compose state. The add button only hands control to the
 * caller through onAddFood.
 */
package com.dortenia.app.ui.diary

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dortenia.app.data.local.DiaryEntryEntity
import com.dortenia.app.ui.AppViewModelProvider
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DiaryScreen(
    onAddFood: () -> Unit,
    viewModel: DiaryViewModel = viewModel(factory = AppViewModelProvider.Factory),
) {
    // Each new value emitted by uiState recomposes this screen, so the date label, totals and list
    // stay in step with one state object.
    val uiState by viewModel.uiState.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(title = { Text("DorteNia") })
        },
        floatingActionButton = {
            FloatingActionButton(onClick = onAddFood) {
                Icon(Icons.Default.Add, contentDescription = "Add food")
            }
        },
    ) { innerPadding ->
        Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // The navigator gets only the date and bound view model callbacks, so the day it shows
            // is whatever date the state holds.
            DateNavigator(
                date = uiState.date,
                onPrevious = viewModel::previousDay,
                onNext = viewModel::nextDay,
            )
            TotalsCard(uiState)
            // An empty entry list shows a hint instead of an empty LazyColumn; the totals card
            // above still renders.
            if (uiState.entries.isEmpty()) {
                Text(
                    "Nothing logged yet. Tap + to add a food.",
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                // Bottom padding keeps the last row clear of the floating action button
                LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 96.dp)) {
                    // Keying by entry id keeps each row tied to its entry when a row above it is
                    // deleted; ids must be unique within the list, because LazyColumn throws on
                    // duplicate keys.
                    items(uiState.entries, key = { it.id }) { entry ->
                        DiaryEntryRow(entry, onDelete = { viewModel.deleteEntry(entry) })
                    }
                }
            }
        }
    }
}

@Composable
private fun DateNavigator(date: LocalDate, onPrevious: () -> Unit, onNext: () -> Unit) {
    // The medium localized style follows the default locale, so the label's wording and order vary
    // by device language.
    val fmt = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        IconButton(onClick = onPrevious) { Icon(Icons.Default.ChevronLeft, contentDescription = "Previous day") }
        // The comparison uses LocalDate.now() in the system time zone on each recomposition, so
        // any other day, past or future, shows the formatted date.
        Text(
            text = if (date == LocalDate.now()) "Today" else date.format(fmt),
            style = MaterialTheme.typography.titleMedium,
        )
        IconButton(onClick = onNext) { Icon(Icons.Default.ChevronRight, contentDescription = "Next day") }
    }
}

@Composable
private fun TotalsCard(uiState: DiaryUiState) {
    Card(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Column(modifier = Modifier.padding(16.dp)) {
            // The format string rounds to whole kilocalories, so 1234.6 shows as "1235 kcal";
            // String.format uses the default locale's decimal separator.
            Text("%.0f kcal".format(uiState.totalCalories), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(4.dp))
            // Each macro keeps one decimal place, so a total of 12.345 shows as "12.3g".
            Text(
                "%.1fg protein · %.1fg fat · %.1fg carbs".format(uiState.totalProtein, uiState.totalFat, uiState.totalCarbs),
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

@Composable
private fun DiaryEntryRow(entry: DiaryEntryEntity, onDelete: () -> Unit) {
    // The row shows the entry's own stored values, with grams rounded to a whole number. The
    // delete lambda built in DiaryScreen already captures this entry.
    ListItem(
        headlineContent = { Text(entry.foodName) },
        supportingContent = {
            Text(
                "%.0fg \u00b7 %.0f kcal \u00b7 %.1fg protein \u00b7 %.1fg fat \u00b7 %.1fg carbs".format(
                    entry.amountGrams, entry.calories, entry.protein, entry.fat, entry.carbs,
                )
            )
        },
        trailingContent = {
            IconButton(onClick = onDelete) { Icon(Icons.Default.Delete, contentDescription = "Delete") }
        },
    )
}
