/*
 * Shows the complaint options for one consultation, lets the user pick one and optionally describe
 * it, and sends the choice through the view model. onCreate sets up the list and the submit button
 * first. It then attaches both observers before the list is requested, so the loaded items reach
 * the adapter. The adapter reports the chosen row through a callback into selectedItem and keeps
 * the typed text, and submit reads both. A successful submit shows a notice and closes the screen
 * shortly after.
 */
package com.zenvetia.yiyunguess.mine.complaint

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.utils.StatisticsHelper
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityComplaintBinding

@Route(path = "/app/ComplaintActivity")
class ComplaintActivity : BaseActivity() {

    companion object {
        /**
         * Builds the launch intent, storing the id under the same key that consultId reads back.
         */
        fun createIntent(context: Context, consultId: Int): Intent {
            return Intent(context, ComplaintActivity::class.java).apply {
                putExtra("consultId", consultId)
            }
        }
    }

    private lateinit var binding: ActivityComplaintBinding
    private lateinit var adapter: ComplaintAdapter
    private var selectedItem: ComplaintItemEntity? = null

    /**
     * Read once, on first use. A missing intent or extra gives 0, and that 0 is then reported and
     * submitted as is.
     */
    private val consultId by lazy { intent?.getIntExtra("consultId", 0) ?: 0}

    private val viewModel: LivePlayViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityComplaintBinding.inflate(layoutInflater)
        setContentView(binding.root)

        super.onCreate(savedInstanceState)
        setTitleText(getString(R.string.complaint_title))

        initViews()
        observeViewModel()

        StatisticsHelper.reportActionIds("tousu_page_show", "tousu_page", arrayOf(consultId.toString()))

    }

    private fun initViews() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // 初始化 Adapter
        adapter = ComplaintAdapter(emptyList()) {
            // The adapter calls this only when a different row is tapped, so selectedItem keeps
            // the last choice until submit.
            selectedItem = it
        }
        binding.recyclerView.adapter = adapter

        // 按钮点击事件
        binding.btnSubmit.setOnClickListener {
            onSubmitClick(it)
        }
    }

    private fun onSubmitClick(view: View) {
        if (selectedItem == null) {
            ToastUtils.show(this, "请选择你要投诉的选项")
            return
        }
        val inputContent = adapter.inputText
        // Only the option with id 7 requires text. For any other option the text is still sent,
        // even when it is empty.
        val needsText = selectedItem?.id == 7
        if (needsText && inputContent.isEmpty()) {
            ToastUtils.show(this, "请输入你要投诉的内容")
            return
        }

        // A null id is sent as 0, since ComplaintItemEntity allows a null id.
        viewModel.submitComplaint(
            problemId = selectedItem?.id?:0,
            content = inputContent,
            complaintType = "yiyunMaster",
            consultId = consultId,
        )

        // Reported as soon as the request is made, before its result is known.
        StatisticsHelper.reportActionIds("yycc171", "jb_page", arrayOf(consultId.toString()))
    }

    private fun observeViewModel() {
        // A null or empty list counts as a load failure and leaves the adapter's current items in
        // place.
        viewModel.getComplaintList().observe(this) { items ->
            if (items.isNullOrEmpty()) {
                ToastUtils.show(this, "获取内容失败，请稍后重试")
                return@observe
            }
            adapter.updateItems(items)
        }

        viewModel.getSubmitResult().observe(this) { success ->
            if (success) {
                ToastUtils.show(this, "我们会尽快核实您的举报内容，请您耐心等待")

                // The screen closes 200 ms later, after the notice is shown. The isFinishing check
                // skips finish if the screen is already closing.
                binding.root.postDelayed({
                    if (!isFinishing) {
                        finish()
                    }
                }, 200)
            } else {
                ToastUtils.show(this, "提交失败，请稍后重试")
            }
        }

        // Called only after both observers are attached.
        viewModel.loadComplaintList()
    }
}
