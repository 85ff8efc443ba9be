package com.zenvetia.calligraphy.ui.bbs.advertise

/** Ad slots of the app; the code is what the ad API names the slot by. */
enum class AdvertiseType(val code: String) {
    AD_APP_HEALTH_TEST_RESULT("app_health_test_result")
}
