package com.dallavan.hospital.jinshan.view.listdialog;

import android.widget.TextView;

/**
 * StringListDialog 列表行的控件缓存，存在行视图的tag里
 */
class ViewHolder {
    /** 行文字 */
    TextView label;
}
