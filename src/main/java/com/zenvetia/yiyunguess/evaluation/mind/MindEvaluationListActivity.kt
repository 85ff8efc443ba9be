/*
 * Mind-test list screen layered on HealthEvaluationListActivity. It sets the title, reports a page
 * statistic and supplies an adapter whose item clicks lead either to a coming-soon toast or to the
 * detail screen. Its launcher fixes questionType to 1 and forwards the skuId. That skuId is later
 * stamped onto the clicked item and passed to the my-evaluations screen.
 */
package com.zenvetia.yiyunguess.evaluation.mind

import access.AccessGate
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvetia.calligraphy.utils.StatisticsHelper
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.evaluation.HealthEvaluationListActivity
import com.zenvetia.yiyunguess.evaluation.HealthEvaluationListAdapter

@Route(group = "home", path = "/home/MindEvaluationListActivity")
class MindEvaluationListActivity : HealthEvaluationListActivity() {

    override fun openMyEvaluations() {
        startActivity(MyMindEvaluationActivity.Launcher.createIntent(this, getSkuId()))
    }

    override fun createAdapter(): HealthEvaluationListAdapter {
        return MindEvaluationListAdapter(getEntityList()) { entity ->
            // 检查未通过时不响应点击
            if (AccessGate.getInstance().isAllowed()) {
                // The clicked item becomes the current entity and gets this screen's skuId before
                // anything is launched, so the detail screen receives the item with the sku filled
                // in.
                setCurrentEntity(entity)
                getCurrentEntity()?.skuId = getSkuId()
                // Items with a null id are never opened; they only show a toast.
                if (entity.id == null) {
                    ToastUtils.show(this, getString(R.string.al_coming_soon_stay_tuned))
                } else {
                    startActivity(MindEvaluationDetailActivity.Launcher.createIntent(this, getCurrentEntity()))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(getString(R.string.mind_evaluation_title))
        StatisticsHelper.reportEntity("yycc92", "xlcslby_page")
    }

    companion object Launcher {
        fun createIntent(context: Context, skuId: Int): Intent {
            return Intent(context, MindEvaluationListActivity::class.java).apply {
                putExtra("skuId", skuId)
                putExtra("questionType", 1) // 心理测试
            }
        }
    }
}
