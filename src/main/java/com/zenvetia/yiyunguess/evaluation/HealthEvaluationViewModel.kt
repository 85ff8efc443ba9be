/*
 * Holds the screen state for a health-evaluation flow: paged evaluation lists, question loading
 * and answer saving, results and score lists, guide and detail pages, and order creation that ends
 * in a WeChat Pay launch. Most public methods launch a coroutine in viewModelScope, run a loader
 * or request function on Dispatchers.IO, and then write the outcome to a private MutableLiveData
 * on the main thread, exposed through a read-only getter. On failure most of them post null, so
 * observers must handle a null value. loadMore and refreshEvaluateList share the loading flag,
 * page and _lastPage, and itemList is also written by queryMyEvaluationList and
 * queryRecommendList.
 */
package com.zenvetia.yiyunguess.evaluation

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.calligraphy.utils.pay.WxPayChecker
import com.zenvetia.calligraphy.utils.pay.WxPayLauncher
import com.zenvetia.yiyunguess.app_yiyun_native.R.string as StringRes
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationDetailEntity
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationGuideEntity
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationQuestionEntity
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationResultEntity
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationResultScoreEntity
import com.zenvetia.yiyunguess.evaluation.entity.OptionEntity
import com.zenvetia.yiyunguess.evaluation.entity.SuggestionEntity
import json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Extends AndroidViewModel so that getApplication() can supply the context for toasts, the WeChat
 * check and the pay launch.
 */
class HealthEvaluationViewModel(application: Application) : AndroidViewModel(application) {
    private val _itemList = MutableLiveData<List<EvaluationItemEntity>>()
    val itemList: LiveData<List<EvaluationItemEntity>> get() = _itemList
    private val _lastPage = MutableLiveData<Boolean>()
    val lastPage: LiveData<Boolean> get() = _lastPage
    private val _noMore = MutableLiveData<Boolean>()
    val noMore: LiveData<Boolean> get() = _noMore
    private val _loadFailed = MutableLiveData<Boolean>()
    val loadFailed: LiveData<Boolean> get() = _loadFailed
    private val _loadFinished = MutableLiveData<Boolean>()
    val loadFinished: LiveData<Boolean> get() = _loadFinished
    /**
     * Set to true before a list load starts and back to false after it completes, which stops
     * loadMore and refreshEvaluateList from running at the same time; it is only read and written
     * on the main thread.
     */
    private var loading = false

    /**
     * Starts at 1, goes up by one after each non-empty successful page, and goes back to 1 on
     * refresh; setPage can also overwrite it despite the private setter.
     */
    var page: Int = 1
        private set
    val pageSize: Int = 20

    private val _orderNo = MutableLiveData<String>()
    val orderNo: LiveData<String> get() = _orderNo

    /**
     * 评估指南
     */
    private val _guide = MutableLiveData<EvaluationGuideEntity>()
    val guide: LiveData<EvaluationGuideEntity> = _guide


    /**
     * 评估问题列表
     */
    private val _questionList = MutableLiveData<List<EvaluationQuestionEntity>>()
    val questionList: LiveData<List<EvaluationQuestionEntity>> get() = _questionList

    /**
     * 答案保存失败的题目id，保存成功时为null
     */
    private val _saveFailedQuestionId = MutableLiveData<Int>()
    val saveFailedQuestionId: LiveData<Int> get() = _saveFailedQuestionId

    /**
     * 未答题的id
     */
    private val _unansweredIds = MutableLiveData<MutableList<Int>>()
    /**
     * Exposed as MutableLiveData, so callers can set the list; saveAnswer removes ids from it in
     * place, which does not notify observers.
     */
    val unansweredIds: MutableLiveData<MutableList<Int>> get() = _unansweredIds

    /**
     * 答案保存结果
     */
    private val _answerSaved = MutableLiveData<Boolean>()
    val answerSaved: LiveData<Boolean> = _answerSaved

    /**
     * 获取评估结果
     */
    private val _resultEntity = MutableLiveData<EvaluationResultEntity>()
    val result: LiveData<EvaluationResultEntity> get() = _resultEntity

