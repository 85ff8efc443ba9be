/*
 * Shows the result of one health evaluation for a chosen family member, lets the user switch or
 * add members, and lists further evaluations. The entity passed in the intent drives every
 * request: its id, selected member id and order id go to fetchEvaluationResult, and tapping a
 * member rewrites selectMemberId and fetches again. Observers registered from onCreate switch
 * between a scored result view and a no-result view, fill the recommendation list, and answer a
 * zero-price order check by opening the guide screen. Most navigation starts another evaluation
 * screen and then finishes this one.
 */
package com.zenvetia.yiyunguess.evaluation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.calligraphy.mmkv.bean.UserVip
import com.zenvetia.calligraphy.ui.bbs.advertise.AdvertiseType as AdPosition
import com.zenvetia.calligraphy.utils.KotlinExt
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.calligraphy.utils.CommonUtils
import com.zenvetia.calligraphy.utils.dpToPx
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityEvaluationResultBinding
import com.zenvetia.yiyunguess.app_yiyun_native.R.string as StringRes
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationResultScoreEntity
import com.zenvetia.yiyunguess.evaluation.entity.FamilyMemberEntity
import account.UserInfo

class EvaluationResultActivity : BaseActivity() {

    /**
     * Read once from the "evaluationItemEntity" extra and null when it is absent, in which case
     * requests fall back to 0 or an empty order id. This same instance is later changed
     * (selectMemberId, title, isVipExpire) and handed to the guide and share screens.
     */
    private val evaluationItem: EvaluationItemEntity? by lazy {
        intent?.getParcelableExtra<EvaluationItemEntity>("evaluationItemEntity")
    }

    private val membersModel: MembersModel by viewModels()
    private val healthViewModel: HealthEvaluationViewModel by viewModels()

    private val healthyMemberAdapter: HealthyMemberAdapter by lazy { HealthyMemberAdapter() }
    /**
     * One scroller serves both the member list refresh and a newly added member, so targetPosition
     * is set again before every startSmoothScroll.
     */
    private val smoothScroller: LinearSmoothScroller by lazy {
        KotlinExt.createScroller(this@EvaluationResultActivity)
    }
    private val suggestItemAdapter: SuggestItemAdapter by lazy {
        SuggestItemAdapter()
    }

    private lateinit var binding: ActivityEvaluationResultBinding
    private lateinit var evaluationListAdapter: HealthEvaluationListAdapter
    /**
     * Set in onCreate to 60dp in pixels; the title bar reaches full opacity once the scroll offset
     * passes it.
     */
    private var scrollThreshold: Float = 0f
    /**
     * Remembers the unbought evaluation the user tapped, so the orderNo observer knows which
     * entity to open when checkZeroOrder answers.
     */
    private var orderItem: EvaluationItemEntity? = null


