/*
 * Keeps a singly linked list of spans between code labels, each with a middle label, a level and a
 * label string. insertRange cuts a range out of every span, and writeTo serializes the list as a
 * count followed by four shorts per span.
 */
package app.core;

public final class SpanNode {

    public final CodeLabel start;

    public final CodeLabel end;

    public final CodeLabel mid;

    public final int level;

    public final String label;

    public SpanNode next;

    public SpanNode(SpanNode existing, CodeLabel start, CodeLabel end) {
        this(start, end, existing.mid, existing.level, existing.label);
        this.next = existing.next;
    }

    public SpanNode(CodeLabel start, CodeLabel end, CodeLabel mid, int level, String label) {
        this.start = start;
        this.end = end;
        this.mid = mid;
        this.level = level;
        this.label = label;
    }

    public static int countNodes(SpanNode head) {
        int count = 0;
        SpanNode node = head;
        while (node != null) {
            count++;
            node = node.next;
        }
        return count;
    }

    /**
     * Cuts the range from {@code insertStart} to {@code insertEnd} out of every span of the list, splitting
     * spans where needed. A {@code null} end stands for an unbounded range.
     */
    public static SpanNode insertRange(SpanNode head, CodeLabel insertStart, CodeLabel insertEnd) {
        if (head == null) {
            return null;
        }

        // The tail is processed first so that the copy constructor used below picks up the already
        // updated next pointer.
        head.next = insertRange(head.next, insertStart, insertEnd);

        int spanStart = head.start.offset;
        int spanEnd = head.end.offset;
        int rangeStart = insertStart.offset;
        // With a null end, rangeEnd is always at least spanEnd, so insertEnd is never used as a
        // label below.
        int rangeEnd = insertEnd == null ? Integer.MAX_VALUE : insertEnd.offset;

        if (rangeStart >= spanEnd || rangeEnd <= spanStart) {
            return head;
        }

        if (rangeStart <= spanStart) {
            if (rangeEnd >= spanEnd) {
                return head.next;
            }
            return new SpanNode(head, insertEnd, head.end);
        }

        if (rangeEnd >= spanEnd) {
            return new SpanNode(head, head.start, insertStart);
        }

        // The range lies strictly inside the span. For span 10..50 and range 20..30, this links
        // 30..50 ahead of the tail, then returns 10..20 pointing at it. The order matters because
        // the second node copies head.next.
        head.next = new SpanNode(head, insertEnd, head.end);
        return new SpanNode(head, head.start, insertStart);
    }

    public static void writeTo(SpanNode head, ByteSink out) {
        out.putShort(countNodes(head));
        SpanNode node = head;
        while (node != null) {
            out.putShort(node.start.offset)
                    .putShort(node.end.offset)
                    .putShort(node.mid.offset)
                    .putShort(node.level);
            node = node.next;
        }
    }

    public static int sizeInBytes(SpanNode head) {
        // Two bytes for the count plus eight for each span, matching writeTo; three spans give 26.
        return 2 + countNodes(head) * 8;
    }
}
