/*
 * Lists the evaluations delivered by the view model's itemList in entityList, the same list the
 * adapter holds. onResume reloads from page 1, and reaching the bottom asks for the next page. A
 * tap routes by the item's state: no id shows a toast; not bought runs the zero-order check, whose
 * orderNo reply opens the guide; status 1 opens the result; status 2 opens the questions; anything
 * else opens the guide. The open members and the getters let subclasses swap the adapter or the
 * "my evaluations" target.
 */
package com.zenvetia.yiyunguess.evaluation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityHealthEvaluationListBinding
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity

/**
 * 测评列表 of one questionType (extra, 2 health by default), a page of 20 at a time, with the way to
 * "my evaluations". A tap opens an evaluation by its state, as the result page's "more" list does.
 */
open class HealthEvaluationListActivity : BaseActivity() {

    private lateinit var binding: ActivityHealthEvaluationListBinding
    private val viewModel: HealthEvaluationViewModel by viewModels()
    private lateinit var adapter: HealthEvaluationListAdapter
    /**
     * The same instance is handed to the adapter and to setItems, so changes here are what the
     * list draws.
     */
    private val entityList = mutableListOf<EvaluationItemEntity>()
    /**
     * The tapped evaluation, kept until the orderNo reply, which changes it in place.
     */
    private var currentEntity: EvaluationItemEntity? = null
    /**
     * The skuId extra, 0 when absent; it is stamped on every tapped evaluation.
     */
    private var sku = 0
    /**
     * Replaced by the extra in onCreate; createIntent always sends 2.
     */
    private var questionType = 2

    fun getEntityList(): List<EvaluationItemEntity> = entityList

    fun setCurrentEntity(entity: EvaluationItemEntity) {
        currentEntity = entity
    }

    fun getCurrentEntity(): EvaluationItemEntity? = currentEntity

    fun getSkuId(): Int = sku

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityHealthEvaluationListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        sku = intent.getIntExtra("skuId", 0)
        questionType = intent.getIntExtra("questionType", 2)
        setTitle(getString(R.string.health_evaluation_title))
        adapter = createAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false at the bottom, so loadMore is called on every
                // scroll callback there, not just once.
                if (!recyclerView.canScrollVertically(1)) viewModel.loadMore(questionType)
            }
        })
        binding.tvMyEvaluation.setOnClickListener { openMyEvaluations() }
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every return, so bought and tested states show.
        viewModel.refreshEvaluateList(questionType)
    }

    private fun observeViewModel() {
        viewModel.itemList.observe(this) { list ->
            // Page 1 replaces the list, later pages add to it (page moves on after this).
            if (viewModel.page == 1) entityList.clear()
            entityList.addAll(list.orEmpty())
            adapter.setItems(entityList)
            binding.emptyView.visibility = if (entityList.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.noMore.observe(this) {
            // When there are no more pages, only the empty view is updated.
            binding.emptyView.visibility = if (entityList.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.loadFailed.observe(this) {
            if (it) ToastUtils.show(this, getString(R.string.al_evaluation_list_query_failed))
        }
        viewModel.orderNo.observe(this) { orderNo ->
            // A zero-price order makes the evaluation bought; either way the guide opens.
            currentEntity?.apply {
                if (!orderNo.isNullOrEmpty()) {
                    orderId = orderNo
                    isBuy = 1
                }
            }
            startActivity(EvaluationGuideActivity.createIntent(this, currentEntity))
        }
    }

    open fun openMyEvaluations() {
        startActivity(MyEvaluationActivity.createIntent(this, sku))
    }

    open fun createAdapter(): HealthEvaluationListAdapter {
        // The adapter gets entityList itself, and the lambda handles item taps.
        return HealthEvaluationListAdapter(entityList) { entity ->
            setCurrentEntity(entity)
            // Set before routing, so every screen opened below receives the sku in the parcel.
            entity.skuId = sku
            when {
                entity.id == null ->
                    ToastUtils.show(this, getString(R.string.al_coming_soon_stay_tuned))
                // The branches are checked in order, so an unbought item goes to the zero-order
                // check whatever its status; productId is sent as 0 when null.
                entity.isBuy == 0 -> viewModel.checkZeroOrder(entity.id, entity.productId ?: 0, sku)
                entity.evalutionStatus == 1 ->
                    startActivity(EvaluationResultActivity.createIntent(this, entity))
                entity.evalutionStatus == 2 -> startActivity(EvaluationActivity.createIntent(this, entity))
                else -> startActivity(EvaluationGuideActivity.createIntent(this, entity))
            }
        }
    }

    companion object {
        fun createIntent(context: Context, skuId: Int): Intent {
            return Intent(context, HealthEvaluationListActivity::class.java).apply {
                // questionType is fixed at 2 here.
                putExtra("skuId", skuId)
                putExtra("questionType", 2)
            }
        }
    }
}
