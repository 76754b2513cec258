/*
 * A shared, stateless zero-argument function object; each call returns an empty string.
 */
package app.functions

import kotlin.jvm.internal.Lambda

object EmptyLabel : Lambda<String>(0), () -> String {
    override fun invoke(): String {
        return ""
    }
}
