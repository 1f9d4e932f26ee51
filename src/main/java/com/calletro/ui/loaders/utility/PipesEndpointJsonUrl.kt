package com.calletro.ui.loaders.utility

class PipesEndpointJsonUrl : DownloadableJsonResourceUrlType()
