/*
 * Builds one node of a catalog hierarchy from JSON. Child nodes come from the "categories" and
 * "catalog" arrays, each element parsed recursively by the same constructor, so the object tree
 * follows the JSON nesting. For example, {"name":"A","categories":[{"name":"B"}]} gives node A
 * with one category B, and B has empty child lists.
 */
package com.galvimex.beinmaster.api.sso.models

import org.json.JSONObject

class HierarchyItem {
  var moralityLevel: Int? = null
  var adult: Boolean? = null
  var idCatalog: Int? = null
  var idView: Int? = null
  var order: Int? = null
  var name: String? = null
  var serie: Boolean? = null
  var season: Boolean? = null
  var synopsis: String? = null
  var main: Boolean? = null
  var fictif: Boolean? = null
  var categories: MutableList<HierarchyItem> = mutableListOf()
  var catalog: MutableList<HierarchyItem> = mutableListOf()
  var dynamic: Boolean? = null
  var absoluteAssetNumber: Int? = null
  var relativeAssetNumber: Int? = null
  var absoluteNotUniqueCount: Int? = null

  constructor()

  /**
   * The opt calls give defaults for missing keys, so after this constructor the scalar fields are
   * non-null. They are null only when the no-argument constructor is used.
   */
  constructor(jsonObject: JSONObject) {
    this.moralityLevel = jsonObject.optInt(MORALITY_LEVEL)
    this.adult = jsonObject.optBoolean(ADULT)
    this.idCatalog = jsonObject.optInt(ID_CATALOG)
    this.idView = jsonObject.optInt(ID_VIEW)
    this.order = jsonObject.optInt(ORDER)
    this.name = jsonObject.optString(NAME)
    this.serie = jsonObject.optBoolean(SERIE)
    this.season = jsonObject.optBoolean(SEASON)
    this.synopsis = jsonObject.optString(SYNOPSIS)
    this.main = jsonObject.optBoolean(MAIN)
    this.fictif = jsonObject.optBoolean(FICTIF)
    this.dynamic = jsonObject.optBoolean(DYNAMIC)
    this.absoluteAssetNumber = jsonObject.optInt(ABSOLUTE_ASSET_NUMBER)
    this.relativeAssetNumber = jsonObject.optInt(RELATIVE_ASSET_NUMBER)
    this.absoluteNotUniqueCount = jsonObject.optInt(ABSOLUTE_NOT_UNIQUE_COUNT)
    // A missing key or a non-array value leaves categories empty.
    if (jsonObject.has(CATEGORIES)) {
      val jsonArray = jsonObject.optJSONArray(CATEGORIES)
      if (jsonArray != null) {
        val length = jsonArray.length()
        for (i in 0 until length) {
          // getJSONObject throws JSONException if an element is not an object, which aborts the
          // whole parse.
          categories.add(HierarchyItem(jsonArray.getJSONObject(i)))
        }
      }
    }

    if (jsonObject.has(CATALOG)) {
      val jsonArrayCatalog = jsonObject.optJSONArray(CATALOG)
      if (jsonArrayCatalog != null) {
        val length = jsonArrayCatalog.length()
        for (i in 0 until length) {
          catalog.add(HierarchyItem(jsonArrayCatalog.getJSONObject(i)))
        }
      }
    }

  }

  companion object {
     val MORALITY_LEVEL: String = "moralityLevel"
    val ADULT: String = "adult"
    val ID_CATALOG: String = "idCatalog"
    val ID_VIEW: String = "idView"
    val ORDER: String = "order"
    val NAME: String = "name"
    val SERIE: String = "serie"
    val SEASON: String = "season"
    val SYNOPSIS: String = "synopsis"
    val MAIN: String = "main"
    val FICTIF: String = "fictif"
    val CATEGORIES: String = "categories"
    val CATALOG: String = "catalog"
    val DYNAMIC: String = "dynamic"
    /**
     * The three asset counters use snake_case keys, unlike the camelCase keys above.
     */
    val ABSOLUTE_ASSET_NUMBER: String = "absolute_asset_number"
    val RELATIVE_ASSET_NUMBER: String = "relative_asset_number"
    val ABSOLUTE_NOT_UNIQUE_COUNT: String = "absolute_not_unique_count"
  }

}
