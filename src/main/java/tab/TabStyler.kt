package tab

/** Styles the tab of the selected page. */
interface TabStyler {
    fun selectTab(position: Int)
}
