/*
 * Lets the picture-edit RecyclerView reorder items by horizontal drag, with swiping turned off.
 * Each move step is handed to an OnItemMoveListener, which has to reorder the data itself.
 */
package com.drameto.chat.component.ui.myinfo.touch;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class PicEditTouchCallback extends ItemTouchHelper.Callback {

  private OnItemMoveListener listener;

  public PicEditTouchCallback(OnItemMoveListener listener) {
    this.listener = listener;
  }

  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    // Only left and right drags are allowed, and the swipe flags are 0, so onSwiped is never
    // reached.
    int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    return makeMovementFlags(dragFlags, 0);
  }

  @Override
  public boolean isLongPressDragEnabled() {
    // Defers to the base class, which starts drags on long press.
    return super.isLongPressDragEnabled();
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
    if (listener != null) {
      // This callback moves no data itself. Returning true tells ItemTouchHelper the move was
      // applied. Without a listener it returns false and the item stays where it was.
      listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
      return true;
    }
    return false;
  }

}
