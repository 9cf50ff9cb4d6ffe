/*
 * The whole search reply; an empty JSON object decodes as zero hits and no foods.
 */
package com.dortenia.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class FoodSearchResponseDto(
    val totalHits: Int = 0,
    val foods: List<FoodSearchItemDto> = emptyList(),
)
