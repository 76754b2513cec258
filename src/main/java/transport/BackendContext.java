package transport;

import priority.PriorityLevel;

/** Where a record goes: the backend's name, its extras and the priority it is sent with. */
public class BackendContext {
    public final String backendName;
    public final byte[] extras;
    public final PriorityLevel priority;

    public BackendContext(String backendName, byte[] extras, PriorityLevel priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }
}
