package country

import prefs.pref

/** The bind-phone screen's settings: the abroad-number switch and the chosen country, "short,tel". */
object CountrySettings {
    val abroadSwitch = Switch()
    val phoneCodeStore = Store()

    class Switch {
        private val on = pref("abroadSwitch", false)
        val isOn: Boolean get() = on.get()
        fun setOn(value: Boolean) = on.set(value)
    }

    class Store {
        private val code = pref("phoneCodeStore", "HK,852")
        var value: String
            get() = code.get()
            set(value) = code.set(value)
    }
}