    /**
     * 评估详情
     */
    private val _detailEntity = MutableLiveData<EvaluationDetailEntity>()
    val detail: LiveData<EvaluationDetailEntity> get() = _detailEntity

    /**
     * 拉取微信支付信息
     */
    private suspend fun fetchWxPayParams(orderNo: String) = withContext(Dispatchers.IO) {
        return@withContext PayInfoLoader(orderNo).load()
    }

    /**
     * 获取评估列表
     */
    private suspend fun fetchEvaluationList(queryType: Int) = withContext(Dispatchers.IO) {
        // Passes the ViewModel itself to the loader together with the query type.
        return@withContext EvaluationListLoader(queryType, this@HealthEvaluationViewModel).load()
    }

    /**
     * 请求订单
     */
    private suspend fun requestOrder(
        productId: Int,
        psyId: Int
    ) = withContext(Dispatchers.IO) {
        return@withContext createEvaOrderRequest(productId, psyId)
    }

    fun loadQuestions(psyId: Int, familyMemberId: Int, orderId: String, skuId: Int) {
        viewModelScope.launch {
            // The request runs off the main thread; the launch then resumes on the main thread, so
            // the value assignments below are safe.
            val respDataJavaBean = withContext(Dispatchers.IO) {
                questionListRequest(psyId, familyMemberId, orderId, skuId)
            }
            if (respDataJavaBean.isSuccess) {
                // A successful response with no value or list also posts null, just like a failed
                // one.
                _questionList.value = respDataJavaBean.value?.list
            } else {
                _questionList.value = null
            }
        }
    }

    fun loadMore(questionType: Int) {
        // _lastPage is the flag of the previous page, so this returns early when a
        // load is running or the last page was already reached.
        if (loading || lastPage.value == true) return
        loading = true
        viewModelScope.launch {
            val evaluationList =
                fetchEvaluationList(
                    queryType = questionType
                )
            if (evaluationList.isSuccessDataNotNull) {
                //没有更多数据了
                if (evaluationList.value?.list.isNullOrEmpty()) {
                    // An empty page marks the end through _lastPage, leaves itemList as it was
                    // and does not advance page.
                    _lastPage.value = true
                } else {
                    _itemList.value = evaluationList.value?.list
                    // A missing isLastPage counts as false, so paging goes on until an empty page
                    // or an explicit last-page flag arrives.
                    _lastPage.value = (evaluationList.value?.isLastPage ?: false)
                    // For example, after page 1 loads, page becomes 2; a failed or empty response
                    // leaves it unchanged.
                    page++
                }
            }
            // loadFinished is posted whatever the outcome; unlike refresh, a failed loadMore posts
            // nothing to loadFailed.
            loading = false
            _loadFinished.value = true
        }
    }

    /**
     * 获取评估详情
     */
    fun queryDetail(psyId: Int, productId: Int, questionType: Int) {
        viewModelScope.launch {
            val evaluationDetail = withContext(Dispatchers.IO) {
                return@withContext DetailLoader(
                    psyId = psyId,
                    questionType = questionType,
                    productId = productId
                ).load()
            }.also {
                // A result whose data is null counts as a failure here and clears the detail.
                if (it.isSuccessDataNotNull) {
                    _detailEntity.value = it.value
                } else {
                    _detailEntity.value = null
                }
            }

        }
    }

    /**
     * 查询我的评估列表
     */
    fun queryMyEvaluationList(questionType: Int) {
        viewModelScope.launch {
            val myEvaluationList =
                withContext(Dispatchers.IO) {
                    return@withContext MyEvaluationListLoader(
                        questionType
                    ).load()
                }
            // Only isSuccess is checked, so a success with a null value also posts null.
            if (myEvaluationList.isSuccess) {
                _itemList.value = myEvaluationList.value
            } else {
                _itemList.value = null
            }
        }
    }

