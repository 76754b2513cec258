package schedule;

import java.util.Set;

/** When uploads may run: the usual delay, the longest allowed delay and the job's flags. */
public class ScheduleConfig {
    public final Long delta;
    public final Long maxAllowedDelay;
    public final Set<?> flags;

    public ScheduleConfig(Long delta, Long maxAllowedDelay, Set<?> flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}
