package response

/** The inner data of a RespDataInnerJavaBean answer. */
class ResponseData<T>(val data: T?)
