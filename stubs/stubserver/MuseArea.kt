// Part of the stub backend server stand-in (see StubServer.kt): the meditation audio area (MuseApi):
// course types, pages of sound and meditation courses, and the audio chapters of a course, from its
// own small seed data. The audio URLs point at this server; tests register them with ShadowMediaPlayer.
package stubserver

object MuseArea : Area {
    class Course(val courseId: Int, val courseType: String, val type: Int, val title: String, val brief: String,
                 val viewTotal: Int, val chapters: List<String>)

    /** Seed: two sound courses (one chapter each), a free and a VIP meditation course. */
    private val seed = listOf(
        Course(101, "sound", 0, "雨声", "窗外的雨", 860, listOf("雨声")),
        Course(102, "sound", 0, "海浪", "海边的浪", 320, listOf("海浪")),
        Course(201, "muse", 0, "入门冥想", "每天十分钟", 12800, listOf("呼吸", "身体扫描", "放松")),
        Course(202, "muse", 1, "深度睡眠", "会员专享", 45, listOf("入睡", "安眠")),
    )

    /** The courses served: the seed, to which a test may add (e.g. more than a page). */
    val courses = seed.toMutableList()

    /** The chapters of [course]: ids courseId*10+n, 60 s more for each. */
    fun chapters(course: Course) = course.chapters.mapIndexed { i, title ->
        mapOf(
            "audioUrl" to "${StubServer.url}muse/audio/${course.courseId * 10 + i + 1}.mp3",
            "courseId" to course.courseId, "duration" to 60 * (i + 1), "courseDetailId" to course.courseId * 10 + i + 1,
            "title" to title, "briefIntroduction" to course.brief, "backgroundImg" to cover(course),
        )
    }

    /** The cover of [course] and of its chapters: the server's placeholder image (BaseArea). */
    private fun cover(course: Course) = "${StubServer.url}img/muse${course.courseId}.png"

    /** Set by a test: the course lists answer a failure, as a busy server does. */
    var down = false

    override fun reset() {
        down = false
        courses.retainAll(seed)
    }

    override fun routes(r: Routes) {
        r.get("muse/courseTypes") {
            ok(listOf(
                mapOf("courseName" to "声音", "courseType" to "sound", "id" to 0, "type" to "sound"),
                mapOf("courseName" to "冥想", "courseType" to "muse", "id" to 1, "type" to "muse"),
            ))
        }
        r.get("muse/courses") { req ->
            if (down) return@get fail("服务繁忙")
            val all = courses.filter { it.courseType == req.param("courseType") }
            val pageNum = req.param("pageNum")?.toIntOrNull() ?: 1
            val pageSize = req.param("pageSize")?.toIntOrNull() ?: 50
            if (pageNum < 1 || pageSize < 1) return@get fail("页码错误")
            val pages = (all.size + pageSize - 1) / pageSize
            ok(mapOf(
                "list" to all.drop((pageNum - 1) * pageSize).take(pageSize).map {
                    mapOf("courseId" to it.courseId, "type" to it.type, "title" to it.title, "briefIntroduction" to it.brief,
                        "courseAmount" to it.chapters.size, "viewTotal" to it.viewTotal, "backgroundImg" to cover(it))
                },
                "pageNum" to pageNum, "pageSize" to pageSize, "pages" to pages, "isLastPage" to (pageNum >= pages),
            ))
        }
        r.get("muse/courseDetails") { req ->
            val course = courses.find { it.courseId == req.param("courseId")?.toIntOrNull() }
                ?: return@get fail("课程不存在")
            ok(chapters(course))
        }
    }
}
