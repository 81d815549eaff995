/*
 * Keeps the text-operations bar from appearing. Each constructor calls disableMenu, which turns
 * off long press and installs a callback that refuses to create any action mode, for text
 * selection and, from API 23 (M), for the insertion handle as well.
 */
package com.dallavan.hospital.jinshan.view;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * 不弹出复制、粘贴等文字操作菜单的输入框：长按不响应，选择文字和插入点的操作栏都不会出现。
 */
public class NoMenuEditText extends AppCompatEditText {

    /**
     * onCreateActionMode 返回false，操作栏就不会创建
     */
    private final ActionMode.Callback noMenuCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    };

    public NoMenuEditText(Context context) {
        super(context);
        disableMenu();
    }

    public NoMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableMenu();
    }

    public NoMenuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableMenu();
    }

    private void disableMenu() {
        // Without long press, a long tap starts no selection.
        setLongClickable(false);
        setCustomSelectionActionModeCallback(noMenuCallback);
        // setCustomInsertionActionModeCallback exists only from API 23, so on older versions only
        // the selection bar is blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setCustomInsertionActionModeCallback(noMenuCallback);
        }
    }
}
