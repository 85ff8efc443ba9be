package netinterceptors

import account.UserInfo
import okhttp3.Interceptor
import okhttp3.Response

/**
 * An HTTP 401 means the login has expired: the stored user is cleared.
 */
class StatusInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code == 401) UserInfo.clear()
        return response
    }
}
