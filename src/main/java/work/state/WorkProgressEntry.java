package work.state;

import androidx.work.h_2;

import util.StackUtils;

public final class WorkProgressEntry {
    public final h_2 progress;
    public final String workSpecId;

    /**
     * Both values are required, and the progress belongs to the given work spec id.
     */
    public WorkProgressEntry(String workSpecId, h_2 progress) {
        StackUtils.checkNotNullParameter(workSpecId, "workSpecId");
        StackUtils.checkNotNullParameter(progress, "progress");
        this.workSpecId = workSpecId;
        this.progress = progress;
    }
}