    fun fetchAndNotify(psyId: Int, callBack: () -> Unit) {
        viewModelScope.launch {
            // Hands the callback and this ViewModel to the checker and suspends until check()
            // returns.
            OrderStatusChecker(
                callBack,
                this@HealthEvaluationViewModel,
                psyId
            ).check()
        }
    }

    /**
     * 获取推荐结果
     */
    fun queryRecommendList(psyId: Int, questionType: Int = 2) {
        viewModelScope.launch {
            val recommendList = withContext(Dispatchers.IO) {
                return@withContext RecommendListLoader(
                    questionType = questionType,
                    psyId = psyId
                ).load()
            }
            if (recommendList.isSuccessDataNotNull) {
                // An empty recommendation list is reported as null, the same as a failed request.
                if (recommendList.value?.list.isNullOrEmpty()) {
                    _itemList.value = null
                } else {
                    _itemList.value = recommendList.value!!.list
                }
            } else {
                _itemList.value = null
            }
        }
    }

    /**
     * 刷新请求
     */
    fun refreshEvaluateList(questionType: Int) {
        // A refresh skipped because a load is running leaves page and _lastPage to that load.
        if (loading) return
        // Resetting page and _lastPage before the request means a refresh after the last page was
        // reached re-enables loadMore once this load finishes.
        page = 1
        _lastPage.value = false
        loading = true
        viewModelScope.launch {
            val evaluationList = fetchEvaluationList(queryType = questionType)
            if (evaluationList.isSuccessDataNotNull) {
                //没有更多数据了
                if (evaluationList.value?.list.isNullOrEmpty()) {
                    // An empty first page posts noMore instead of _lastPage, and itemList keeps
                    // its previous value.
                    _noMore.value = true
                } else {
                    _itemList.value = evaluationList.value?.list
                    _lastPage.value = (evaluationList.value?.isLastPage ?: false)
                    page++
                }
            } else {
                // Only refresh reports failures through loadFailed.
                _loadFailed.value = true
            }
            loading = false
            _loadFinished.value = true
        }
    }

    /**
     * 保存答案
     */
    fun saveAnswer(
        evaluationItemEntity: EvaluationItemEntity,
        optionList: MutableList<OptionEntity>,
        isEnd: Boolean
    ) {
        viewModelScope.launch {
            val saveStatus = withContext(Dispatchers.IO) {
                return@withContext saveAnswerRequest(
                    evaluationItemEntity,
                    isEnd,
                    optionList
                )
            }
            // Success is decided only by the raw code 20000, not by isSuccess.
            if (saveStatus.code == 20000) {
                // Requires optionList to be non-empty; the question id is taken from the first
                // option, on the assumption that every option belongs to the same question.
                unansweredIds.value?.remove(optionList[0].questionId)
                // Posts true only when the final answer was saved; intermediate saves post false.
                _answerSaved.value = isEnd
                // Clears any earlier failure so observers stop flagging that question.
                _saveFailedQuestionId.value = null
            } else {
                // Only a failed final answer shows a toast. Intermediate failures are reported
                // only through saveFailedQuestionId.
                if (isEnd) {
                    ToastUtils.show(
                        getApplication(),
                        AppGlobals.getApp().getString(StringRes.al_save_answer_failed)
                    )
                }
                _saveFailedQuestionId.value = optionList[0].questionId
            }
        }
    }

    fun setPage(page: Int) {
        // Lets callers move the paging position that the loaders may read.
        this.page = page
    }

    /**
     * 0元订单查询
     */
    fun checkZeroOrder(psyId: Int, productId: Int, skuId: Int) {
        viewModelScope.launch {
            val checkResult = withContext(Dispatchers.IO) {
                return@withContext zeroOrderCheckRequest(
                    currentSelFamilyId = psyId, productId = productId, questionTopId = skuId
                )
            }
            // On success the order number is posted to orderNo; on failure only a toast is shown
            // and orderNo keeps its old value.
            if (checkResult.isSuccess) {
                _orderNo.value = checkResult.value
            } else {
                ToastUtils.show(
                    getApplication(), AppGlobals.getApp().getString(StringRes.al_check_failed)
                )
            }

        }
    }

