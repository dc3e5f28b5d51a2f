// Stand-in for recyclerview-selection's ItemDetailsLookup (that library is not on the class path):
// the abstract lookup with its nested ItemDetails, which describes the item under a touch.
package androidx.recyclerview.selection;

import android.view.MotionEvent;

public abstract class ItemDetailsLookup<K> {
    public abstract static class ItemDetails<K> {
        /** Adapter position of the item. */
        public abstract int getPosition();

        /** Key that identifies the item in a selection. */
        public abstract K getSelectionKey();

        /** Whether a tap at the event selects the item by itself. */
        public boolean inSelectionHotspot(MotionEvent e) {
            return false;
        }
    }
}
