/*
 * Shows a bottom share sheet that is built only through its Builder, which creates the dialog and
 * forwards each share setting before show. onCreate wires the WeChat, Moments, system and cancel
 * rows, and hides the system row. A WeChat or Moments click passes the stored title, description,
 * image, target URL, web title and result listener to the QXShareManager singleton, then
 * dismisses. The values are read at click time, so setters take effect until a row is tapped.
 */
package com.nortalor.ysn.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nortalor.ysn.R;
import com.nortalor.ysn.model.QXShareManager;
import com.nortalor.ysn.model.QXShareManager.QXShareImage;
import com.nortalor.ysn.model.QXShareManager.QXShareListener;

public class QXShareDialog extends AlertDialog {

	private LinearLayout linShareWeiXin;// 微信
	private LinearLayout linShareFriend;// 微信朋友圈
	private LinearLayout linShareSystem;// 系统
	private TextView tvShareCancel;// 取消

	/**
	 * One image object shared by setShareImageUrl and setShareImageDrawable, and both may fill it.
	 */
	private QXShareImage mImage = new QXShareImage();
	private QXShareListener shareResultListener;
	private String webTitle;
	private String shareTitle;
	private String shareDesc;
	private String shareTargetUrl;
	private Activity mActivity;

	private QXShareDialog(Activity context) {
		super(context, R.style.PopupIn2OutAnimation);
		mActivity = context;
	}

	/**
	 * Unlike the one-argument constructor the Builder calls, this one also cancels on an outside
	 * touch; a null listener leaves the field unset.
	 */
	private QXShareDialog(Activity context, QXShareListener shareResultListener) {
		super(context, R.style.PopupIn2OutAnimation);
		mActivity = context;
		if (shareResultListener != null) {
			this.shareResultListener = shareResultListener;
		}
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_share_dialog);
		linShareWeiXin = (LinearLayout) findViewById(R.id.linShareWeiXin);
		linShareFriend = (LinearLayout) findViewById(R.id.linShareFriend);
		linShareSystem = (LinearLayout) findViewById(R.id.linShareSystem);
		// Hidden, so its listener below cannot fire while the row stays GONE.
		linShareSystem.setVisibility(View.GONE);
		linShareWeiXin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// 微信分享事件
				onShareWeChatEvent();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		linShareFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// 微信朋友圈分享事件
				onShareWeCircleEvent();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		linShareSystem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// 系统分享
				onShareSystemEvent();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		tvShareCancel = (TextView) findViewById(R.id.tvShareCancel);
		tvShareCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				onShareCancelEvent();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		Window dialogWindow = getWindow();
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Half-strength dim behind the sheet, with FLAG_DIM_BEHIND added below.
		p.dimAmount = 0.5f;
		dialogWindow.setAttributes(p);
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// The attributes are edited after setAttributes and passed to onWindowAttributesChanged;
		// WRAP_CONTENT keeps the sheet as tall as its rows.
		p.x = 0;
		p.y = -1000;
		p.gravity = Gravity.BOTTOM;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		onWindowAttributesChanged(p);
	}

	private void onShareWeChatEvent() {
		// 微信分享
		QXShareManager.getInstance().shareToWeixin(mActivity, shareTitle, shareDesc, mImage, shareTargetUrl, webTitle,
				shareResultListener);
		// Dismisses right after the request is handed to QXShareManager.
		dismiss();
	}

	private void onShareWeCircleEvent() {
		// 微信朋友圈分享
		QXShareManager.getInstance().shareToMoments(mActivity, shareTitle, shareDesc, mImage, shareTargetUrl, webTitle,
				shareResultListener);
		dismiss();
	}

	/**
	 * System share passes no image and no result listener, and uses a fixed label as its last
	 * argument; this handler does not dismiss the dialog.
	 */
	private void onShareSystemEvent() {
		// 系统分享
		QXShareManager.getInstance().shareBySystem(mActivity, shareTitle, shareDesc, shareTargetUrl, "系统分享");
	}

	private void onShareCancelEvent() {
		// cancel() runs any cancel listener before dismissing, unlike the share handlers, which
		// call dismiss().
		cancel();
	}

	public static class Builder {

		QXShareDialog dialog;

		public Builder(Activity context) {
			// The one-argument constructor does not enable cancel on outside touch; the result
			// listener comes from setShareListener.
			dialog = new QXShareDialog(context);
		}

		public Builder setWebTitle(String webTitle) {
			dialog.setWebTitle(webTitle);
			return this;
		}

		public Builder setShareTitle(String shareTitle) {
			dialog.setShareTitle(shareTitle);
			return this;
		}

		public Builder setShareContent(String shareContent) {
			dialog.setShareDesc(shareContent);
			return this;
		}

		public Builder setShareTargetUrl(String shareTargetUrl) {
			dialog.setShareTargetUrl(shareTargetUrl);
			return this;
		}

		public Builder setShareImageUrl(String shareImageUrl) {
			dialog.setShareImageUrl(shareImageUrl);
			return this;
		}

		public Builder setShareImageDrawable(Drawable shareImageDrawable) {
			dialog.setShareImageDrawable(shareImageDrawable);
			return this;
		}

		public Builder setShareListener(QXShareListener shareResultListener) {
			dialog.setShareResultListener(shareResultListener);
			return this;
		}

		/**
		 * onCreate runs on the first show, after the builder setters, and the values are then read
		 * when a row is clicked.
		 */
		public void show() {
			dialog.show();
		}

	}

	public QXShareListener getShareResultListener() {
		return shareResultListener;
	}

	public void setShareResultListener(QXShareListener shareResultListener) {
		this.shareResultListener = shareResultListener;
	}

	public String getWebTitle() {
		return webTitle;
	}

	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public void setShareDesc(String shareDesc) {
		this.shareDesc = shareDesc;
	}

	public String getShareTargetUrl() {
		return shareTargetUrl;
	}

	public void setShareTargetUrl(String shareTargetUrl) {
		this.shareTargetUrl = shareTargetUrl;
	}

	/**
	 * The URL and a drawable can both be set on the same mImage; how it is used depends on
	 * QXShareManager.
	 */
	public void setShareImageUrl(String shareImageUrl) {
		mImage.setImageUrl(shareImageUrl);
	}

	public void setShareImageDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
	}

}
