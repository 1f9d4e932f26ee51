/*
 * Parses a typed list of top-level HierarchyItem nodes from JSON. If "payload" is missing or is
 * not an array, the list stays empty.
 */
package com.galvimex.beinmaster.api.sso.models

import org.json.JSONObject

class Items {
  var payload: MutableList<HierarchyItem> = mutableListOf()
  var type: String? = null

  constructor()

  constructor(jsonObject: JSONObject) {
    type = jsonObject.optString(TYPE)

    val jsonArray = jsonObject.optJSONArray(PAYLOAD)
    if (jsonArray != null) {
      val length = jsonArray.length()
      for (i in 0 until length) {
        // Each element must be a JSON object, or getJSONObject throws and the parse fails.
        payload.add(HierarchyItem(jsonArray.getJSONObject(i)))
      }
    }

    type = jsonObject.optString(TYPE)
  }

  companion object {
    val PAYLOAD = "payload"
    val TYPE = "type"
  }
}
