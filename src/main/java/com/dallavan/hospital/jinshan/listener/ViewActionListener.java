/*
 * Callback for a tap or long press on the item at a position.
 */
package com.dallavan.hospital.jinshan.listener;

import android.view.View;

public interface ViewActionListener {
    void onItemClick(View view, int pos);

    void onItemLongClick(View view, int pos);
}
