// Stand-in for the fans club server: a small HTTP server on loopback that answers the app's page
// request and the three pages it links to, computed per request from its data file (fansclub.json).
package fansclubserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.temporal.ChronoUnit

class Anchor(val uid: Long = 0, val nickName: String = "", val clubName: String = "", val price: Int = 0)
class Viewer(val uid: Long = 0, val nickName: String = "")
class Membership(val viewer: Long = 0, val anchor: Long = 0, val intimacy: Long = 0, val expires: String = "", val done: List<String> = emptyList()) {
    val expired get() = LocalDate.parse(expires).isBefore(LocalDate.now())
}
class Task(val behaviourMark: String = "", val name: String = "", val intimacy: Int = 0, val level: Int = 0, val btntxt: String = "")
class Data(val levels: List<Long> = emptyList(), val rules: List<String> = emptyList(), val anchors: List<Anchor> = emptyList(),
           val viewers: List<Viewer> = emptyList(), val memberships: List<Membership> = emptyList(), val tasks: List<Task> = emptyList())

class FansClubServer(private val data: Data, port: Int) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    init {
        server.createContext("/fansclub/page") { reply(it, "application/json", Gson().toJson(page(it.long("uid"), it.long("anchorUid"), base(it)))) }
        server.createContext("/fansclub/rules") { reply(it, "text/html", html("粉丝团规则说明", data.rules.joinToString("") { "<p>$it</p>" })) }
        server.createContext("/fansclub/weekrank") { ex ->
            reply(ex, "text/html", html("粉丝团周榜", ranked().withIndex().joinToString("") { (i, a) -> "<p>${i + 1}. ${a.nickName}（${a.clubName}）${activeIntimacy(a.uid)}</p>" }))
        }
        server.createContext("/fansclub/members") { ex ->
            reply(ex, "text/html", html("粉丝团成员", members(ex.long("anchorUid")).joinToString("") { m ->
                "<p>${data.viewers.first { it.uid == m.viewer }.nickName} Lv.${level(m.intimacy)} 亲密度${m.intimacy}${if (m.expired) "（已过期）" else ""}</p>"
            }))
        }
        server.createContext("/img/") { ex ->
            val file = File(SOURCE, ex.requestURI.path.removePrefix("/img/"))
            if (file.isFile) reply(ex, "image/png", file.readBytes()) else reply(ex, "text/plain", "not found", 404)
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun members(anchorUid: Long) = data.memberships.filter { it.anchor == anchorUid }.sortedByDescending { it.intimacy }

    private fun activeIntimacy(anchorUid: Long) = members(anchorUid).filter { !it.expired }.sumOf { it.intimacy }

    /** The clubs on the week's rank: those whose members in date have intimacy, the most first. */
    private fun ranked() = data.anchors.filter { activeIntimacy(it.uid) > 0 }.sortedByDescending { activeIntimacy(it.uid) }

    /** The level is the count of thresholds that the intimacy has reached. */
    private fun level(intimacy: Long) = data.levels.count { intimacy >= it }

    private fun page(uid: Long, anchorUid: Long, base: String): Map<String, Any?> {
        val anchor = data.anchors.first { it.uid == anchorUid }
        val members = members(anchorUid)
        val mine = members.firstOrNull { it.viewer == uid }
        val clubInfo = mapOf(
                "anchorUid" to "$anchorUid", "avatar" to "$base/img/avatar.png", "nickName" to anchor.nickName,
                "fansCount" to members.size, "clubRank" to "${ranked().indexOf(anchor) + 1}",
                "topFans" to members.take(3).map { mapOf("avatar" to "$base/img/avatar.png") },
                "mClubName" to anchor.clubName, "price" to anchor.price)
        return mapOf(
                "clubInfo" to clubInfo, "fanTask" to mine?.let { fanTask(it, base) },
                "detailUrl" to "$base/fansclub/rules", "weekRankUrl" to "$base/fansclub/weekrank",
                "intimatelistUrl" to "$base/fansclub/members?anchorUid=$anchorUid",
                "expired" to (mine?.expired ?: false), "notOpenBtnTxt" to "加入粉丝团(${anchor.price}水晶/月)")
    }

    private fun fanTask(membership: Membership, base: String): Map<String, Any> {
        val level = level(membership.intimacy)
        val top = level >= data.levels.size
        val current = data.levels[level - 1]
        val next = if (top) current else data.levels[level]
        val days = maxOf(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(membership.expires)))
        return mapOf(
                "mCurrentIntimacy" to membership.intimacy, "mNextLevelIntimacy" to next,
                "mCurrentIntimacyLevel" to level, "mNextIntimacyLevel" to if (top) level else level + 1,
                "mMedalValidity" to days, "mCopy" to if (days > 0) "勋章有效期剩余${days}天" else "勋章已过期，续费后恢复",
                "mPercent" to if (top) 1.0 else (membership.intimacy - current).toDouble() / (next - current),
                "mProgress" to data.tasks.map { task ->
                    val status = when {
                        task.behaviourMark in membership.done -> 2
                        level < task.level -> 0
                        else -> 1
                    }
                    mapOf("icon" to "$base/img/task.png", "name" to task.name, "intimacy" to task.intimacy, "behaviourMark" to task.behaviourMark,
                            "status" to status, "btntxt" to listOf("Lv.${task.level}开启", task.btntxt, "已完成")[status])
                })
    }

    private fun html(title: String, body: String) = "<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h3>$title</h3>$body</body></html>"

    private fun base(ex: HttpExchange) = "http://" + ex.requestHeaders.getFirst("Host")

    private fun HttpExchange.long(name: String) =
            requestURI.query.split("&").first { it.startsWith("$name=") }.substringAfter("=").toLong()

    private fun reply(ex: HttpExchange, type: String, body: String, code: Int = 200) = reply(ex, type, body.toByteArray(), code)

    private fun reply(ex: HttpExchange, type: String, body: ByteArray, code: Int = 200) {
        ex.responseHeaders.add("Content-Type", if (type.startsWith("image")) type else "$type; charset=utf-8")
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    companion object {
        /** The folder of this stand-in and its data, seen from the project's root. */
        val SOURCE = File("stubs/server")

        fun load(file: File = File(SOURCE, "fansclub.json")): Data = Gson().fromJson(file.readText(), Data::class.java)
    }
}

/** Runs the stand-in on its own: `FansClubServer [port]` (default 8917, the app's setting). */
fun main(args: Array<String>) {
    FansClubServer(FansClubServer.load(), args.firstOrNull()?.toInt() ?: 8917).start()
}
