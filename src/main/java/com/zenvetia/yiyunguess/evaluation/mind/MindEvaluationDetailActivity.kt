/*
 * Shows the detail screen of one evaluation item passed in through the intent, and turns the
 * user's purchase and VIP state into the right action button. On create it builds the views,
 * attaches LiveData observers on HealthEvaluationViewModel, then queries the detail and the
 * recommend list. Each detail result is copied into the intent entity first and bound to the views
 * after. Order flows go through submitEvaluation, whose payPending flag the orderNo observer reads
 * to either open the guide page or reload the detail. PayResult events from EventBus and the VIP
 * purchase result both end in a detail reload or a new order, and buyingVip keeps pay events from
 * being handled during the VIP flow.
 */
package com.zenvetia.yiyunguess.evaluation.mind

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.calligraphy.base.SimpleItemDecoration
import com.zenvetia.calligraphy.base.adapter.FullImageAdapter
import com.zenvetia.calligraphy.user.PayResult
import com.zenvetia.calligraphy.utils.AndroidUtils
import com.zenvetia.calligraphy.utils.NumberFormats
import com.zenvetia.calligraphy.utils.StatisticsHelper
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.calligraphy.utils.setBold
import com.zenvetia.calligraphy.utils.dpToPx
import com.zenvetia.calligraphy.utils.formatTwoDecimals
import com.zenvetia.calligraphy.utils.toHtmlPrice
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityMindEvaluationDetailBinding
import com.zenvetia.yiyunguess.evaluation.EvaluationShareDialog
import com.zenvetia.yiyunguess.evaluation.HealthEvaluationViewModel
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationDetailEntity
import com.zenvetia.yiyunguess.evaluation.entity.EvaluationItemEntity
import com.zenvetia.yiyunguess.vip.BuyVipActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import account.UserInfo

class MindEvaluationDetailActivity : BaseActivity() {

    private lateinit var binding: ActivityMindEvaluationDetailBinding
    private val viewModel: HealthEvaluationViewModel by viewModels()

    /**
     * Created on first use; initViews attaches it to binding.j, and bindDetail fills it with the
     * comma-separated introduce entries.
     */
    private val imageAdapter by lazy { FullImageAdapter() }

    /**
     * Read once from the "evaluationItemEntity" extra and null when the extra is absent. The same
     * object is changed in place by saveDetailToEntity and the orderNo observer, and passed on to
     * the result, guide and evaluation screens, so they receive the latest flags and order id.
     */
    private val entity by lazy { intent?.getParcelableExtra<EvaluationItemEntity>("evaluationItemEntity") }

    /**
     * Set by onBuyVipClick and cleared by submitEvaluation; while true, payResult ignores every
     * PayResult event.
     */
    private var buyingVip = false

    /**
     * Written only by submitEvaluation and read by the orderNo observer to choose between opening
     * the guide page and reloading the detail.
     */
    private var payPending = false

    /**
     * With no entity, both ids fall back to 0; the result arrives through the detail observer.
     */
    private fun loadDetail() {
        viewModel.queryDetail(
            entity?.id ?: 0,
            entity?.productId ?: 0,
            1,
        )
    }

