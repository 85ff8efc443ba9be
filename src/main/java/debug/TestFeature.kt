package debug

/** The test screen's switches (OnlyForTestActivity); each is stored under its name as the time it was set. */
enum class TestFeature {
    MODIFY_USE_HTTP,
    MODIFY_USER_ID
}
