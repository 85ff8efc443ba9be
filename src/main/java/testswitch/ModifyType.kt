package testswitch

/** Test switches of OnlyForTestActivity; each name is also its timestamp key in the preferences. */
enum class ModifyType {
    MODIFY_USE_HTTP,
    MODIFY_USER_ID
}
