/*
 * Shows a bottom-anchored dialog that lists string labels and hands back a value for the tapped
 * label. setItems takes a LinkedHashMap whose keys, in insertion order, become rows, while its
 * values are looked up again on click. setItems and setTitle must run before the dialog is first
 * shown, because onCreate reads the title and the adapter. Tapping a row calls the listener with
 * its position and mapped value and then dismisses; the cancel text and the background dismiss
 * without a callback.
 */
package com.nortalor.ysn.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nortalor.ysn.R;
import com.nortalor.ysn.utils.QXUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

@NBSInstrumented
public class QXListDialog<T> extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mItemLayout;
	private ItemTextAdater mAdapter;
	/**
	 * Accumulates across setItems calls through putAll; a repeated label keeps the most recent
	 * value.
	 */
	private LinkedHashMap<String, T> mData = new LinkedHashMap<>();
	/**
	 * 48dp converted to pixels once; it sets the row height and the six-row cap.
	 */
	private final int ITEM_HEIGHT = QXUtils.dip2px(getContext(), 48);
	private TextView mTvCancel;
	private TextView mMTvDialogTitle;
	private String title;

	public QXListDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public QXListDialog(Context context) {
		this(context, R.style.list_dialog_style);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_list_dialog);
		mMTvDialogTitle = (TextView) findViewById(R.id.tvViewListDialogTitle);
		// The title appears only if setTitle ran before onCreate; otherwise the layout's default
		// visibility stands.
		if (!TextUtils.isEmpty(title)) {
			mMTvDialogTitle.setVisibility(View.VISIBLE);
			mMTvDialogTitle.setText(title);
		}

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.dialogBg);
		mItemLayout = (ListView) findViewById(R.id.lvListDialogItems);
		// Runs once, since it removes itself, and caps the list at six rows (6 × 48dp = 288dp).
		// Longer lists scroll. Returning false skips this frame's draw, and the capped list is
		// measured again before the next.
		mItemLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mItemLayout.getViewTreeObserver().removeOnPreDrawListener(this);
				int cHeight = mItemLayout.getHeight();
				int maxHeight = ITEM_HEIGHT * 6;
				if (cHeight > maxHeight) {
					mItemLayout.getLayoutParams().height = maxHeight;
					mItemLayout.requestLayout();
				}
				return false;
			}
		});
		// mAdapter is still null unless setItems ran before the dialog was created, and then the
		// list shows no rows.
		mItemLayout.setAdapter(mAdapter);
		mItemLayout.setOnItemClickListener(this);

		mTvCancel = (TextView) findViewById(R.id.tvViewListDialogCancel);
		mTvCancel.setText("取消");
		mTvCancel.setOnClickListener(this);
		// The root layout shares onClick, so a tap on the background outside the rows dismisses
		// the dialog.
		mainLayout.setOnClickListener(this);

		Window dialogWindow = getWindow();
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Dims the activity behind the dialog to half strength, together with FLAG_DIM_BEHIND
		// below.
		p.dimAmount = 0.5f;
		dialogWindow.setAttributes(p);
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		// The same attributes object is edited after setAttributes and passed to
		// onWindowAttributesChanged, so the window applies full height with bottom gravity.
		p.x = 0;
		p.y = -1000;
		p.gravity = Gravity.BOTTOM;
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		onWindowAttributesChanged(p);

	}

	public interface OnItemClickListener<T> {
		void onItemClick(int position, T data);
	}

	private OnItemClickListener<T> mOnItemClickListener;

	/**
	 * A null map throws on putAll. Labels are appended to the adapter, so a second call adds rows,
	 * and a label already present shows twice while mData keeps one entry. Returns this for
	 * chaining.
	 */
	public QXListDialog<T> setItems(LinkedHashMap<String, T> items, OnItemClickListener<T> onItemClickListener) {
		mData.putAll(items);
		if (mAdapter == null) {
			mAdapter = new ItemTextAdater();
		}
		mAdapter.setData(items.keySet());
		mOnItemClickListener = onItemClickListener;
		return this;
	}

	public QXListDialog<T> setTitle(String title) {
		this.title = title;
		return this;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (this != null && isShowing()) {
			dismiss();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		if (mOnItemClickListener != null) {
			// The label at the tapped row is used as the key back into mData, so two rows with the
			// same label get the same value.
			String label = mAdapter.getItem(position);
			mOnItemClickListener.onItemClick(position, mData.get(label));
		}

		if (this != null && isShowing()) {
			dismiss();
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	private class ItemTextAdater extends BaseAdapter {
		/**
		 * Labels in display order; getItem and getCount read from here.
		 */
		List<String> mList = new ArrayList<>();

		private void setData(Collection<String> collection) {
			mList.addAll(collection);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public String getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is a LinearLayout wrapping one centred 18dip TextView of ITEM_HEIGHT.
			if (convertView == null) {

				LinearLayout layout = new LinearLayout(getContext());
				convertView = layout;
				TextView textView = new TextView(getContext(), null, 0);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				textView.setTextColor(getContext().getResources().getColor(R.color.colorToolbarTitle));
				// The class object is used as a tag to find the TextView again in recycled rows.
				textView.setTag(QXListDialog.class);
				textView.setGravity(Gravity.CENTER);

				layout.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT);
			}
			((TextView) convertView.findViewWithTag(QXListDialog.class)).setText(getItem(position));
			return convertView;
		}
	}
}
