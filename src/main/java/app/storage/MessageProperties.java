package app.storage;

import java.util.Properties;

/** One language's FTP messages: the built-in defaults and the custom overrides. */
public class MessageProperties {
    public final Properties defaults = new Properties();
    public final Properties overrides = new Properties();
}
