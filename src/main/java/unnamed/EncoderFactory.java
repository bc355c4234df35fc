package unnamed;

/**
 * The factory a TypedEncoderEntry pairs with its key and value classes.
 */
public interface EncoderFactory {
}
