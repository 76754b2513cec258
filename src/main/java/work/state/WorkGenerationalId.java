/*
 * Identifies a work spec at one generation; equality and hashing use both fields, so the same id
 * at two generations forms two distinct keys.
 */
package work.state;

import kotlin.jvm.internal.Intrinsics;

public final class WorkGenerationalId {
    public final String workSpecId;
    public final int generation;

    public WorkGenerationalId(String workSpecId, int generation) {
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        this.workSpecId = workSpecId;
        this.generation = generation;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WorkGenerationalId)) {
            return false;
        }
        WorkGenerationalId workGenerationalId = (WorkGenerationalId) obj;
        return Intrinsics.areEqual(this.workSpecId, workGenerationalId.workSpecId) && this.generation == workGenerationalId.generation;
    }

    @Override
    public final int hashCode() {
        // Example: an id with hash h at generation 2 hashes to 31*h + 2, wrapping on int overflow.
        return (this.workSpecId.hashCode() * 31) + this.generation;
    }

    @Override
    public final String toString() {
        return "WorkGenerationalId(workSpecId=" + this.workSpecId + ", generation=" + this.generation + ')';
    }
}
