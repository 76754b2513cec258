package app.functions

/**
 * The kinds of value a provider gives, each with its stored Int value.
 */
enum class ValueKind(val value: Int) {
    EMPTY(0),
    PROVIDED(1)
}
