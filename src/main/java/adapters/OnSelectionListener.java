package adapters;

/** The set of selected rows changed by a tap in selection mode. */
public interface OnSelectionListener {
    void onSelectionChanged();
}
