package callback;

/**
 * What a pay method reports its payment's end to; nothing in the app reports to it yet.
 */
public interface PayCallback {
}
