/*
 * Declares a final class with no members, so it holds nothing.
 */
package live.notice2;

public final class NoticeHelper {
}
