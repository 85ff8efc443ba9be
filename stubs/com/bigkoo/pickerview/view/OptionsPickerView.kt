// Stand-in for Android-PickerView (not served): a dialog of up to three linked columns (the items
// of column 2 depend on the choice in column 1, those of column 3 on columns 1 and 2); a tap
// chooses an item, submit reports the chosen indices, cancel closes.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.model.IPickerViewData

class OptionsPickerView<T>(
    context: Context,
    private val listener: OnOptionsSelectListener,
    cancelText: String,
    submitText: String,
    private val restoreItem: Boolean,
) {
    /**
     * This stub always shows the picker as a plain Dialog of ListViews whose items are tapped,
     * unlike Android-PickerView, which by default lays its scrolling wheels over the activity's
     * window rather than opening a Dialog.
     */
    val dialog = Dialog(context)
    private var options1: List<T> = emptyList()
    private var options2: List<List<T>>? = null
    private var options3: List<List<List<T>>>? = null
    private val selected = intArrayOf(0, 0, 0)
    private val columns = List(3) { ListView(context).apply { choiceMode = ListView.CHOICE_MODE_SINGLE } }

    init {
        val bar = LinearLayout(context).apply {
            addView(button(context, cancelText) { dialog.dismiss() }, LinearLayout.LayoutParams(0, -2, 1f))
            addView(button(context, submitText) {
                dialog.dismiss()
                listener.onOptionsSelect(selected[0], selected[1], selected[2], it)
            }, LinearLayout.LayoutParams(0, -2, 1f))
        }
        val lists = LinearLayout(context)
        columns.forEachIndexed { i, column ->
            column.setOnItemClickListener { _, _, position, _ -> choose(i, position) }
            lists.addView(column, LinearLayout.LayoutParams(0, 600, 1f))
        }
        dialog.setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(bar)
            addView(lists)
        })
    }

    private fun button(context: Context, text: String, onClick: (android.view.View) -> Unit) =
        TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setPadding(0, 30, 0, 30)
            setOnClickListener(onClick)
        }

    fun setPicker(options1: List<T>, options2: List<List<T>>?, options3: List<List<List<T>>>?) {
        this.options1 = options1
        this.options2 = options2
        this.options3 = options3
        refresh()
    }

    fun show() = dialog.show()

    /** The item at [position] of [column] becomes the chosen one. */
    private fun choose(column: Int, position: Int) {
        selected[column] = position
        if (restoreItem) for (i in column + 1 until 3) selected[i] = 0
        refresh()
    }

    private fun refresh() {
        val items = listOf(
            options1,
            options2?.getOrNull(selected[0]).orEmpty(),
            options3?.getOrNull(selected[0])?.getOrNull(selected[1]).orEmpty()
        )
        items.forEachIndexed { i, list ->
            if (selected[i] >= list.size) selected[i] = 0
            val texts = list.map { (it as? IPickerViewData)?.pickerViewText ?: it.toString() }
            columns[i].adapter = ArrayAdapter(dialog.context, android.R.layout.simple_list_item_single_choice, texts)
            if (texts.isNotEmpty()) columns[i].setItemChecked(selected[i], true)
        }
    }
}
