/*
 * Loads course types, a muse detail list and a paged voice course list from MuseApi, and exposes
 * each one through LiveData. Each load runs its request on Dispatchers.IO inside viewModelScope.
 * Any thrown exception becomes a RespDataJavaBeanError that carries the network-error string.
 * LiveData is written back on the main dispatcher only when the result reports success. pageNum is
 * shared between loadNextPage and loadVoiceMuseCourseList: loadNextPage checks loadState and
 * lastPageState, raises pageNum, then calls loadVoiceMuseCourseList, whose response sets pageNum
 * and the last-page flag again.
 */
package com.zenvetia.yiyunguess.muse

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenvetia.calligraphy.base.AppGlobals
import com.zenvetia.calligraphy.net.retrofit.bean.RespDataJavaBeanError
import com.zenvetia.calligraphy.utils.SingleLiveData
import com.zenvetia.calligraphy.utils.ToastUtils
import com.zenvetia.yiyunguess.app_yiyun_native.R
import network.ServiceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VoiceMuseViewModel(application: Application) : AndroidViewModel(application) {
    private val apiService: MuseApi =
            ServiceFactory.create(MuseApi::class.java)

    /**
     * Every course-list request asks for 50 items; pageNum is overwritten after each response with
     * the page number held in voiceLiveData.
     */
    private var pageSize = 50
    private var pageNum = 1

    private val lastPageState = SingleLiveData<Boolean>()
    private val loadState = SingleLiveData<LoadState>()
    /**
     * Only loadNextPage sets LOADING, and the coroutine in loadVoiceMuseCourseList sets LOADDONE
     * when it ends, so repeated loadNextPage calls are ignored until the pending response arrives.
     */
    private val isLoading: Boolean
        get() = loadState.value == LoadState.LOADING

    private val voiceLiveData = MutableLiveData<VoiceEntity>()
    private val courseTypesLiveData = MutableLiveData<List<VoiceCourseTypeEntity>>()
    private val museDetailsLiveData = SingleLiveData<List<MuseDetailList>>()

    fun getCourseType() {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    apiService.getCourseTypes("muse")
                } catch (e: Exception) {
                    RespDataJavaBeanError<List<VoiceCourseTypeEntity>>(
                            AppGlobals.getApp().getString(R.string.bf_network_error),
                            e
                    )
                }
            }
            // On failure or an empty list, courseTypesLiveData keeps its previous value and
            // observers are not notified.
            if (result.isSuccess) {
                result.value?.let {
                    if (it.isNotEmpty()) {
                        courseTypesLiveData.value = it
                    }
                }

            }
        }
    }

    fun getMuseDetails(): LiveData<List<MuseDetailList>> = museDetailsLiveData

    fun loadMuseDetailList(courseId: Int) {
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                try {
                    apiService.getMuseDetailList(courseId)
                } catch (e: Exception) {
                    RespDataJavaBeanError<List<MuseDetailList>>(
                            AppGlobals.getApp().getString(R.string.bf_network_error),
                            e
                    )
                }
            }
            // As with course types, a failed request or an empty detail list leaves
            // museDetailsLiveData unchanged.
            if (result.isSuccess) {
                result.value?.let {
                    if (it.isNotEmpty()) {
                        museDetailsLiveData.value = it
                    }
                }
            }
        }

    }

    val courseTypes: LiveData<List<VoiceCourseTypeEntity>>
        get() = courseTypesLiveData

    val voiceEntityLiveData: LiveData<VoiceEntity>
        get() = voiceLiveData

    fun loadVoiceMuseCourseList(courseType: String, nextPage: Boolean = false) {
        // A first load or a refresh starts again from page 1.
        if (!nextPage) pageNum = 1
        viewModelScope.launch {
            val respData = withContext(Dispatchers.IO) {
                try {
                    apiService.getVoiceMuseCourseList(
                            courseType,
                            pageNum,
                            pageSize
                    )
                } catch (e: Exception) {
                    RespDataJavaBeanError<VoiceEntity>(
                            AppGlobals.getApp().getString(R.string.bf_network_error),
                            e
                    )
                }
            }
            if (respData.isSuccess) {
                // A next page goes under the courses already held; page 1 replaces them.
                voiceLiveData.value = respData.value?.apply { if (nextPage) list = voiceLiveData.value?.list.orEmpty() + list.orEmpty() }
            }
            // This runs whether or not the request succeeded, so pageNum follows the page number
            // of whatever data is held; for example, held pageNum 3 makes the next loadNextPage
            // request page 4, and with nothing held it becomes 0.
            pageNum = voiceLiveData.value?.pageNum ?: 0
            val lastPage = voiceLiveData.value?.isLastPage ?: false
            // loadNextPage reads this flag to stop paging; when no data is held it is false.
            lastPageState.postValue(lastPage)
            loadState.value = LoadState.LOADDONE
        }
    }

    fun getLastPageState(): SingleLiveData<Boolean> {
        return lastPageState
    }

    fun loadNextPage(courseType: String) {
        if (isLoading) {
            return
        }

        // Once a response has reported isLastPage, further calls show the no-more-data toast and
        // send no request.
        if (lastPageState.value == true) {
            ToastUtils.show(getApplication<Application>(), AppGlobals.getApp().getString(R.string.al_no_more_data))
            return
        }
        loadState.value = LoadState.LOADING
        // Incremented before the request, because loadVoiceMuseCourseList reads pageNum when it
        // builds the call.
        pageNum++

        loadVoiceMuseCourseList(courseType, true)
    }
}
