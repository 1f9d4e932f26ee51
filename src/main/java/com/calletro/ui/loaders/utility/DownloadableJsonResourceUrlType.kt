/*
 * The closed set of JSON resource requests that the URL builder turns into URLs.
 */
package com.calletro.ui.loaders.utility

sealed class DownloadableJsonResourceUrlType
