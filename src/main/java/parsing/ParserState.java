package parsing;

/**
 * The state of a parse that has not started yet.
 */
public final class ParserState {
}
