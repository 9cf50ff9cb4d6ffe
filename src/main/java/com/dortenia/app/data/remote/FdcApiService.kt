/*
 * Declares the two FoodData Central calls that Retrofit implements, a text search and a detail
 * lookup by fdcId, each sending the key as the api_key query parameter; create builds the client
 * and decodes JSON bodies into the DTOs.
 */
package com.dortenia.app.data.remote

import com.dortenia.app.data.remote.dto.FoodDetailDto
import com.dortenia.app.data.remote.dto.FoodSearchResponseDto
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** USDA FoodData Central API v1. */
interface FdcApiService {
    @GET("foods/search")
    suspend fun searchFoods(@Query("query") query: String, @Query("api_key") apiKey: String): FoodSearchResponseDto

    /**
     * A non-2xx answer, such as 404 for an unknown id, throws HttpException instead of returning.
     */
    @GET("food/{fdcId}")
    suspend fun getFoodDetail(@Path("fdcId") fdcId: Int, @Query("api_key") apiKey: String): FoodDetailDto

    companion object {
        // The real responses carry many more keys than the DTOs read.
        private val json = Json { ignoreUnknownKeys = true }

        /**
         * Retrofit rejects a base URL that does not end in '/'.
         */
        fun create(baseUrl: String): FdcApiService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(FdcApiService::class.java)
    }
}
