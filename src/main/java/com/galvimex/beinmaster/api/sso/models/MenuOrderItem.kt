/*
 * Holds one menu order entry, either left empty by the no-argument constructor or filled from a
 * JSON object using the companion's key names.
 */
package com.galvimex.beinmaster.api.sso.models

import org.json.JSONObject

class MenuOrderItem() {
    var idType: Int? = null
    var idOrder: Int? = null
    var id: Int? = null
    var name: String? = null

    /**
     * Missing or non-numeric keys give 0 for the Int fields and a missing name gives an empty
     * string, so none of them stay null.
     */
    constructor(jsonObject: JSONObject) : this() {
        idType  = jsonObject.optInt(ID_TYPE)
        idOrder = jsonObject.optInt(ID_ORDER)
        id      = jsonObject.optInt(ID)
        name    = jsonObject.optString(NAME)
    }

    companion object {
        val ID_TYPE = "idType"
        val ID_ORDER = "idOrder"
        val ID = "id"
        val NAME = "name"
    }
}