    /**
     * Picks a band from the first two endNum values: a score strictly below the first is green, up
     * to and including the second is yellow, and anything above is red. With endNum 60, 80 and
     * 100, score 59 is green, 60 and 80 are yellow and 81 is red. The list must hold at least
     * three entries, which the caller checks.
     */
    @SuppressLint("SetTextI18n")
    private fun updateScoreView(score: Int, scoreList: List<EvaluationResultScoreEntity>) {
        binding.apply {
            if (score < scoreList[0].endNum) {
                tvLightLevel.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor("#00D99D"))
                tvLightLevel.text = getString(StringRes.al_green_light)

                tvScoreConclusion.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor("#F5FDFD"))
                tvScoreConclusion.setTextColor(Color.parseColor("#00D99D"))
                tvScoreConclusion.text = getString(StringRes.al_evaluation_score, score, scoreList[0].conclusion)
            } else if (score <= scoreList[1].endNum) {
                tvLightLevel.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor("#F18D0F"))
                tvLightLevel.text = getString(StringRes.al_yellow_light)
                tvScoreConclusion.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor("#FDF3E7"))
                tvScoreConclusion.setTextColor(Color.parseColor("#F18D0F"))
                tvScoreConclusion.text = getString(StringRes.al_evaluation_score, score, scoreList[1].conclusion)
            } else {
                tvLightLevel.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor("#FE4633"))
                tvLightLevel.text = getString(StringRes.al_red_light)
                tvScoreConclusion.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor("#FEECEA"))
                tvScoreConclusion.setTextColor(Color.parseColor("#FE4633"))
                tvScoreConclusion.text = getString(StringRes.al_evaluation_score, score, scoreList[2].conclusion)
            }

            // The bar gets all three endNum values for drawing its ranges, though only the first
            // two decide the band above.
            scoreBar.setScore(
                score,
                scoreList[0].endNum,
                scoreList[1].endNum,
                scoreList[2].endNum
            )
        }
    }

    /**
     * Runs at start and after every member tap; each call makes the result observer fire again
     * with data for the member now stored in the entity.
     */
    private fun refreshEvaluation() {
        healthViewModel.fetchEvaluationResult(
            evaluationItem?.id ?: 0,
            evaluationItem?.selectMemberId ?: 0,
            evaluationItem?.orderId ?: ""
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Binding is assigned first because setupViews, observeViewModels and bindClickListeners
        // all use it, and setupViews must run before observeViewModels since the lateinit
        // evaluationListAdapter it creates is used by the item list observer.
        binding = ActivityEvaluationResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        scrollThreshold = CommonUtils.dpToPx(this, 60f)
        setupViews()
        observeViewModels()
        bindClickListeners()
    }

    private fun setupViews() {
        binding.apply {
            // The title bar starts fully transparent and the scroll listener raises its alpha;
            // mutate keeps the change from reaching other users of the same drawable.
            titleBar.background.mutate().alpha = 0
            healthyMemberAdapter.setOnItemClickListener(object : HealthyMemberAdapter.Callback {
                override fun onItemClick(view: View, position: Int) {
                    val item = healthyMemberAdapter.getItem(position)
                    tvMemberName.text = item.name
                    // The button text is chosen by comparing the member's name with the self-label
                    // string, so the user's own entry reads as "test now" and others as the other
                    // label.
                    tvStartTest.text = if (getString(StringRes.al_my_selft) == item.name) {
                        getString(StringRes.al_test_now)
                    } else {
                        getString(StringRes.al_ta_test)
                    }
                    // A null member id is stored as 0 before fetching again.
                    evaluationItem?.selectMemberId = item.id ?: 0
                    refreshEvaluation()
                }
                override fun onAddClick() {
                    openAddMembers()
                }

            })
            rvMembers.adapter = healthyMemberAdapter
            rvMembers.layoutManager = LinearLayoutManager(
                this@EvaluationResultActivity,
                LinearLayoutManager.HORIZONTAL,
                false
            )

            rvMembers.addItemDecoration(
                SimpleItemDecoration.Builder()
                    .color(Color.TRANSPARENT)
                    .includeEdge(false)
                    .size(16.dpToPx().toInt())
                    .build()
            )

            rvSuggestions.adapter = suggestItemAdapter
            rvEvaluations.layoutManager = LinearLayoutManager(this@EvaluationResultActivity)
            // For a tapped recommendation, the current skuId is copied onto it first. A null id
            // only shows a coming-soon toast; isBuy 0 stores the item and asks for a zero-price
            // order, whose answer arrives in the orderNo observer; otherwise evalutionStatus
            // routes it, 1 to a new result screen, 2 to the evaluation screen and any other value
            // to the guide, and this screen closes.
            evaluationListAdapter = HealthEvaluationListAdapter(
                emptyList()
            ) { clickedItem ->
                with(this@EvaluationResultActivity) {
                    clickedItem.skuId = evaluationItem?.skuId ?: 0
                    if (clickedItem.id == null) {
                        ToastUtils.show(this@EvaluationResultActivity, getString(StringRes.al_coming_soon_stay_tuned))
                    } else if (clickedItem.isBuy == 0) {
                        orderItem = clickedItem
                        healthViewModel.checkZeroOrder(
                            clickedItem.id!!,
                            clickedItem.productId ?: 0,
                            evaluationItem?.skuId ?: 0
                        )
                    } else {
                        when (clickedItem.evalutionStatus) {
                            1 -> startActivity(EvaluationResultActivity.createIntent(this@EvaluationResultActivity, clickedItem))
                            2 -> startActivity(EvaluationActivity.createIntent(this@EvaluationResultActivity, clickedItem))
                            else -> startActivity(EvaluationGuideActivity.createIntent(this@EvaluationResultActivity, clickedItem))
                        }
                        finish()
                    }
                }
            }
            rvEvaluations.adapter = evaluationListAdapter
            rvEvaluations.addItemDecoration(
                SimpleItemDecoration.Builder()
                    .color(Color.parseColor("#F6F7FA"))
                    .includeEdge(false)
                    .size(CommonUtils.dpToPx(this@EvaluationResultActivity, 1f).toInt())
                    .build()
            )
        }
    }

    private fun observeViewModels() {
        // Each new member list replaces the adapter items, reselects the member stored in the
        // entity and scrolls the horizontal list to that member's position.
        membersModel.getMemberListLiveData().observe(this) {
            healthyMemberAdapter.setItems(it)
            healthyMemberAdapter.setSelected(evaluationItem?.selectMemberId ?: 0)
            healthyMemberAdapter.notifyDataSetChanged()
            smoothScroller.targetPosition = healthyMemberAdapter.getPosition()
            binding.rvMembers.layoutManager!!.startSmoothScroll(smoothScroller)
        }
        // The ad request carries the questionnaire id, or 0 without an entity.
        binding.adView.loadAd(
            AdPosition.AD_APP_HEALTH_TEST_RESULT, "",
            lifecycleScope, mapOf(
                "questionnaireIdOfHealth" to (evaluationItem?.id ?: 0)
            )
        )

        // A null result or any evaluateStatus other than 1 shows the no-result layout with only
        // the start button; status 1 shows suggestions, retest and share.
        healthViewModel.result.observe(this) { result ->
            if (result == null || result.evaluateStatus != 1) {
                binding.apply {
                    layoutScore.visibility = View.GONE
                    rvSuggestions.visibility = View.GONE
                    layoutNoResult.visibility = View.VISIBLE
                    tvRetest.visibility = View.GONE
                    tvShare.visibility = View.GONE
                    tvStartTest.visibility = View.VISIBLE
                }
            } else {
                binding.apply {
                    layoutNoResult.visibility = View.GONE
                    if (result.evaluateScore == null) {
                        layoutScore.visibility = View.GONE
                    } else {
                        val psyId = evaluationItem?.id ?: 0
                        // The score section waits for a second request for the score ranges;
                        // requireNoNulls throws IllegalArgumentException if any entry in the list
                        // is null.
                        healthViewModel.fetchResultScores(psyId) { scoreList ->
                            // The score view needs the green, yellow and red ranges
                            if (!scoreList.isNullOrEmpty() && scoreList.size >= 3) {
                                layoutScore.visibility = View.VISIBLE
                                updateScoreView(result.evaluateScore!!, scoreList.requireNoNulls())
                            } else {
                                layoutScore.visibility = View.GONE
                            }
                        }
                    }
                    rvSuggestions.visibility =
                        if (result.suggestionList.isNullOrEmpty()) View.GONE else View.VISIBLE
                    suggestItemAdapter.setItems(result.suggestionList)
                    tvRetest.visibility = View.VISIBLE
                    tvShare.visibility = View.VISIBLE
                    tvStartTest.visibility = View.GONE
                }
            }
            // Result data is copied into the shared entity so the share dialog and later screens
            // see it; a missing result title keeps the old one, and isVipExpire is true only when
            // isBuy is 2 and the stored VIP status is 2.
            evaluationItem?.apply {
                this.title = result?.title ?: this.title
                this.isVipExpire = (result?.isBuy == 2) &&
                        (UserInfo.yiYunVip().get() as UserVip?)?.vipStatus == 2
            }
        }
        // The section for more evaluations is hidden when the list is null or empty, and in that
        // case the adapter keeps its previous items.
        healthViewModel.itemList.observe(this) {
            if (it != null && it.isNotEmpty()) {
                binding.layoutMoreEvaluation.visibility = View.VISIBLE
                evaluationListAdapter.setItems(it)
            } else {
                binding.layoutMoreEvaluation.visibility = View.GONE
            }
        }
        healthViewModel.orderNo.observe(this) { orderNo ->
            val detailEntity = orderItem
            // Either way the guide of the tapped evaluation opens and this screen closes. A
            // non-empty order number first marks the entity as bought with that order id.
            if (orderNo.isNullOrEmpty()) {
                startActivity(EvaluationGuideActivity.createIntent(this, detailEntity))
            } else {
                detailEntity?.orderId = orderNo
                detailEntity?.isBuy = 1
                startActivity(EvaluationGuideActivity.createIntent(this, detailEntity))
            }
            finish()
        }
        // The first requests are made only after every observer above is registered.
        membersModel.getMemberList()
        refreshEvaluation()
        healthViewModel.queryRecommendList(evaluationItem?.id ?: 0)
    }

    private fun bindClickListeners() {
        binding.apply {
            scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY < scrollThreshold) {
                    // Alpha grows linearly with scroll; with a threshold of 180 pixels, scrollY 90
                    // gives 90 * 255 / 180 = 127.5, cut to 127.
                    titleBar.background.mutate().alpha = (scrollY * 255 / scrollThreshold).toInt()
                } else {
                    titleBar.background.mutate().alpha = 255
                }
            })
            ivBack.setOnClickListener {
                finish()
            }
            tvClose.setOnClickListener {
                finish()
            }
            tvMoreEvaluations.setOnClickListener {
                val intent = HealthEvaluationListActivity.createIntent(
                    this@EvaluationResultActivity, evaluationItem?.skuId ?: 0)
                // CLEAR_TOP with SINGLE_TOP returns to an existing list screen in the task instead
                // of stacking a new one, closing the screens above it, and this one finishes too.
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
                finish()
            }
            // Retest opens the guide with the same entity, including the member chosen here.
            tvRetest.setOnClickListener {
                startActivity(
                    EvaluationGuideActivity.createIntent(
                        this@EvaluationResultActivity,
                        evaluationItem
                    )
                )
                finish()
            }
            tvShare.setOnClickListener {
                // The title may already be replaced by the result observer; without an entity both
                // values are empty strings.
                val title = evaluationItem?.title ?: ""
                val coverUrl = evaluationItem?.coverUrl ?: ""
                val evaluationShareDialog = EvaluationShareDialog.newInstance(
                    title, coverUrl
                )
                evaluationShareDialog.showNow(
                    this@EvaluationResultActivity.supportFragmentManager,
                    "EvaluationShareDialog"
                )
            }
            tvStartTest.setOnClickListener {
                startActivity(
                    EvaluationGuideActivity.createIntent(this@EvaluationResultActivity, evaluationItem)
                )
                finish()
            }
        }
    }

    /**
     * The new member comes back through onActivityResult.
     */
    fun openAddMembers() {
        AddMembersActivity.start(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result whose extras hold a FamilyMemberEntity under "bundleData" is used;
        // anything else is ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val bundle = data.extras ?: return
        val member = bundle.getParcelable<FamilyMemberEntity>("bundleData") ?: return
        val adapter = binding.rvMembers.adapter as? HealthyMemberAdapter ?: return
        // The member is added and, if it has an id, selected and scrolled to, but selectMemberId
        // is left unchanged and no new result is fetched.
        adapter.addMember(member)
        member.id?.let {
            adapter.setSelected(it)
            adapter.notifyDataSetChanged()
            smoothScroller.targetPosition = adapter.getPosition()
            binding.rvMembers.layoutManager!!.startSmoothScroll(smoothScroller)
        }
    }

    companion object {

        /**
         * A null entity is allowed; the screen then requests with id 0, member 0 and an empty
         * order id.
         */
        fun createIntent(context: Context, evaluationItemEntity: EvaluationItemEntity?): Intent {
            val intent = Intent(context, EvaluationResultActivity::class.java)
            intent.putExtra("evaluationItemEntity", evaluationItemEntity)
            return intent
        }
    }
}
