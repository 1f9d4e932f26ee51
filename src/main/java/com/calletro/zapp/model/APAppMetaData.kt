package com.calletro.zapp.model

import com.calletro.util.AppData

/**
 * Addresses of the app's configuration files, under the app property "app_config_base_url".
 */
object APAppMetaData {
    private fun base() = AppData.getProperty("app_config_base_url", "").trimEnd('/')

    @JvmStatic
    fun buildUrl(folder: String, file: String) = "${base()}/$folder/$file"

    @JvmStatic
    fun buildCellStylesUrl(layoutId: String, file: String) = "${base()}/layouts/$layoutId/$file"

    @JvmStatic
    fun buildPipesEndpointUrl(file: String) = "${base()}/pipes/$file"
}
