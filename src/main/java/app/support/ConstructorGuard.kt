/*
 * Declares an empty class that only its own code can construct.
 */
package app.support

class ConstructorGuard private constructor()
