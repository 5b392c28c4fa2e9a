/*
 * Holds a read-only category string and a mutable selection flag; the no-argument form starts
 * empty and selected.
 */
package com.milalio.fragmentmodule.searchReportModule.model

class FilterModel {
    private var categoury: String = ""
    var isSelect = false


    constructor() : this("", true) {}

    constructor(categoury: String, isSelect: Boolean) {
        this.categoury = categoury
        this.isSelect = isSelect
    }

    fun getCategoury() = categoury

}
