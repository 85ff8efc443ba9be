package result

/** Outcome of a server call: a value, nothing, or an error (thrown, or a failure code). */
sealed class ApiResult<out T> {
    data class Success<T>(val value: T) : ApiResult<T>()

    object Empty : ApiResult<Nothing>()

    sealed class Error : ApiResult<Nothing>() {
        data class Exception(val message: String, val throwable: Throwable?) : Error()

        data class Failure(val message: String, val code: Int?) : Error()
    }
}
