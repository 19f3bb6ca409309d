// A stand-in of the delivery tracking API server for local runs and tests. The real PHP server
// can't be had here, so this one plays it on 127.0.0.1: POST /api/v1/<name>.php with a JSON
// object, answered from its own state (seeded from seed.json, changed by the requests).
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ApiServer(seedFile: File = File("stubs/server/seed.json")) {

    private class Refusal(message: String) : Exception(message)

    /** One request: its JSON body and, for endpoints behind a session, the signed-in user. */
    private class Call(val body: JsonObject, val user: Map<String, String>) {
        operator fun get(name: String): String = text(body.get(name))
        val userId get() = user.getValue("user_id")
    }

    private class Endpoint(val fields: List<String>, val session: Boolean, val run: (Call) -> JsonObject)

    private val lock = Any()
    private val users = mutableListOf<Map<String, String>>()
    private val tokens = mutableMapOf<String, String>() // user_id -> newest session token
    private val projects = mutableListOf<Map<String, String>>()
    private val prefixes = mutableListOf<Map<String, String>>()
    private val vehicles = mutableMapOf<String, List<Map<String, String>>>() // by project name
    private val deliveryList = mutableListOf<MutableMap<String, String>>()
    private val clockInList = mutableListOf<Map<String, String>>()
    private val clockOutList = mutableListOf<Map<String, String>>()
    private var nextDeliveryId = 1
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val random = SecureRandom()

    init {
        val seed = JsonParser.parseString(seedFile.readText(Charsets.UTF_8)).asJsonObject
        seed.getAsJsonArray("users").forEach { users.add(flat(it)) }
        seed.getAsJsonArray("projects").forEach { projects.add(flat(it)) }
        seed.getAsJsonArray("prefixes").forEach { prefixes.add(flat(it)) }
        seed.getAsJsonObject("vehicles").entrySet().forEach { (name, list) ->
            vehicles[name] = list.asJsonArray.map { flat(it) }
        }
    }

    private val endpoints: Map<String, Endpoint> = mapOf(
        "login.php" to Endpoint(listOf("user", "password"), false) { c ->
            val user = users.find { it["username"] == c["user"] && it["password"].equals(c["password"], true) }
                ?: refuse("Invalid username or password")
            val token = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
            tokens[user.getValue("user_id")] = token
            answer("YES", "Login successful").also {
                it.add("profile", obj(user.filterKeys { k -> k != "password" } + ("session_token" to token)))
            }
        },
        "retrieve_prefix.php" to Endpoint(listOf(), true) { _ ->
            answer("YES", "Prefix list").also { it.add("prefix", array(prefixes)) }
        },
        "retrieve_checkin_list.php" to Endpoint(listOf(), true) { c ->
            answer("YES", "Project list").also { it.add("project", array(projects.filter { assigned(it, c) })) }
        },
        "retrieve_vehicle.php" to Endpoint(listOf("project_name"), true) { c ->
            if (projects.none { it["name"] == c["project_name"] }) refuse("Unknown project: ${c["project_name"]}")
            answer("YES", "Vehicle list").also { it.add("vehicle", array(vehicles[c["project_name"]] ?: listOf())) }
        },
        "retrieve_delivery_list.php" to Endpoint(listOf("project_id"), true) { c ->
            project(c["project_id"])
            val list = deliveryList.filter { it["project_id"] == c["project_id"] }
            answer("YES", "Delivery list").also { it.add("delivery", array(list.map(::listed))) }
        },
        "retrieve_checkout_list.php" to Endpoint(listOf(), true) { c ->
            val list = deliveryList.filter { d ->
                d["sent"] == "true" && d["received"] == "false" && projects.any { it["project_id"] == d["project_id"] && assigned(it, c) }
            }
            answer("YES", "Receiving list").also { it.add("checkOut", array(list.map(::listed))) }
        },
        "save_record.php" to Endpoint(
            listOf("vehicle_no", "project_id", "project_name", "start_latlng", "ticket_no", "ticket_photo_start", "lorry_photo_start"), true
        ) { c ->
            project(c["project_id"])
            photos(c, "ticket_photo_start", "lorry_photo_start")
            newDelivery(c, sent = true).putAll(mapOf(
                "sender" to c.userId, "start_latlng" to c["start_latlng"], "start_remarks" to c["start_remarks"],
                "ticket_photo_start" to c["ticket_photo_start"], "lorry_photo_start" to c["lorry_photo_start"]))
            answer("YES", "Record saved")
        },
        "submit_record.php" to Endpoint(listOf("delivery_id", "ticket_photo_end", "lorry_photo_end", "end_latlng"), true) { c ->
            val d = deliveryList.find { it["delivery_id"] == c["delivery_id"] } ?: refuse("Unknown delivery: ${c["delivery_id"]}")
            if (d["received"] == "true") refuse("Delivery already received")
            photos(c, "ticket_photo_end", "lorry_photo_end")
            receive(d, c)
            answer("YES", "Record submitted")
        },
        "receiving_only.php" to Endpoint(
            listOf("project_id", "project_name", "vehicle_no", "ticket_no", "ticket_photo_end", "lorry_photo_end", "end_latlng"), true
        ) { c ->
            project(c["project_id"])
            photos(c, "ticket_photo_end", "lorry_photo_end")
            receive(newDelivery(c, sent = false), c)
            answer("YES", "Record received")
        },
        "check_clock_in.php" to Endpoint(listOf("username"), true) { c ->
            ownName(c)
            val inToday = today(clockInList, c) ?: refuse("You have not clocked in today")
            answer("YES", "You have clocked in today at ${inToday["time"]}")
        },
        "clock_in.php" to Endpoint(listOf("username", "session", "clock_in_latlng", "clock_in_photo"), true) { c ->
            ownName(c)
            if (today(clockInList, c) != null) refuse("Already clocked in")
            clockInList.add(clockRecord(c, "clock_in_latlng", "clock_in_photo"))
            answer("YES", "Clock in successful")
        },
        "check_clock_out.php" to Endpoint(listOf("username"), true) { c ->
            ownName(c)
            val outToday = today(clockOutList, c)
            when {
                outToday != null -> answer("YES", "You have clocked out today at ${outToday["time"]}")
                today(clockInList, c) == null -> answer("NO_IN", "Please clock in first")
                else -> answer("NO", "You have not clocked out today")
            }
        },
        "clock_out.php" to Endpoint(listOf("username", "session", "clock_out_latlng", "clock_out_photo"), true) { c ->
            ownName(c)
            if (today(clockInList, c) == null) refuse("Please clock in first")
            if (today(clockOutList, c) != null) refuse("Already clocked out")
            clockOutList.add(clockRecord(c, "clock_out_latlng", "clock_out_photo"))
            answer("YES", "Clock out successful")
        },
    )

    fun start(port: Int = 8089): ApiServer {
        val pool = Executors.newFixedThreadPool(2) { Thread(it, "stub-api-server").apply { isDaemon = true } }
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange -> serve(exchange) }
        http.executor = pool
        http.start()
        server = http
        executor = pool
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Runs [block] with every reply held back, as a slow server would. */
    fun <T> holding(block: () -> T): T = synchronized(lock, block)

    fun deliveries(): List<Map<String, String>> = synchronized(lock) { deliveryList.map { LinkedHashMap(it) } }
    fun clockIns(): List<Map<String, String>> = synchronized(lock) { clockInList.map { LinkedHashMap(it) } }
    fun clockOuts(): List<Map<String, String>> = synchronized(lock) { clockOutList.map { LinkedHashMap(it) } }

    private fun serve(exchange: HttpExchange) {
        exchange.use {
            val path = it.requestURI.path
            val endpoint = if (path.startsWith(PREFIX)) endpoints[path.removePrefix(PREFIX)] else null
            val (code, reply) = try {
                if (endpoint == null) 404 to answer("NO", "Not found: $path")
                else 200 to handle(endpoint, it.requestBody.readBytes().toString(Charsets.UTF_8))
            } catch (e: Exception) {
                500 to answer("NO", "Server error: $e")
            }
            val bytes = reply.toString().toByteArray(Charsets.UTF_8)
            it.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            it.sendResponseHeaders(code, bytes.size.toLong())
            it.responseBody.write(bytes)
        }
    }

    private fun handle(endpoint: Endpoint, text: String): JsonObject {
        val body = try {
            JsonParser.parseString(text).asJsonObject
        } catch (e: Exception) {
            return answer("NO", "Request body is not a JSON object")
        }
        val required = (if (endpoint.session) listOf("user_id", "session_token") else listOf()) + endpoint.fields
        required.firstOrNull { text(body.get(it)).isBlank() }?.let { return answer("NO", "Missing field: $it") }
        synchronized(lock) {
            var user = mapOf<String, String>()
            if (endpoint.session) {
                user = users.find { it["user_id"] == text(body.get("user_id")) } ?: mapOf()
                if (user.isEmpty() || tokens[user["user_id"]] != text(body.get("session_token"))) {
                    return answer("NO", "Session expired").also { it.add("session", obj(mapOf("status" to "NO"))) }
                }
            }
            val reply = try {
                endpoint.run(Call(body, user))
            } catch (r: Refusal) {
                answer("NO", r.message ?: "Refused")
            }
            if (endpoint.session) reply.add("session", obj(mapOf("status" to "YES")))
            return reply
        }
    }

    // ----- helpers working on the state; called with the lock held -----

    private fun refuse(message: String): Nothing = throw Refusal(message)

    private fun assigned(project: Map<String, String>, c: Call): Boolean {
        val name = c.user["username"]
        return project["assigned_sender"] == name || project["assigned_receiver"] == name
    }

    private fun project(id: String): Map<String, String> =
        projects.find { it["project_id"] == id } ?: refuse("Unknown project: $id")

    /** Each named field must be JSON array text holding at least one photo. */
    private fun photos(c: Call, vararg fields: String) {
        for (field in fields) {
            val parsed = try { JsonParser.parseString(c[field]) } catch (e: Exception) { null }
            if (parsed !is JsonArray || parsed.size() == 0) refuse("Invalid photo list: $field")
        }
    }

    private fun newDelivery(c: Call, sent: Boolean): MutableMap<String, String> {
        val d = linkedMapOf(
            "delivery_id" to (nextDeliveryId++).toString(), "project_id" to c["project_id"],
            "project_name" to c["project_name"], "vehicle_no" to c["vehicle_no"], "prefix_code" to c["prefix_code"],
            "ticket_no" to c["ticket_no"], "start_date" to LocalDate.now().format(DATE),
            "start_time" to LocalTime.now().format(TIME), "sender" to "", "start_latlng" to "", "start_remarks" to "",
            "ticket_photo_start" to "", "lorry_photo_start" to "", "receiver" to "", "end_date" to "", "end_time" to "",
            "end_latlng" to "", "end_remarks" to "", "ticket_photo_end" to "", "lorry_photo_end" to "",
            "sent" to sent.toString(), "received" to "false")
        deliveryList.add(d)
        return d
    }

    private fun receive(d: MutableMap<String, String>, c: Call) {
        d.putAll(mapOf(
            "receiver" to c.userId, "end_date" to LocalDate.now().format(DATE), "end_time" to LocalTime.now().format(TIME),
            "end_latlng" to c["end_latlng"], "end_remarks" to c["end_remarks"], "ticket_photo_end" to c["ticket_photo_end"],
            "lorry_photo_end" to c["lorry_photo_end"], "received" to "true"))
    }

    /** The row shown in both delivery lists; ticket_no gets its prefix in front, "TK-1234". */
    private fun listed(d: Map<String, String>): Map<String, String> {
        val prefix = d["prefix_code"].orEmpty()
        val ticket = if (prefix.isEmpty()) d["ticket_no"].orEmpty() else "$prefix-${d["ticket_no"]}"
        return mapOf("delivery_id" to d.getValue("delivery_id"), "vehicle_no" to d.getValue("vehicle_no"),
            "ticket_no" to ticket, "start_date" to d.getValue("start_date"), "start_time" to d.getValue("start_time"))
    }

    private fun ownName(c: Call) {
        if (c["username"] != c.user["username"]) refuse("Username does not match the signed-in user")
    }

    private fun today(list: List<Map<String, String>>, c: Call): Map<String, String>? =
        list.find { it["user_id"] == c.userId && it["date"] == LocalDate.now().format(DATE) }

    private fun clockRecord(c: Call, latlngField: String, photoField: String): Map<String, String> {
        if (c["session"] !in listOf("1", "2", "3", "4", "5")) refuse("Invalid session: ${c["session"]}")
        photos(c, photoField)
        return mapOf("user_id" to c.userId, "username" to c["username"], "session" to c["session"],
            "latlng" to c[latlngField], "photo" to c[photoField],
            "date" to LocalDate.now().format(DATE), "time" to LocalTime.now().format(CLOCK))
    }

    private companion object {
        const val PREFIX = "/api/v1/"
        val DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss")
        val CLOCK: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

        fun text(e: JsonElement?): String = when {
            e == null || e.isJsonNull -> ""
            e.isJsonPrimitive -> e.asString
            else -> e.toString() // a photo list sent as a real array is kept as its JSON text
        }

        fun flat(e: JsonElement): Map<String, String> = e.asJsonObject.entrySet().associate { (k, v) -> k to text(v) }

        fun obj(map: Map<String, String>) = JsonObject().also { o -> map.forEach { (k, v) -> o.addProperty(k, v) } }

        fun array(list: List<Map<String, String>>) = JsonArray().also { a -> list.forEach { a.add(obj(it)) } }

        fun answer(status: String, message: String) = JsonObject().also {
            it.add("status", obj(mapOf("status" to status, "message" to message)))
        }
    }
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8089
    ApiServer().start(port)
    println("Stub delivery tracking API listening on http://127.0.0.1:$port/api/v1/")
    Thread.currentThread().join() // keep running until killed
}