    /**
     * 微信下单
     */
    fun createOrder(psyId: Int, productId: Int, block: (String) -> Unit) {
        viewModelScope.launch {
            // Named arguments keep psyId and productId in the right slots even though requestOrder
            // declares productId first.
            val createOrderResult = requestOrder(psyId = psyId, productId = productId)
            val orderNo = createOrderResult.data?.optString("orderNo")
            // Both a failed request and a missing or empty orderNo end the flow here with
            // block("") and a failure toast.
            if (!createOrderResult.isSuccessDataNotNull || orderNo.isNullOrEmpty()) {
                block("")
                ToastUtils.show(
                    getApplication(), AppGlobals.getApp().getString(StringRes.bf_pay_fail)
                )
                return@launch
            }
            // Pay parameters are fetched only after a usable order number exists.
            val orderInfoResult = fetchWxPayParams(orderNo)
            if (orderInfoResult.isSuccess && orderInfoResult.value != null) {
                val orderInfo = orderInfoResult.value!!
                val wxPayChecker = WxPayChecker()
                // If the check fails, the user gets a toast instead of the pay launch.
                if (wxPayChecker.check(getApplication(), "FM_WEIXIN")) {
                    WxPayLauncher.launch(
                        getApplication(),
                        orderInfo.partnerId,
                        orderInfo.prepayId,
                        orderInfo.packageValue,
                        orderInfo.nonceStr,
                        orderInfo.timeStamp,
                        orderInfo.sign
                    )
                } else {
                    ToastUtils.show(
                        getApplication(),
                        AppGlobals.getApp().getString(StringRes.al_no_install_wx_pay_tips)
                    )
                }
                // The caller gets the order number whether or not the pay screen was launched, so
                // it can track the order either way.
                block(orderNo)
            } else {
                // An empty string tells the caller that no order is available.
                block("")
                ToastUtils.show(
                    getApplication(), AppGlobals.getApp().getString(StringRes.bf_pay_fail)
                )
            }
        }
    }


    /**
     * 获取评估结果
     */
    fun fetchEvaluationResult(psyId: Int, familyMemberId: Int?, orderId: String) {
        viewModelScope.launch {
            val evaluationResult = withContext(Dispatchers.IO) {
                return@withContext evaluationResultRequest(
                    orderId, psyId, familyMemberId
                )
            }
            if (evaluationResult.isSuccess) {
                // appEvaluateContent holds a JSON array that is parsed into SuggestionEntity
                // objects.
                val suggestionEntityList =
                    JsonUtils.fromJson(
                        evaluationResult.value?.appEvaluateContent,
                        object : TypeToken<List<SuggestionEntity>>() {}
                    )
                // suggestionList is replaced only when parsing gives a non-empty list; otherwise
                // it keeps the value from the response.
                if (!suggestionEntityList.isNullOrEmpty()) {
                    evaluationResult.value?.suggestionList  = suggestionEntityList
                }
                // A success with a null value still posts null.
                _resultEntity.value = evaluationResult.value
            } else {
                _resultEntity.value = null
            }
        }
    }

    /**
     * 获取评估结果分数列表
     */
    fun fetchResultScores(psyId: Int, callBack: (List<EvaluationResultScoreEntity?>?) -> Unit) {
        viewModelScope.launch {
            // scoreRangeCallbackJob suspends inside this launch and reports the scores through
            // callBack, not through LiveData.
            scoreRangeCallbackJob(psyId, callBack)
        }
    }

    /**
     * 获取评估指南详情
     *
     * @param id 评估ID
     * @param questionType 评估类型（默认2）
     */
    fun getGuideDetail(id: Int, questionType: Int = 2) {
        viewModelScope.launch {
            val guideDetailResult = withContext(Dispatchers.IO) {
                return@withContext guideDetailRequest(id, questionType)
            }
            // Success with a null value posts null, the same as a failed request.
            if (guideDetailResult.isSuccess) {
                _guide.value = guideDetailResult.value
            } else {
                _guide.value = null
            }
        }
    }
}
