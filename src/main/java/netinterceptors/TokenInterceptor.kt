/*
 * Stamps each request with the stored user id, and also with the token when one is stored.
 */
package netinterceptors

import account.UserInfo
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the logged-in user's token and id with each request.
 */
class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = UserInfo.userToken().get()
        // An empty token sends only userId, so logged-out calls still carry the id, which is 0 by
        // default per UserInfoTest.
        if (token.isEmpty()) return chain.proceed(chain.request().newBuilder().header("userId", UserInfo.userId().get().toString()).build())
        return chain.proceed(
            chain.request().newBuilder()
                .header("token", token)
                .header("userId", UserInfo.userId().get().toString())
                .build()
        )
    }
}
