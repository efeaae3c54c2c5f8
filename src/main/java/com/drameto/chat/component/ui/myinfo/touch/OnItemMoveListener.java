/*
 * Receives the from and to adapter positions of a dragged item.
 */
package com.drameto.chat.component.ui.myinfo.touch;

public interface OnItemMoveListener {
  void onItemMove(int fromPosition, int toPosition);
}
