/*
 * Checks that the four empty-value providers each return an empty string, that NewInstanceProvider
 * builds distinct objects, and that EnumLookup maps 1 to PROVIDED and unknown ints to null.
 */
package app.functions

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test

class FunctionsTest {
    @Test
    fun providersGiveEmptyStringsAndFreshValues() {
        listOf(EmptyLabel, EmptyName, EmptyText, EmptyValue).forEach { assertEquals("", it()) }
        assertNotSame(NewInstanceProvider(), NewInstanceProvider())
    }

    @Test
    fun lookupFindsAKindByValueOrNull() {
        assertEquals(ValueKind.PROVIDED, EnumLookup.fromInt(1))
        assertNull(EnumLookup.fromInt(42))
    }
}
