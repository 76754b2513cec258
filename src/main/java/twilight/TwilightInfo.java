package twilight;

/** What is known about today's sunrise and sunset. */
public class TwilightInfo {
}
