/*
 * Shows the guide for the evaluation in the intent and starts it. Start buys first through
 * createOrder when isBuy is 0, and otherwise opens the questions. The payment outcome arrives as a
 * PayResult on EventBus, registered in onCreate and unregistered in onDestroy. On success,
 * fetchAndNotify's callback marks the entity bought and starts. The entity is changed in place
 * (orderId, isBuy), so the question screen receives those changes in its intent.
 */
package com.zenvetia.yiyunguess.evaluation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.user.PayResult
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityMindEvaluationGuideBinding
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 健康测评引导页: the guide, then the questions. An evaluation not bought yet (isBuy 0, as the
 * result page opens it) is bought here first; the questions open once the order is paid.
 */
class EvaluationGuideActivity : BaseActivity() {
    private lateinit var binding: ActivityMindEvaluationGuideBinding
    private val viewModel: HealthEvaluationViewModel by viewModels()

    /**
     * One object for the screen's lifetime: the order callback and the payment callback both
     * change it before it is passed on.
     */
    private val entity by lazy {
        intent?.getParcelableExtra<EvaluationItemEntity>("evaluationItemEntity")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityMindEvaluationGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setTitleText(getString(R.string.health_evaluation_title))
        // Registered before any order can start, so a PayResult is not lost; it must stay paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        viewModel.guide.observe(this) { guide ->
            if (guide == null) {
                ToastUtils.show(this, getString(R.string.al_get_data_failed))
            } else {
                binding.tvTitle.text = guide.title
                binding.tvContent.text = guide.content
            }
        }
        // Asks for the guide with id 0 when the intent had no evaluation.
        viewModel.getGuideDetail(entity?.id ?: 0)
        binding.btnStart.setOnClickListener {
            // Only isBuy equal to 0 buys first; a null isBuy goes straight to the questions.
            if (entity?.isBuy == 0) {
                viewModel.createOrder(entity?.id ?: 0, entity?.productId ?: 0) {
                    // An empty order id leaves the previous orderId in place.
                    if (it.isNotEmpty()) entity?.orderId = it
                }
            } else {
                startEvaluation()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payResult(event: PayResult) {
        if (event.result) {
            // Paid only when the server says so.
            viewModel.fetchAndNotify(entity?.productId ?: 0) {
                // Set before starting, so the question screen receives the evaluation as bought.
                entity?.isBuy = 1
                startEvaluation()
            }
        } else {
            ToastUtils.show(this, getString(R.string.bf_pay_fail))
        }
    }

    private fun startEvaluation() {
        startActivity(EvaluationActivity.createIntent(this, entity))
        // The guide closes, so going back from the questions skips it.
        finish()
    }

    companion object {
        fun createIntent(context: Context, entity: EvaluationItemEntity?): Intent {
            return Intent(context, EvaluationGuideActivity::class.java).apply {
                putExtra("evaluationItemEntity", entity)
            }
        }
    }
}
