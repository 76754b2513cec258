/*
 * A zero-argument function object that builds a new ProvidedValue on every call.
 */
package app.functions

import kotlin.jvm.internal.Lambda

object NewInstanceProvider : Lambda<ProvidedValue>(0), () -> ProvidedValue {
    override fun invoke(): ProvidedValue {
        return ProvidedValue()
    }
}
