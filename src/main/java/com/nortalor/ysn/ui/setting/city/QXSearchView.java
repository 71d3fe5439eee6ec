/*
 * A search input bar that inflates an EditText with a clear icon into this LinearLayout, shows the
 * icon only while the field has text, and passes text changes and Enter presses on to listeners
 * set by the host. The host registers a TextWatcher with setSearchTextWatcher and an Enter handler
 * with setOnKeyListener. Both are held in fields and called from the listeners that initView
 * installs on the inner EditText, so they can be set before or after construction.
 */
package com.nortalor.ysn.ui.setting.city;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nortalor.ysn.R;
import com.nortalor.ysn.utils.QXToastUtil;
import com.nortalor.ysn.utils.QXUtils;

@NBSInstrumented
public class QXSearchView extends LinearLayout implements View.OnClickListener {

    private String TAG = QXSearchView.class.getSimpleName();
    private EditText editTextSearch;
    private ImageView imageViewClear;

    /**
     * Kept from the constructor because initView inflates with it, and each constructor assigns it
     * before calling initView.
     */
    private Context context;

    /**
     * Receives Enter presses from the inner EditText rather than from this layout, since
     * setOnKeyListener is overridden to store it here.
     */
    private View.OnKeyListener onKeyListener;
    private TextWatcher mTextWatcher;

    public QXSearchView(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public QXSearchView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_search_input_layout, this, true);
        editTextSearch = view.findViewById(R.id.search_edit_bbs);
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set first to
        // a 14dp square, converted to pixels.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_search_title);
        drawable.setBounds(0, 0, QXUtils.dip2px(getContext(), 14), QXUtils.dip2px(getContext(),14));
        editTextSearch.setCompoundDrawables(drawable, null, null, null);
        imageViewClear = (ImageView) findViewById(R.id.clear_text_image_bbs);
        imageViewClear.setOnClickListener(this);
        editTextSearch.setSingleLine();
        editTextSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mTextWatcher != null) {
                    mTextWatcher.onTextChanged(s, start, before, count);
                }
                if (s.toString().length() > 0) {
                    imageViewClear.setVisibility(VISIBLE);
                } else {
                    imageViewClear.setVisibility(GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                if (mTextWatcher != null) {
                    mTextWatcher.beforeTextChanged(s, start, count, after);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTextWatcher != null) {
                    mTextWatcher.afterTextChanged(s);
                }
            }
        });

        editTextSearch.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // getInput trims, so input of only spaces counts as empty and shows the
                        // toast instead of searching.
                        if (!"".equals(getInput())) {
                            QXUtils.hidenSoftInput(QXSearchView.this);
                            if (null != onKeyListener) {
                                // The host handler's return value decides whether the event is
                                // consumed; with no handler set, the keyboard is still hidden and
                                // false is returned.
                                return onKeyListener.onKey(v, keyCode, event);
                            }
                        } else {
                            QXToastUtil.showToast(getContext(), "请输入关键字");
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == R.id.clear_text_image_bbs) {
            // Setting empty text fires the text watcher above, so the host watcher also sees the
            // field being cleared.
            editTextSearch.setText("");
            imageViewClear.setVisibility(GONE);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    public void setSearchTextWatcher(TextWatcher textWatcher) {
        mTextWatcher = textWatcher;
    }

    public String getInput() {
        if (editTextSearch == null) {
            return "";
        } else {
            return editTextSearch.getText().toString().trim();
        }
    }

    public void setInput(String content) {
        // Clearing and then appending leaves the cursor after the new text rather than at the
        // start.
        if (editTextSearch != null) {
            editTextSearch.setText("");
            editTextSearch.append(content);
        }
    }

    public void setHintText(String content) {
        if (editTextSearch != null && content != null) {
            editTextSearch.setHint(content);
        }

    }

    public EditText getEditTextSearch() {
        return editTextSearch;
    }

}
