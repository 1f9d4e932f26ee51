/*
 * Requests a layout JSON; a null or empty id selects a layout based on device type.
 */
package com.calletro.ui.loaders.utility

class LayoutJsonUrl(val customLayoutId: String? = null): DownloadableJsonResourceUrlType()
