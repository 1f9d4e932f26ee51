/*
 * Holds one playable media entry for replay lists, with mutable fields set by the caller.
 */
package com.galvimex.beinmaster.api.sso.models

class MediaArticle {
  var title: String? = null
  var description: String? = null
  var name: String? = null
  var audio: String? = null
  var imageUrl: String? = null
  var sub: String? = null
  var date: Long = 0
  var id: String = ""
  var streamUrl: String? = null
  var type: String? = null
  var categoriesIds = mutableListOf<String>()
  var duration = 0
  var seasonNumber : Int? = null
  var episodeNumber: Int? = null

  /**
   * Returns an empty string when title is null, so the result is never null.
   */
  override fun toString(): String {
    return title ?: ""
  }
}
