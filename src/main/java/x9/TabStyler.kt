package x9

/** Styles the tab of the selected page. */
interface TabStyler {
    fun selectTab(position: Int)
}
