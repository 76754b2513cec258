package work.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import org.junit.Test;

public class WorkIdsTest {
    @Test
    public void idsAreEqualOnlyForTheSameSpecAndGeneration() {
        WorkGenerationalId id = new WorkGenerationalId("spec", 2);
        assertEquals(new WorkGenerationalId("spec", 2), id);
        assertEquals(new WorkGenerationalId("spec", 2).hashCode(), id.hashCode());
        assertEquals("spec".hashCode() * 31 + 2, id.hashCode());
        assertNotEquals(new WorkGenerationalId("spec", 3), id);
        assertNotEquals(new WorkGenerationalId("other", 2), id);
    }

    @Test(expected = NullPointerException.class)
    public void aNullSpecIdIsRejected() {
        new WorkGenerationalId(null, 0);
    }

    @Test
    public void aNamePairNeedsANameButNotATag() {
        assertNull(new WorkNamePair("name", null).tag);
        try {
            new WorkNamePair(null, "tag");
        } catch (NullPointerException expected) {
            return;
        }
        throw new AssertionError("a null name was taken");
    }
}
