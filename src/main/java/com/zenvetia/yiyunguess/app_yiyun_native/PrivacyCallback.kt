package com.zenvetia.yiyunguess.app_yiyun_native

/**
 * Told when the user agrees to the privacy policy, so the SDKs that wait for it can start.
 */
interface PrivacyCallback {
    fun onPrivacyAgreed()
}
