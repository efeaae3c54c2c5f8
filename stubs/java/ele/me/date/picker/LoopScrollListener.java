package ele.me.date.picker;

/**
 * Stand-in for the PickView wheel picker library's selection callback (package ele.me.date.picker
 * in this app), which no registry serves; see {@link LoopView}.
 */
public interface LoopScrollListener {

    /**
     * The wheel came to rest on the item at this index of the data list.
     */
    void onItemSelect(int item);
}
