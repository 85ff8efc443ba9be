package com.zenvetia.calligraphy.utils

import com.google.gson.JsonObject
import prefs.Preferences

/** The app's last params from the server (CommonConfigManager.getParamsFromServer), kept as JSON text. */
object ParamsCache {
    fun saveParams(params: JsonObject) = Preferences.putString("appParams", params.toString())
}
