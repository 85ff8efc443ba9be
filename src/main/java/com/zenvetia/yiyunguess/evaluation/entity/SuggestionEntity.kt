package com.zenvetia.yiyunguess.evaluation.entity

/**
 * The suggestions parsed from a result's appEvaluateContent: the same shape as the result's
 * suggestionList.
 */
typealias SuggestionEntity = EvaluationSuggestionsEntity
