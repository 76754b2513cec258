package priority;

/** How urgently a transport record is sent. */
public enum PriorityLevel {
    DEFAULT, VERY_LOW, HIGHEST
}
