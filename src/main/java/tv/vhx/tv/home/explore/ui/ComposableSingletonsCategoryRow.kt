/*
 * Holds three composable lambdas for the category row, each built once by composableLambdaInstance
 * when the object initializes and then cast to its composable function type. Callers can read the
 * JvmField fields directly or use the internal getters, which return whatever each var currently
 * holds.
 */
package tv.vhx.tv.home.explore.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Cached composable lambda instances used by the category row.
@Suppress("UNCHECKED_CAST")
object `ComposableSingletons$CategoryRowKt` {
    /**
     * Unlike the other two, this lambda needs a ColumnScope receiver and also takes a Boolean
     * argument.
     */
    @JvmField
    var lambda_1: ColumnScope.(Boolean, Composer, Int) -> Unit =
        composableLambdaInstance(1239685623, false, `ComposableSingletons$CategoryRowKt$1`.INSTANCE)
            as ColumnScope.(Boolean, Composer, Int) -> Unit

    @JvmField
    var lambda_2: BoxScope.(Composer, Int) -> Unit =
        composableLambdaInstance(1646654502, false, `ComposableSingletons$CategoryRowKt$2`.INSTANCE)
            as BoxScope.(Composer, Int) -> Unit

    /**
     * This lambda has no receiver scope, so it can be invoked outside a Column or Box.
     */
    @JvmField
    var lambda_3: (Composer, Int) -> Unit =
        composableLambdaInstance(-1879534885, false, `ComposableSingletons$CategoryRowKt$3`.INSTANCE)
            as (Composer, Int) -> Unit

    internal fun getLambda_1(): ColumnScope.(Boolean, Composer, Int) -> Unit = lambda_1

    internal fun getLambda_2(): BoxScope.(Composer, Int) -> Unit = lambda_2

    internal fun getLambda_3(): (Composer, Int) -> Unit = lambda_3
}
