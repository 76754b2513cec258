package app.functions

/**
 * A fresh value handed out by NewInstanceProvider.
 */
class ProvidedValue
