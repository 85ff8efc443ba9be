/*
 * Loads a province list from a bundled asset, fetches the user's saved addresses, and sends save,
 * modify and delete requests, with each outcome exposed through LiveData. Each network call runs
 * on the IO dispatcher inside viewModelScope, then resumes on the main dispatcher to set its
 * LiveData directly. The asset parse instead posts from the IO thread. A thrown exception is
 * turned into a null or false result rather than escaping the coroutine.
 */
package com.zenvetia.yiyunguess.address

import account.BrandInfo
import account.UserInfo
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.base.AppComponentHolder
import com.zenvetia.calligraphy.base.AppConfig
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJsonObjError
import com.zenvetia.yiyunguess.address.entity.AddressListEntity
import com.zenvetia.yiyunguess.address.entity.Province
import com.zenvetia.yiyunguess.app_yiyun_native.R.string as StringRes
import com.google.gson.reflect.TypeToken
import json.JsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ServiceFactory
import org.json.JSONObject

class AddressViewModel : ViewModel() {
    /**
     * Holds the parsed provinces, or null when the asset could not be read or parsed, so observers
     * must handle null.
     */
    private val _provinceList = MutableLiveData<List<Province>?>()
    private val _addressList = MutableLiveData<List<AddressListEntity>?>()
    /**
     * True only when the response code equals 20000, so every other code, including that of an
     * error response, reads as false.
     */
    private val _saveResult = MutableLiveData<Boolean>()
    private val _deleteResult = MutableLiveData<Boolean>()

    fun getProvinceList(): LiveData<List<Province>?> = _provinceList

    fun getAddressList(): LiveData<List<AddressListEntity>?> = _addressList

    fun getSaveResult(): LiveData<Boolean> = _saveResult

    fun getDeleteResult(): LiveData<Boolean> = _deleteResult

    /**
     * The coroutine runs entirely on Dispatchers.IO, which is why it uses postValue instead of
     * setting the value. A missing asset or malformed JSON throws inside the try, and that posts
     * null.
     */
    fun parseProvinceJson(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val jsonStr = context.assets.open("location.json").bufferedReader().use { it.readText() }
                // The anonymous TypeToken subclass keeps the generic List<Province> type so the
                // parser knows the element type.
                val province = JsonUtils.fromJson(jsonStr, object : TypeToken<List<Province>?>() {})
                _provinceList.postValue(province)
            } catch (e: Exception) {
                _provinceList.postValue(null)
            }
        }
    }

    /**
     * Fetches addresses for the current brand and user; the list becomes null when the request
     * throws or the response is not successful.
     */
    fun loadAddressList() {
        viewModelScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try {
                    IAddressService::class.java.let {
                        // The brand id is passed as both the first and third argument, and the
                        // user id is read at the moment of the call.
                        ServiceFactory.instance.create(it)
                            .getAddressList(
                                BrandInfo.brand().id,
                                UserInfo.userId().get(),
                                BrandInfo.brand().id
                            )
                    }
                } catch (e: Exception) {
                    // Wrapping the failure in an error bean gives the code after withContext a
                    // response to inspect in every case.
                    RespDataJavaBeanError(
                        AppComponentHolder.getInstance().getApplication().getString(
                            StringRes.daily_shipping_address_req_fail
                        )
                    )
                }
            }
            if (resp.isSuccess) {
                // Execution is back on the main dispatcher after withContext, so the value is set
                // directly.
                _addressList.value = resp.value
            } else {
                _addressList.value = null
            }
        }
    }

    /**
     * Builds a JSON body from the form values, where area maps to countyName and address to
     * detailInfo. The body also adds the current user id, brand id and app id. The brand id is
     * also passed separately as the request's first argument.
     */
    fun saveAddress(
        userName: String,
        phone: String, province: String,
        cityName: String, area: String,
        address: String,
        sex: Int,
        isDefault: Int
    ) {
        viewModelScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try {
                    val json = JSONObject()
                    json.put("userName", userName)
                    json.put("telNumber", phone)
                    json.put("provinceName", province)
                    json.put("cityName", cityName)
                    json.put("countyName", area)
                    json.put("detailInfo", address)
                    json.put("sex", sex)
                    json.put("isDefault", isDefault)
                    json.put("userId", UserInfo.userId().get())
                    json.put("brandId", BrandInfo.brand().id)
                    json.put("appId", AppConfig.WX_APP_ID)

                    IAddressService::class.java.let {
                        ServiceFactory.instance.create(it)
                            .saveAddress(BrandInfo.brand().id, json)
                    }
                } catch (e: Exception) {
                    RespDataJsonObjError(
                        AppComponentHolder.getInstance()
                            .getApplication()
                            .getString(StringRes.daily_save_address_fail)
                    )
                }
            }
            // For example, a response code of 20000 sets true, while any other code sets false.
            _saveResult.value = resp.code == 20000
        }
    }

    /**
     * The body matches the save request except that it adds the address id and leaves out brandId
     * and appId. The brand id still travels as the separate argument.
     */
    fun modifyAddress(
        id: Int, userName: String,
        phone: String, province: String,
        cityName: String, area: String,
        address: String,
        sex: Int, isDefault: Int
    ) {
        viewModelScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try {
                    val json = JSONObject()
                    json.put("id", id)
                    json.put("userName", userName)
                    json.put("telNumber", phone)
                    json.put("provinceName", province)
                    json.put("cityName", cityName)
                    json.put("countyName", area)
                    json.put("detailInfo", address)
                    json.put("sex", sex)
                    json.put("isDefault", isDefault)
                    json.put("userId", UserInfo.userId().get())

                    IAddressService::class.java.let {
                        ServiceFactory.instance.create(it)
                            .modifyAddress(BrandInfo.brand().id, json)
                    }
                } catch (e: Exception) {
                    RespDataJsonObjError(
                        AppComponentHolder.getInstance()
                            .getApplication()
                            .getString(StringRes.daily_mofify_address_fail)
                    )
                }
            }
            // Modifying reports through the same result as saving
            _saveResult.value = resp.code == 20000
        }
    }

    /**
     * Only the address id goes in the body; the brand id is passed as the separate argument.
     */
    fun deleteAddress(id: Int) {
        viewModelScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try {
                    val json = JSONObject()
                    json.put("id", id)

                    IAddressService::class.java.let {
                        ServiceFactory.instance.create(it)
                            .deleteAddress(BrandInfo.brand().id, json)
                    }
                } catch (e: Exception) {
                    RespDataJsonObjError(
                        AppComponentHolder.getInstance()
                            .getApplication()
                            .getString(StringRes.daily_delete_address_fail)
                    )
                }
            }
            // The same 20000 rule as saving decides the delete result, so a thrown exception also
            // ends up as false.
            _deleteResult.value = resp.code == 20000
        }
    }

}
