/*
 * Stand-in for the USDA FoodData Central API v1, which can't be reached here: an HTTP server on 127.0.0.1 that
 * serves the foods in stubs/foods.json in the shapes the app reads. FdcStandInRule starts it and builds the app's
 * container against it, for the tests and for StartApp.
 */
package com.dortenia.app

import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.junit.rules.ExternalResource

class FdcStandIn : AutoCloseable {
    private val foods = Json.parseToJsonElement(File("stubs/foods.json").readText()).jsonArray.map { it.jsonObject }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val baseUrl = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        val params = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val path = exchange.requestURI.path
        val detailId = path.removePrefix("/food/").toIntOrNull()
        when {
            params["api_key"].isNullOrEmpty() -> respond(exchange, 403, error("API_KEY_MISSING"))
            path == "/foods/search" -> {
                val words = params["query"].orEmpty().lowercase().split(' ').filter { it.isNotEmpty() }
                // Keeps file order and needs every query word inside the description, unlike the
                // real search, which ranks its hits by relevance.
                val hits = foods.filter { food -> words.all { it in food.text("description")!!.lowercase() } }
                respond(exchange, 200, buildJsonObject {
                    // Sends only totalHits and foods; the real search response also carries paging
                    // fields such as totalPages and currentPage.
                    put("totalHits", hits.size)
                    put("foods", buildJsonArray { hits.forEach { add(searchItem(it)) } })
                })
            }
            detailId != null -> {
                val food = foods.firstOrNull { it["fdcId"]!!.jsonPrimitive.int == detailId }
                if (food == null) respond(exchange, 404, error("No food with fdcId $detailId"))
                else respond(exchange, 200, detail(food))
            }
            else -> respond(exchange, 404, error("Not found"))
        }
    }

    private fun JsonObject.text(key: String) = get(key)?.jsonPrimitive?.content

    private fun nutrients(food: JsonObject) = food["nutrients"]!!.jsonObject.mapValues { it.value.jsonPrimitive }

    private fun common(food: JsonObject) = buildJsonObject {
        listOf("fdcId", "description", "dataType", "brandOwner").forEach { key -> food[key]?.let { put(key, it) } }
    }

    /**
     * Each nutrient carries only its number and value, while the real API also sends the
     * nutrient's id, name and unit.
     */
    private fun searchItem(food: JsonObject) = JsonObject(common(food) + ("foodNutrients" to buildJsonArray {
        nutrients(food).forEach { (number, value) ->
            add(buildJsonObject { put("nutrientNumber", number); put("value", value) })
        }
    }))

    private fun detail(food: JsonObject) = JsonObject(common(food) + buildJsonObject {
        listOf("servingSize", "servingSizeUnit").forEach { key -> food[key]?.let { put(key, it) } }
        put("foodNutrients", buildJsonArray {
            nutrients(food).forEach { (number, value) ->
                add(buildJsonObject { put("nutrient", buildJsonObject { put("number", number) }); put("amount", value) })
            }
        })
    })

    private fun error(message: String) = buildJsonObject { put("error", message) }

    private fun respond(exchange: HttpExchange, status: Int, body: JsonElement) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    override fun close() = server.stop(0)
}

/** Starts the stand-in and gives the app a container built against it, before the activity launches. */
class FdcStandInRule : ExternalResource() {
    lateinit var standIn: FdcStandIn

    override fun before() {
        standIn = FdcStandIn()
        val app = ApplicationProvider.getApplicationContext<DorteNiaApplication>()
        app.container = AppContainer(app, standIn.baseUrl, "TEST_KEY")
    }

    override fun after() = standIn.close()
}
