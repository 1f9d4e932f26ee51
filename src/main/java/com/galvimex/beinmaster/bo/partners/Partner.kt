/*
 * A Serializable holder pairing a URL with a title, plus string keys naming both.
 */
package com.galvimex.beinmaster.bo.partners

import java.io.Serializable

class Partner(val url: String, val title: String) : Serializable {
    companion object {
        val TITLE = "title"
        val URL = "url"
    }
}
