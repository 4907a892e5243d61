package core.app.main.live.fchannel.base;

/** A seat or list row view that shows the item of one position. */
public interface SeatBinder<T> {
    void bindSeat(int position, T item);
}
