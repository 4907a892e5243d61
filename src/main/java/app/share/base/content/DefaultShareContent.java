/*
 * Plain share content that adds no fields to ShareContent.
 */
package app.share.base.content;

public final class DefaultShareContent extends ShareContent {

}
