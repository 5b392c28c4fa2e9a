/*
 * Signals a removal, without arguments or return value.
 */
package com.milalio.base

interface OnRemoveCallBack {

    fun onRemove()

}
