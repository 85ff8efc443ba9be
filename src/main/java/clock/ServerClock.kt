package clock

/** The server's time as the app knows it: the local clock plus the last offset synced. */
class ServerClock private constructor() {
    @Volatile
    var offset = 0L
        private set

    fun updateOffset(offset: Long) {
        this.offset = offset
    }

    companion object {
        val instance = ServerClock()
    }
}
