package ae

/** A pending permission request that the user may let go on: [a] asks the system again. */
interface b {
    fun a()
}
