/*
 * Wraps a failing throwable as the cause, tagged with the API name.
 */
package com.talnolix.mcard.network.retrofit.util

class ApiMcardException(val apiName: String, val throwable: Throwable) : Exception(throwable)
