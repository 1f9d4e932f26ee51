package com.galvimex.beinmaster.api.sso.models

/**
 * One catalogue section (category, season, replay group) with the assets listed in it.
 */
class MediaSection {
  var id: String? = null
  var title: String? = null
  var name: String? = null
  var availableCategories: Map<String, String>? = null
  var articles: List<MediaArticle> = mutableListOf()

  override fun toString(): String {
    return title ?: ""
  }
}
