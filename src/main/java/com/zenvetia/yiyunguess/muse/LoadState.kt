/*
 * LOADING while a load runs, LOADDONE once it has finished.
 */
package com.zenvetia.yiyunguess.muse

enum class LoadState {
    LOADING,
    LOADDONE
}
