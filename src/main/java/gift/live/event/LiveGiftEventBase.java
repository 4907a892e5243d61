/*
 * Declares an empty class with no fields or methods.
 */
package gift.live.event;

public class LiveGiftEventBase {

}
