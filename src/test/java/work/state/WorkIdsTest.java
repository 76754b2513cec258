/*
 * Checks that a generational work id equals another only when both its spec and its generation
 * match.
 */
package work.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import org.junit.Test;

public class WorkIdsTest {
    @Test
    public void idsAreEqualOnlyForTheSameSpecAndGeneration() {
        WorkGenerationalId id = new WorkGenerationalId("spec", 2);
        assertEquals(new WorkGenerationalId("spec", 2), id);
        // The expected hash is the spec's string hash times 31, plus the generation.
        assertEquals("spec".hashCode() * 31 + 2, id.hashCode());
        assertNotEquals(new WorkGenerationalId("spec", 3), id);
        assertNotEquals(new WorkGenerationalId("other", 2), id);
    }
}
