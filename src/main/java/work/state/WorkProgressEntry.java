/*
 * Carries one progress Data value for a work spec id; the constructor rejects null for either, so
 * both fields are non-null.
 */
package work.state;

import androidx.work.Data;

import kotlin.jvm.internal.Intrinsics;

public final class WorkProgressEntry {
    public final Data progress;
    public final String workSpecId;

    public WorkProgressEntry(String workSpecId, Data progress) {
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        Intrinsics.checkNotNullParameter(progress, "progress");
        this.workSpecId = workSpecId;
        this.progress = progress;
    }
}
