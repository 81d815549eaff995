/*
 * Search panel that inflates its own layout, wires its text, editor, clear and cancel handlers in
 * the constructor, and reports events through SearchListener. Every edit refilters the attached
 * SearchAdapter; the search key or a voice result hides the keyboard and calls onSearch with the
 * current text. searchOpen tracks the state: openSearch and closeSearch set it and notify,
 * toggleSearch picks between them, revealFromMenuItem opens with a circular animation, and
 * hideCircularly hides without clearing or notifying. The recognizer is created on first mic use
 * and destroyed when the view leaves its window.
 */
package com.app.tanklib.searchbox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.R;

import java.util.ArrayList;

/**
 * 搜索框：从标题栏的按钮处展开，输入时过滤结果列表，按搜索键时回调onSearch
 */
public class SearchBox extends RelativeLayout {
    private EditText searchEdit;
    private ProgressBar progressBar;
    private ImageView clearButton;
    private ImageView micButton;
    private TextView cancelButton;
    private ListView resultList;

    private SearchListener listener;
    private SearchAdapter adapter;
    /**
     * True from openSearch until closeSearch or hideCircularly; during the hide animation it is
     * already false while the view is still visible.
     */
    private boolean searchOpen;
    /**
     * Null until the mic is first used, created by startVoiceRecognition and released in
     * onDetachedFromWindow.
     */
    private SpeechRecognizer recognizer;

