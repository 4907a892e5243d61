/*
 * Empty event that BubbleEffectCache posts on a cache miss for a positive id.
 */
package live.comment.event;

public class BubbleEffectRequestEvent {
}
