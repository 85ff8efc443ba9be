package com.zenvetia.calligraphy.user

/** The outcome of a payment, posted on EventBus to the screens that wait for it. */
class PayResult(val result: Boolean)