    private fun bindClickListeners() {
        binding.A.setOnClickListener { onShareClick(it) }
        binding.z.setOnClickListener { onResultClick(it) }
        binding.t.setOnClickListener { onListClick(it) }
        binding.e.setOnClickListener { onBuyVipClick(it) }
        binding.b.setOnClickListener { onRetestClick(it) }
        // tab switching
        binding.c.b.setOnCheckedChangeListener { group, id -> onFloatTabChecked(group, id) }
        binding.k.b.setOnCheckedChangeListener { group, id -> onTabChecked(group, id) }
        // tab clicks scroll to their section
        binding.c.c.setOnClickListener { onFloatIntroduceClick(it) }
        binding.k.c.setOnClickListener { onIntroduceClick(it) }
        binding.c.d.setOnClickListener { onFloatRecommendClick(it) }
        binding.k.d.setOnClickListener { onRecommendClick(it) }

        // Each scroll change re-evaluates floating-tab visibility and which tab is checked.
        binding.h.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollChanged(
                v,
                scrollX,
                scrollY,
                oldScrollX,
                oldScrollY
            )
        })
    }

    private fun onTabChecked(it: RadioGroup, id: Int) {
        checkTabButtons(it, id)
    }

    private fun onFloatIntroduceClick(view: View) {
        // scroll to the introduce section
        scrollToSection(binding.j)
    }

    private fun onIntroduceClick(view: View) {
        // scroll to the introduce section
        scrollToSection(binding.j)
    }

    private fun onFloatRecommendClick(view: View) {
        // scroll to the recommend section
        scrollToSection(binding.g)
    }

    private fun onRecommendClick(view: View) {
        // scroll to the recommend section
        scrollToSection(binding.g)
    }

    private fun onScrollChanged(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // Example: if the k group's root top is 600, scrollY 600 or more shows the floating c
        // group's root, and smaller values hide it again.
        binding.c.root.visibility =
            if (binding.k.root.top <= scrollY) VISIBLE else GONE
        // Example: with g.top at 1200 and c.b at 100 tall, any scrollY from 1100 up checks the d
        // buttons in both groups, and below that the c buttons. Checking a button inside a
        // RadioGroup fires that group's checked listener, which restyles the tabs through
        // checkTabButtons.
        if (scrollY >= binding.g.top - binding.c.b.height) {
            binding.c.d.isChecked = true
            binding.k.d.isChecked = true
        } else {
            binding.c.c.isChecked = true
            binding.k.c.isChecked = true
        }
    }

    private fun onShareClick(it: View) {
        // share the item
        val cover =
            viewModel.detail.value?.coverUrl?.split(",")?.firstOrNull() ?: entity?.coverUrl
            ?: ""
        EvaluationShareDialog.newInstance(entity?.title ?: "", cover)
            .showNow(supportFragmentManager, "EvaluationShareDialog")
    }

    /**
     * The detail screen finishes after launching, so it is not left under the result screen.
     */
    private fun onResultClick(it: View) {
        // view the result
        val intent =
            MindEvaluationResultActivity.Launcher.createIntent(
                this,
                entity
            )
        startActivity(intent)
        finish()
    }

    private fun onListClick(it: View) {
        // SINGLE_TOP with CLEAR_TOP reuses a list activity already in the task and removes the
        // activities above it, and this screen finishes as well.
        startActivity(
            MindEvaluationListActivity.Launcher.createIntent(
                this,
                entity?.skuId ?: 0
            ).addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        )
        finish()
    }

    private fun onBuyVipClick(it: View) {
        // Marks the VIP flow so that pay events arriving meanwhile are skipped; request code 999
        // must match the check in onActivityResult.
        buyingVip = true
        startActivityForResult(
            BuyVipActivity.createIntent(
                this,
                entity?.skuId ?: 0,
                true
            ), 999
        )
    }

    private fun onRetestClick(it: View) {
        submitEvaluation()
    }

    private fun onFloatTabChecked(it: RadioGroup, id: Int) {
        checkTabButtons(it, id)
    }

    private fun scrollToSection(view: View) {
        // scroll so the view sits just below the floating tabs
        binding.h.smoothScrollTo(0, view.top - binding.c.b.height)
    }

    @SuppressLint("SetTextI18n")
    private fun updateActionButtons(item: EvaluationDetailEntity) {
        val evalutionStatus = item.evaluateStatus
        val isBuy = item.isBuy
        // Any value other than 1 takes the single-purchase branch; there, e and b are always
        // hidden and q alone carries the action.
        if (item.exclusiveVip != 1) {// Single Purchase
            binding.apply {
                e.visibility = GONE
                b.visibility = GONE
                q.visibility = VISIBLE
                if (isBuy != 0 /* bought */) {
                    // The z button is shown only when the status is 1, in both branches.
                    if (evalutionStatus == 1 /* tested  */
                    ) {
                        z.visibility = VISIBLE
                    } else {// no result yet
                        z.visibility = GONE
                    }
                    val text = if (evalutionStatus == 0 /* not tested */) {
                        bindActionButton(
                            action = {
                                navigateToGuide()
                            }
                        )
                        // start the evaluation, so go to the guide page
                        getString(R.string.al_evaluation_now)
                    } else if (evalutionStatus == 1 /* tested */) {
                        // again test?
                        bindActionButton(
                            action = {
                                submitEvaluation()
                            }
                        )
                        "¥" + (item.price ?: 0.0).formatTwoDecimals() + " " + getString(R.string.al_again_test)
                    } else /* testing */ {
                        //continue testing
                        bindActionButton(
                            action = {
                                navigateToEvaluation()
                            }
                        )
                        getString(R.string.al_evaluation_continue)
                    }
                    q.text = text
                } else {//Buy to test
                    q.text =
                        "¥" + (item.price ?: 0.0).formatTwoDecimals() + " " + getString(R.string.mind_evaluation_single_time)
                    bindActionButton(
                        action = {
                            submitEvaluation()
                        }
                    )
                }
            }
        } else {
            // Exclusive VIP items: a bought item works like the single-purchase branch, except
            // that a repeat test for a logged-in user opens the guide page once the order number
            // arrives.
            if (isBuy != 0 /* bought */) {
                binding.apply {
                    e.visibility = GONE
                    b.visibility = GONE
                    q.visibility = VISIBLE
                    if (evalutionStatus == 1 /* tested */) {
                        z.visibility = View.VISIBLE
                    } else {
                        z.visibility = View.GONE
                    }
                    if (evalutionStatus == 0 /* not tested */) {
                        // start the evaluation, so go to the guide page
                        q.text =
                            getString(R.string.al_evaluation_now)
                        bindActionButton(
                            action = {
                                navigateToGuide()
                            }
                        )
                    } else if (evalutionStatus == 1 /* tested */) {
                        if (UserInfo.isLoggedIn()) {
                            q.text =
                                getString(R.string.evaluation_result_again)
                            bindActionButton(action = { submitEvaluation(true /* pay pending */) })
                        } else {//Buy to test
                            binding.apply {
                                e.visibility = VISIBLE
                                b.visibility = VISIBLE
                                q.visibility = GONE
                                n.text = (item.price ?: 0.0).formatTwoDecimals()
                                m.text = getString(R.string.al_again_test)

                            }
                        }
                    } else /* testing */ {
                        //continue testing
                        q.text =
                            getString(R.string.al_evaluation_continue)
                        bindActionButton(
                            action = {
                                navigateToEvaluation()
                            }
                        )
                    }
                }
            } else {//Buy to test
                binding.apply {
                    e.visibility = VISIBLE
                    b.visibility = VISIBLE
                    q.visibility = GONE
                    n.text = (item.price ?: 0.0).formatTwoDecimals()
                    m.text = getString(R.string.mind_evaluation_single_time)
                }
            }
        }
    }

    private fun checkTabButtons(it: RadioGroup, id: Int) {
        // Children that are not RadioButtons are skipped. Example: if id matches the second child,
        // that child becomes bold at 20f and every other radio child is plain at 16f.
        for (i in 0 until it.childCount) {
            val view = it.getChildAt(i) as? RadioButton ?: continue
            view.setBold(id == it.getChildAt(i).id)
            view.textSize = if (id == it.getChildAt(i).id) 20f else 16f
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindDetail(item: EvaluationDetailEntity) {
        // Only the first comma-separated cover is loaded, and an empty first entry is not passed
        // to setImageURI.
        item.coverUrl?.split(",")?.firstOrNull()?.let {
            if (it.isNotEmpty())
                binding.d.setImageURI(it)
        }
        binding.x.text = item.price.toHtmlPrice()
        // Hidden when crossPrice is null or 0.0. Assigning the flags replaces any earlier paint
        // flags with anti-alias plus strike-through.
        binding.w.visibility =
            if ((item.crossPrice ?: 0.0) == 0.0) View.GONE else View.VISIBLE
        binding.w.text =
            "¥ ${(item.crossPrice ?: 0.0).formatTwoDecimals()}"
        binding.w.paint.flags =
            Paint.ANTI_ALIAS_FLAG or
                    Paint.STRIKE_THRU_TEXT_FLAG

        binding.y.text =
            getString(R.string.al_evaluation_question_num, item.examSum ?: 0)

        binding.v.text =
            getString(
                R.string.al_evaluation_number,
                formatCount(item.evaltionNum ?: 0)
            )

        item.introduce?.split(",")?.let { items ->
            if (items.isNotEmpty()) {
                imageAdapter.setList(items)
                imageAdapter.notifyDataSetChanged()
            }
        }

        // Reads the entity flags that saveDetailToEntity has just copied from this detail. An
        // exclusive, not-bought item for a logged-in user gets an evaluate-now button that orders
        // with payPending set, and returns before updateActionButtons could overwrite it.
        if (entity != null &&
            entity?.exclusiveVip == 1 /* exclusive */ &&
            UserInfo.isLoggedIn() && entity?.isBuy == 0 /* not bought */
        ) {
            binding.apply {
                e.visibility = GONE
                b.visibility = GONE
                q.visibility = VISIBLE
                q.text =
                    getString(R.string.al_evaluation_now)

                bindActionButton(
                    action = {
                        submitEvaluation(true /* pay pending */)
                    }
                )
            }
            return
        }
        updateActionButtons(item)
    }

    private fun saveDetailToEntity(item: EvaluationDetailEntity) {
        // Does nothing when the activity was started without an entity.
        entity?.let { entity ->
            entity.isBuy = item.isBuy
            entity.exclusiveVip = item.exclusiveVip
            entity.evalutionStatus = item.evaluateStatus
            entity.orderId = item.orderId
        }
    }

    /**
     * Each call replaces q's single click listener, so the most recent binding decides what q
     * does.
     */
    private fun bindActionButton(action: () -> Unit) {
        binding.q.setOnClickListener { action() }
    }

    /**
     * Requests an order; [payPending] decides whether the guide page opens once the order number arrives.
     */
    private fun submitEvaluation(payPending: Boolean = false) {
        // Stored in the field before the request, because the orderNo observer reads it when an
        // order number is published.
        this.payPending = payPending
        // Clearing buyingVip lets payResult handle PayResult events again.
        buyingVip = false
        viewModel.checkZeroOrder(
            psyId = entity?.id ?: 0,
            productId = entity?.productId ?: 0,
            skuId = entity?.skuId ?: 0,
        )
    }

    /**
     * Example: 12345 passes 1.2345 to formatDoubleWithMode and appends "W", while 9999 is shown as
     * "9999".
     */
    private fun formatCount(count: Int): String =
        if (count >= 10000) NumberFormats.formatDoubleWithMode(
            (count / 10000.0)
        ) + "W"
        else count.toString()

    /**
     * Passes the entity, including any order id stored by the orderNo observer, and finishes this
     * screen.
     */
    private fun navigateToGuide() {
        startActivity(
            MindEvaluationGuideActivity.Launcher
                .createIntent(
                    this,
                    this@MindEvaluationDetailActivity.entity
                )
        )
        finish()
    }

    private fun navigateToEvaluation() {
        startActivity(
            MindEvaluationActivity.Launcher
                .createIntent(
                    this,
                    entity
                )
        )
        finish()
    }

    private fun initViews() {
        setTitle(entity?.title ?: getString(R.string.mind_evaluation_title))
        binding.D.text = entity?.title

        binding.r.text = entity?.briefIntroduce

        // Starts with the c child of both groups styled as selected, matching the state
        // onScrollChanged sets for a scroll position above g.
        checkTabButtons(binding.k.b, binding.k.c.id)
        checkTabButtons(binding.c.b, binding.c.c.id)

        binding.j.adapter = imageAdapter

        binding.i.layoutManager = LinearLayoutManager(this)
        // An item with a null id only shows a coming-soon toast. Any other item gets the current
        // skuId and opens a fresh detail screen through this class's createIntent, and the current
        // screen finishes.
        recommendAdapter = MindEvaluationListAdapter(
            listOf(),
            onItem = {
                if (it.id == null) {
                    ToastUtils.show(this, getString(R.string.al_coming_soon_stay_tuned))
                } else {
                    it.skuId = entity?.skuId ?: 0
                    startActivity(
                        createIntent(
                            this,
                            it
                        )
                    )
                    // destroy current activity
                    finish()
                }
            }
        )
        binding.i.adapter =
            recommendAdapter
        // Adds a 1dp divider between rows, without edge lines.
        binding.i.addItemDecoration(
            SimpleItemDecoration.Builder()
                .color(Color.parseColor("#F6F7FA"))
                .includeEdge(false)
                .size(
                    1f.dpToPx().toInt()
                ).build()
        )
    }

    /**
     * Assigned in initViews, which onCreate runs before observeViewModel, whose itemList observer
     * calls setItems on it.
     */
    private lateinit var recommendAdapter: MindEvaluationListAdapter

    private fun observeViewModel() {
        // A null detail shows a failure toast. Otherwise the entity is updated before binding,
        // because bindDetail checks the entity flags.
        viewModel.detail.observe(this) { item ->
            item?.let {
                saveDetailToEntity(item)
                bindDetail(it)
            } ?: ToastUtils.show(this, getString(R.string.al_get_detail_failed))
        }
        viewModel.itemList.observe(this) { list ->
            if (!list.isNullOrEmpty()) {
                binding.g.visibility = VISIBLE
                recommendAdapter.setItems(list)
            } else {
                binding.g.visibility = GONE
            }
        }

        viewModel.orderNo.observe(this) { orderNo ->
            if (!orderNo.isNullOrEmpty()) {
                // On the pay-pending path, the entity is marked with isBuy 2 and the new order id
                // before the guide page opens, so the guide screen receives both.
                if (payPending) {
                    entity?.apply {
                        isBuy = 2
                        this.orderId = orderNo
                    }
                    navigateToGuide()
                } else loadDetail()
            } else {
                // A null or empty order number starts createOrder, and only a non-empty returned
                // id is stored on the entity.
                viewModel.createOrder(
                    psyId = entity?.id ?: 0,
                    productId = entity?.productId ?: 0,
                    block = {
                        if (it.isNotEmpty()) {
                            // save the order id
                            entity?.orderId = it
                        }
                    }
                )
            }
        }

        // The first queries run only after all three observers are attached.
        loadDetail()
        viewModel.queryRecommendList(entity?.id ?: 0, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the VIP request started by onBuyVipClick triggers a new order, and only when it
        // succeeded.
        if (resultCode == RESULT_OK && requestCode == 999) {
            submitEvaluation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding is inflated before any view setup, because initViews, observeViewModel and
        // bindClickListeners all read it.
        binding =
            ActivityMindEvaluationDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        // Pairs with the unregister in onDestroy, so payResult receives events only while the
        // activity exists.
        EventBus.getDefault().register(this)
        initViews()
        observeViewModel()
        bindClickListeners()
        StatisticsHelper.reportEntity("yycc93", "xlcslby_page")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payResult(event: PayResult?) {
        // Pay events during the VIP flow are left to onActivityResult.
        if (buyingVip) return
        event?.let {
            // A successful payment calls fetchAndNotify for the product and reloads the detail in
            // its callback. A null event takes the same path.
            if (it.result) {
                viewModel.fetchAndNotify(entity?.productId ?: 0) {
                    loadDetail()
                }
            } else {
                // When targetSdk is 30 or higher, the failure toast is routed through runOnState
                // with RESUMED; otherwise it is shown at once.
                if (AndroidUtils.isTargetSdkAtLeast(this, 30)) {
                    AndroidUtils.runOnState(Lifecycle.State.RESUMED) {
                        ToastUtils.show(this, getString(R.string.bf_pay_fail))
                    }
                } else {
                    ToastUtils.show(this, getString(R.string.bf_pay_fail))
                }
            }
        } ?: run {
            viewModel.fetchAndNotify(entity?.productId ?: 0) {
                loadDetail()
            }
        }
    }

    companion object Launcher {
        fun createIntent(
            context: Context,
            entity: EvaluationItemEntity?
        ): Intent {
            val intent = Intent(context, MindEvaluationDetailActivity::class.java)
            // The key must match the one the entity property reads; a null entity leaves this
            // screen with no entity and zero ids.
            intent.putExtra("evaluationItemEntity", entity)
            return intent
        }
    }
}
