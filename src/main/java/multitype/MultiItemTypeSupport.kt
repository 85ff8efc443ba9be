package multitype

/** Tells a list adapter the layout of each view type and the view type of each item. */
interface MultiItemTypeSupport<T> {
    fun getLayoutId(viewType: Int): Int

    fun getItemViewType(position: Int, t: T): Int
}
