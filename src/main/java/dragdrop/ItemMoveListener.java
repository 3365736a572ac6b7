package dragdrop;

/** Moves the item at fromPosition to toPosition while a row is dragged. */
public interface ItemMoveListener {
    void moveItem(int fromPosition, int toPosition);
}
