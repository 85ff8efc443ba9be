/*
 * Shows a selectable list of country dialing codes and returns the chosen one to the caller. The
 * list is read from a JSON asset on the IO dispatcher inside the lifecycle scope. The RecyclerView
 * adapter is created only after that load finishes. A tapped row reaches the activity through the
 * adapter's listener, which the adapter finds by casting the context it was given. The activity
 * then sets RESULT_OK with the row's short and tel values as extras and finishes.
 */
package com.zenvetia.yiyunguess.mine.person

import android.content.Intent
import android.content.res.AssetManager
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.zenvetia.calligraphy.base.BaseActivity
import com.zenvetia.yiyunguess.app_yiyun_native.databinding.ActivityCountryCodeBinding
import com.zenvetia.yiyunguess.mine.person.entity.CountryCodeEntity
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CountryCodeActivity : BaseActivity(),
    CountryCodeAdapter.OnCountryCodeSelectListener {

    private lateinit var binding: ActivityCountryCodeBinding

    private var countryCodeAdapter: CountryCodeAdapter? = null

    private var countryCodes: List<CountryCodeEntity> = ArrayList()

    /**
     * Concatenates every line of the asset with no separator between them, then parses the whole
     * text as a JSON list of entities; if parsing yields null the caller gets an empty list
     * instead.
     */
    private suspend fun getCountryCodeList(): List<CountryCodeEntity> {
        return withContext(Dispatchers.IO) {
            val builder = StringBuilder()
            try {
                val am: AssetManager = assets
                val bf = BufferedReader(InputStreamReader(am.open("countrycode.txt")))
                var line: String?
                bf.use {
                    while (bf.readLine().also { line = it } != null) {
                        builder.append(line)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val countryCodeList = JsonUtils.fromJson<List<CountryCodeEntity>>(
                builder.toString(),
                object : TypeToken<List<CountryCodeEntity>>() {}
            )
            return@withContext countryCodeList ?: emptyList()
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        // Passing this activity as the context is what wires row taps back to
        // onCountryCodeSelected, because the adapter casts its context to the listener interface.
        countryCodeAdapter = CountryCodeAdapter(this, countryCodes)
        binding.recyclerView.adapter = countryCodeAdapter
    }

    private fun setupListeners() {
        binding.ivBack.setOnClickListener { v -> onBackClicked(v) }
    }

    private fun onBackClicked(v: View) {
        finish()
    }

    private fun init() {
        // The coroutine resumes on the main thread after the IO work, so the list assignment and
        // adapter setup run where views may be touched; it is cancelled if the activity's
        // lifecycle ends first.
        lifecycleScope.launch {
            val countryCodeList = getCountryCodeList()
            countryCodes = countryCodeList
            setupRecyclerView()
        }
    }

    override fun onCountryCodeSelected(entity: CountryCodeEntity) {
        val intent = Intent()
        intent.putExtra("short", entity.short)
        intent.putExtra("tel", entity.tel)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityCountryCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        init()
        setupListeners()
    }
}
