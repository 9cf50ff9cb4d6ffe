/*
 * Detail nutrient shapes; every field defaults to null, so JSON that lacks a key still decodes.
 */
package com.dortenia.app.data.remote.dto

import kotlinx.serialization.Serializable

/** A nutrient of a food's detail: the nutrient's number and its amount per 100 g. */
@Serializable
data class DetailFoodNutrientDto(
    val nutrient: NutrientDto? = null,
    val amount: Double? = null,
)

@Serializable
data class NutrientDto(
    val number: String? = null,
)