    public SearchBox(Context context) {
        // Every constructor ends up in the three-argument one, which does the inflation and
        // wiring.
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.tanklib_searchbox, this, true);
        searchEdit = (EditText) findViewById(R.id.tanklib_search_edit);
        progressBar = (ProgressBar) findViewById(R.id.tanklib_search_progress);
        clearButton = (ImageView) findViewById(R.id.tanklib_search_clear);
        micButton = (ImageView) findViewById(R.id.tanklib_search_mic);
        cancelButton = (TextView) findViewById(R.id.tanklib_search_cancel);
        resultList = (ListView) findViewById(R.id.tanklib_search_results);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text: visible for "ab", gone once the
                // text is "".
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Runs on every edit, including the setText("") calls in openSearch, closeSearch
                // and the clear button, so those calls also refilter with "" and fire
                // onSearchTermChanged.
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
                if (listener != null) {
                    listener.onSearchTermChanged();
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware Enter key. event is
                // null for plain IME actions, and checking ACTION_DOWN makes Enter fire once
                // rather than on both down and up.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search();
                    // Returning true consumes the action so the keyboard does not handle it
                    // further.
                    return true;
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing triggers the text watcher first, so the adapter is refiltered and
                // onSearchTermChanged fires before onSearchCleared.
                searchEdit.setText("");
                if (listener != null) {
                    listener.onSearchCleared();
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through toggleSearch, so an open box runs closeSearch, and a box whose
                // searchOpen is already false would open again.
                toggleSearch();
            }
        });
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public void setSearchAdapter(SearchAdapter adapter) {
        // The same adapter backs the result list, so whatever filter changes appears once the
        // adapter notifies.
        this.adapter = adapter;
        resultList.setAdapter(adapter);
    }

    public String getSearchText() {
        return searchEdit.getText().toString();
    }

    public boolean searchOpen() {
        return searchOpen;
    }

    /**
     * 显示或隐藏加载中的转圈；加载结束时结果列表显示适配器此时的内容（搜索结果由调用方放入适配器）
     */
    public void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开语音输入：设备有语音识别服务时显示话筒按钮，识别结果填入搜索框并开始搜索
     */
    public void enableVoiceRecognition(Activity activity) {
        // With no recognition service, the mic is hidden and no click handler is set, so voice
        // input can never start.
        if (!SpeechRecognizer.isRecognitionAvailable(activity)) {
            micButton.setVisibility(View.GONE);
            return;
        }
        micButton.setVisibility(View.VISIBLE);
        micButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceRecognition();
            }
        });
    }

    private void startVoiceRecognition() {
        if (recognizer == null) {
            // Built from the view's context once and reused for every later listen.
            recognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
            recognizer.setRecognitionListener(new VoiceListener());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Only one match is requested, and VoiceListener uses just the first entry.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        // Returns at once; results arrive later in VoiceListener.onResults, which fills the box
        // and searches.
        recognizer.startListening(intent);
    }

    /**
     * 从标题栏（id为menuItemId的控件）处展开搜索框并打开搜索
     */
    public void revealFromMenuItem(int menuItemId, Activity activity) {
        setVisibility(View.VISIBLE);
        View item = activity.findViewById(menuItemId);
        // Circular reveal needs Lollipop or later and an attached view; otherwise the box simply
        // appears without animation.
        if (item != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isAttachedToWindow()) {
            int[] itemPos = new int[2];
            int[] boxPos = new int[2];
            item.getLocationInWindow(itemPos);
            getLocationInWindow(boxPos);
            // The center is the menu item's midpoint relative to this box: an item at x=900 with
            // width 96, in a box at x=0, gives cx=948.
            int cx = itemPos[0] - boxPos[0] + item.getWidth() / 2;
            int cy = itemPos[1] - boxPos[1] + item.getHeight() / 2;
            // The radius reaches the corner farthest from the center so the circle ends up
            // covering the whole box: cx=948 and cy=75 in a 1080x150 box give hypot(948, 75),
            // about 951.
            float radius = (float) Math.hypot(Math.max(cx, getWidth() - cx), Math.max(cy, getHeight() - cy));
            ViewAnimationUtils.createCircularReveal(this, cx, cy, 0, radius).start();
        }
        // Runs immediately rather than after the animation, so focus, the keyboard and
        // onSearchOpened happen while the reveal plays.
        openSearch();
    }

    /**
     * 收起搜索框（不回调onSearchClosed）
     */
    public void hideCircularly(Activity activity) {
        // Cleared even when the view is already hidden; unlike closeSearch, the text, result list
        // and recognizer are left as they are.
        searchOpen = false;
        hideInput();
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isAttachedToWindow()) {
            float radius = (float) Math.hypot(getWidth(), getHeight());
            // Shrinks from the top-right corner, starting at the full diagonal: about 1090 for a
            // 1080x150 box, down to 0.
            Animator animator = ViewAnimationUtils.createCircularReveal(this, getWidth(), 0, radius, 0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE is set only when the animation ends, so the shrinking circle stays
                    // drawn until then.
                    setVisibility(View.GONE);
                }
            });
            animator.start();
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * 打开或关闭搜索
     */
    public void toggleSearch() {
        if (searchOpen) {
            closeSearch();
        } else {
            openSearch();
        }
    }

    /**
     * 收起软键盘
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    private void openSearch() {
        searchOpen = true;
        setVisibility(View.VISIBLE);
        // Each open starts with empty text, which also refilters the adapter with "".
        searchEdit.setText("");
        resultList.setVisibility(View.VISIBLE);
        // showSoftInput acts on the focused view, so focus is requested first.
        searchEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        }
        if (listener != null) {
            listener.onSearchOpened();
        }
    }

    private void closeSearch() {
        searchOpen = false;
        hideInput();
        searchEdit.setText("");
        resultList.setVisibility(View.GONE);
        // Hides the spinner and notifies the adapter, so the list reflects its current data.
        showLoading(false);
        // Cancelling stops a running recognition, so its results cannot fill the box or trigger a
        // search after close.
        if (recognizer != null) {
            recognizer.cancel();
        }
        if (listener != null) {
            listener.onSearchClosed();
        }
    }

    private void search() {
        hideInput();
        if (listener != null) {
            // The text may be empty. Nothing is shown here: the listener updates the adapter, and
            // showLoading(false) refreshes the list.
            listener.onSearch(getSearchText());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the recognition service; setting null lets a later mic tap create a fresh
        // recognizer if the view is attached again.
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    private class VoiceListener implements RecognitionListener {
        @Override
        public void onResults(Bundle results) {
            ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Only the first, best-ranked match is used; a missing or empty list changes nothing.
            if (matches != null && !matches.isEmpty()) {
                searchEdit.setText(matches.get(0));
                // Moves the cursor to the end of the recognized text.
                searchEdit.setSelection(searchEdit.getText().length());
                search();
            }
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        /**
         * Errors are ignored, so a failed recognition leaves the box unchanged.
         */
        @Override
        public void onError(int error) {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }

    /**
     * 搜索事件回调
     */
    public interface SearchListener {
        /** 搜索框打开 */
        void onSearchOpened();

        /** 点了清除按钮 */
        void onSearchCleared();

        /** 搜索框关闭 */
        void onSearchClosed();

        /** 输入的文字变化 */
        void onSearchTermChanged();

        /** 按了搜索键，searchTerm为输入的文字 */
        void onSearch(String searchTerm);
    }
}
