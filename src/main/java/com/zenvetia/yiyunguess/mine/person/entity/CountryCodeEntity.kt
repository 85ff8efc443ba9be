package com.zenvetia.yiyunguess.mine.person.entity

/** One country of the asset countrycode.txt: its name, dialing code (without "+") and short name. */
data class CountryCodeEntity(val name: String?, val tel: String?, val short: String?)
