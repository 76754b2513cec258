/*
 * Maps an integer to the first ValueKind entry with that value, or null.
 */
package app.functions

object EnumLookup {

    fun fromInt(value: Int): ValueKind? {
        return ValueKind.entries.find { it.value == value }
    }
}
