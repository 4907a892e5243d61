/*
 * Marker interface with no methods; every ShareContent subclass satisfies it.
 */
package app.share.base.content;

public interface Shareable {

}
