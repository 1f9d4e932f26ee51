package com.calletro.quickbrickplayerplugin.playerexo

// Coroutine body that runs the given block
internal suspend fun verifyMainThreadBlock(block: () -> Unit) = block()
