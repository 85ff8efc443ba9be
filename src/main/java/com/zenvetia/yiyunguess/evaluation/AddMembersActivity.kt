/*
 * Collects a new family member from the form and posts it through MembersModel. The types observer
 * rebuilds the radio group whenever the list arrives, and a tap on one of its buttons sets
 * memberType. The meridiem popup replaces the suffix that is added to the birthday text. Save
 * builds a FamilyMemberEntity from the current fields. Any value published by getMemberInfo is
 * returned to the caller with RESULT_OK, and the screen then closes.
 */
package com.zenvetia.yiyunguess.evaluation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.RadioButton
import androidx.activity.viewModels
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.yiyunguess.app_yiyun_native.R
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityAddMembersBinding
import com.zenvetia.yiyunguess.evaluation.entity.FamilyMemberEntity

/**
 * 添加家庭成员. Saved through MembersModel; the member the server returns goes back to the caller as
 * the result's "bundleData".
 */
class AddMembersActivity : BaseActivity() {
    private lateinit var binding: ActivityAddMembersBinding
    private val membersModel: MembersModel by viewModels()
    /**
     * Stays null until a type button is tapped, so a save made before that sends a null
     * memberType.
     */
    private var memberType: Int? = null
    /**
     * Appended to the birthday text on save. A null choice from the popup keeps the current value.
     */
    private var meridiem = "AM"

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityAddMembersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        setTitleText(getString(R.string.member_add_title))
        membersModel.getMemberTypes().observe(this) { types ->
            binding.rgType.removeAllViews()
            types.forEach { type ->
                binding.rgType.addView(RadioButton(this).apply {
                    text = type.des
                    setOnClickListener { memberType = type.code }
                })
            }
        }
        // Every value that arrives here ends the screen, so this only fires after addMember has
        // answered.
        membersModel.getMemberInfo().observe(this) { member ->
            setResult(Activity.RESULT_OK, Intent().putExtra("bundleData", member))
            finish()
        }
        binding.tvMeridiem.setOnClickListener { view ->
            MeridiemPopup(this, block = {
                meridiem = it ?: meridiem
                binding.tvMeridiem.text = meridiem
            }).showAsDropDown(view)
        }
        binding.btnSave.setOnClickListener { save() }
        // Starts the type request whose reply fills the radio group in the observer above.
        membersModel.getMemberTypeList()
    }

    private fun save() {
        membersModel.addMember(
            FamilyMemberEntity(
                name = binding.etName.text.toString().trim(),
                memberType = memberType,
                gender = if (binding.rbFemale.isChecked) 2 else 1,
                updateBirthDay = "${binding.etBirthday.text.toString().trim()} $meridiem",
                height = binding.etHeight.text.toString().toFloatOrNull(),
                weight = binding.etWeight.text.toString().toFloatOrNull()
            )
        )
    }

    companion object {
        /**
         * Passed to startActivityForResult, so the caller tells this screen's result apart by this
         * code.
         */
        const val REQUEST_CODE = 1001

        fun start(activity: Activity) {
            activity.startActivityForResult(Intent(activity, AddMembersActivity::class.java), REQUEST_CODE)
        }
    }
}
