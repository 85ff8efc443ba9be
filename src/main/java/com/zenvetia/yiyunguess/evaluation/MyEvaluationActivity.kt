/*
 * Lists the user's evaluations for one SKU and sends each tapped item to a result, answering or
 * guide screen according to its status. onCreate reads skuId and questionType from the intent,
 * builds the adapter and then observes the view model's item list. onResume asks the view model to
 * reload that list, and the observer switches between the list and an empty view.
 */
package com.zenvetia.yiyunguess.evaluation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.calligraphy.utils.CommonUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityMyEvaluationBinding
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity

open class MyEvaluationActivity : BaseActivity() {

    private val viewModel: HealthEvaluationViewModel by viewModels()

    private var questionType: Int = 2

    private lateinit var binding: ActivityMyEvaluationBinding
    private lateinit var adapter: HealthEvaluationListAdapter
    /**
     * Subclasses can read this value, for example in an overriding createAdapter, but only
     * loadIntentExtras assigns it.
     */
    protected var skuId: Int = 0
        private set

    companion object {
        /**
         * Always targets MyEvaluationActivity itself with questionType 2, so a subclass needs its
         * own intent.
         */
        fun createIntent(context: Context, skuId: Int): Intent {
            val intent = Intent(context, MyEvaluationActivity::class.java)
            intent.putExtra("skuId", skuId)
            intent.putExtra("questionType", 2)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityMyEvaluationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setTitleText(getString(R.string.my_evaluation_title))

        // Order matters: createAdapter reads skuId, and the observer touches the lateinit adapter.
        // The extras must load before the adapter is built, and the adapter must exist before
        // observing.
        loadIntentExtras()
        setupRecyclerView()
        observeData()
        setupListeners()
    }

    override fun onResume() {
        super.onResume()
        // Querying in onResume also reloads the list after returning from any screen that an item
        // click opened.
        viewModel.queryMyEvaluationList(questionType)
    }

    private fun loadIntentExtras() {
        skuId = intent?.getIntExtra("skuId", 0) ?: 0
        questionType = intent?.getIntExtra("questionType", 2) ?: 2
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = createAdapter()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(
            SimpleItemDecoration.Builder()
                .color(Color.parseColor("#F6F7FA"))
                .includeEdge(false)
                .size(CommonUtils.dpToPx(this, 1f).toInt())
                .build()
        )
    }

    open fun createAdapter(): HealthEvaluationListAdapter {
        // The click callback writes skuId and a member id into the tapped entity before passing it
        // on. With familyMemberIds [7, 9], selectMemberId becomes 7; a null or empty list gives 0.
        return HealthEvaluationListAdapter(emptyList(), true, skuId) { entity: EvaluationItemEntity ->
            entity.skuId = skuId
            // 注入成员信息：从 familyMemberIds 取第一个成员
            val memberId = entity.familyMemberIds?.getOrNull(0) ?: 0
            entity.selectMemberId = memberId
            // Status 1 opens the result page, 2 the answering page, and any other value, such as
            // 0, the guide page.
            when (entity.evalutionStatus) {
                1 -> startActivity(EvaluationResultActivity.createIntent(this, entity))  // 结果页
                2 -> startActivity(EvaluationActivity.createIntent(this, entity))         // 答题页
                else -> startActivity(EvaluationGuideActivity.createIntent(this, entity))  // 引导页
            }
        }
    }

    private fun observeData() {
        viewModel.itemList.observe(this) { items ->
            if (!items.isNullOrEmpty()) {
                binding.recyclerView.visibility = View.VISIBLE
                binding.emptyView.visibility = View.GONE
                adapter.setItems(items)
            } else {
                binding.recyclerView.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
            }
        }
    }

    private fun setupListeners() {
        binding.backButton.setOnClickListener { finish() }
    }
}
