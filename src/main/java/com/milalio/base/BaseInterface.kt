package com.milalio.base

/** What every presenter callback does: show and hide the loader, and show an error message. */
interface BaseInterface {
    fun showLoader1()
    fun hideLoader1()
    fun onApiErrorResponse(Errorresponse: String)
}
