package logging;

/** Makes the logger for a class, tagged with its simple name. */
public class LoggerSource {
    public static MessageLogger forClass(Class<?> cls) {
        return new MessageLogger(cls.getSimpleName());
    }
}
