/*
 * Requests the cell styles JSON; a null or empty layout id uses the default layout.
 */
package com.calletro.ui.loaders.utility

class CellStylesJsonUrl(val customLayoutId: String? = null): DownloadableJsonResourceUrlType()
