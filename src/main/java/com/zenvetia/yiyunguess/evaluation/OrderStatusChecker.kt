/*
 * Queries order status for a product on the IO dispatcher. It then either shows a toast or runs
 * the callback, back in the caller's coroutine context.
 */
package com.zenvetia.yiyunguess.evaluation

import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 检测订单状态
 */
class OrderStatusChecker(
    private val callBack: () -> Unit,
    private val viewModel: HealthEvaluationViewModel,
    private val productId:Int
) {
    suspend fun check() {
        // withContext suspends until the load finishes, so the check below sees a complete
        // response. Network exceptions are already converted to an error response by
        // OrderStatusLoader, so they arrive here as a code.
        val result = withContext(Dispatchers.IO) {
            OrderStatusLoader(productId).load()
        }
        // a missing code or any code other than 20000 counts as a failed query
        if (result.code != 20000) {
            ToastUtils.show(
                viewModel.getApplication(),
                AppGlobals.getApp()
                    .getString(R.string.al_pay_status_query_failed)
            )
        } else {
            callBack.invoke()
        }
    }
}
