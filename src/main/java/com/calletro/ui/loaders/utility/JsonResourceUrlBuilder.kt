/*
 * Turns a downloadable JSON resource request into a URL built through APAppMetaData. Layout and
 * cell styles requests use their custom layout id when it is non-empty. Otherwise a fallback
 * layout is chosen from whether the device is a tablet and from the tablet cell styles URL
 * property.
 */
package com.calletro.ui.loaders.utility

import com.calletro.util.AppData
import com.calletro.util.OSUtil
import com.calletro.zapp.model.APAppMetaData

class JsonResourceUrlBuilder {
    /**
     * Gives the tablet layout name only on tablets that have a tablet cell styles URL configured;
     * any other case returns null, so the caller falls back to the mobile default.
     */
    private fun resolveTabletLayout(): String? {
        if (!OSUtil.isTablet()) return null
        val hasTabletConfig = AppData.getProperty("tablet_cell_styles_url", "").isNotEmpty()
        return if (hasTabletConfig) "tablet_layout" else null
    }

    // Extracts the layout id between "layouts/" and "/cell_styles.json" in the tablet cell styles URL
    private fun parseTabletLayoutIdFromConfig(): String? {
        val url = AppData.getProperty("tablet_cell_styles_url", "")
        // An empty property yields null, while a URL lacking either marker passes through whole.
        return url.substringAfter("layouts/")
            .substringBefore("/cell_styles.json")
            .takeIf { it.isNotEmpty() }
    }

    /**
     * On tablets, prefers the id parsed from the tablet URL and falls back to the configuration id
     * when parsing yields null.
     */
    fun getDefaultLayoutId(): String {
        return if (OSUtil.isTablet()) {
            parseTabletLayoutIdFromConfig() ?: AppData.getProperty("riversConfigurationId")
        } else {
            AppData.getProperty("riversConfigurationId")
        }
    }

    fun getUrl(type: DownloadableJsonResourceUrlType): String = when (type) {
        is LayoutJsonUrl -> {
            val layoutId = type.customLayoutId?.takeIf { it.isNotEmpty() } ?: resolveTabletLayout() ?: DEFAULT_MOBILE_LAYOUT
            APAppMetaData.buildUrl("layouts", "$layoutId.json")
        }
        is CellStylesJsonUrl -> {
            val layoutId = type.customLayoutId?.takeIf { it.isNotEmpty() } ?: getDefaultLayoutId()
            APAppMetaData.buildCellStylesUrl(layoutId, "cell_styles.json")
        }
        is PipesEndpointJsonUrl -> {
            APAppMetaData.buildPipesEndpointUrl("endpoints.json")
        }
    }

    companion object {
        const val DEFAULT_MOBILE_LAYOUT = "layout"
        const val DEFAULT_TABLET_LAYOUT = "tablet_layout"
    }
}
