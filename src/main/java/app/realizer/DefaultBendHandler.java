package app.realizer;

/**
 * The bend handler that every profile starts with.
 */
public class DefaultBendHandler implements s {
}
