/*
 * Shows a swipeable, self-advancing image banner: a ViewPager with a row of indicator dots,
 * inflated into this LinearLayout. setImageResources copies the images, builds one dot per image
 * and installs an adapter that reports Integer.MAX_VALUE pages. It then starts on a middle page,
 * so that reducing any page modulo the image count gives the image and dot index. A Handler posts
 * a one-shot advance after 5 seconds, and the page-change listener posts it again each time
 * scrolling settles, which keeps the cycle going. onPageSelected moves the dot selection and
 * reports old and new indices to an optional scroll listener.
 */
package com.nortalor.ysn.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nortalor.ysn.R;
import com.nortalor.ysn.bean.common.AdsEntity;
import com.nortalor.ysn.bean.common.ImageEntity;
import com.nortalor.ysn.model.QXLoadManager;
import com.nortalor.ysn.utils.QXUtils;

import java.util.ArrayList;

public class QXImageViewPager extends LinearLayout {
	private Context mContext;
	private ViewPager mAdvPager = null;
	private ImageCycleAdapter mAdvAdapter;
	private ViewGroup mGroup;
	/**
	 * Index of the selected dot in mGroup, always in 0..size-1, because onPageSelected stores it
	 * after the modulo.
	 */
	private int previousPosition = 0;
	private ArrayList<ImageEntity> mImgLists = new ArrayList<>();
	/**
	 * Read only inside setImageResources, so setViewGroupState must be called before that to take
	 * effect.
	 */
	private boolean isShowViewPoint = true;

	private Handler mHandler = new Handler();
	private Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			// Advances one page and does not repost itself; the next post comes from
			// onPageScrollStateChanged once this scroll reaches idle.
			mAdvPager.setCurrentItem(mAdvPager.getCurrentItem() + 1);
		}
	};

	/**
	 * Layout constructor: mAdvPager and mGroup are looked up here, and every other method depends
	 * on them.
	 */
	public QXImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.view_common_viewpager_cycle, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
	}

	public QXImageViewPager(Context context) {
		super(context);
	}

	public void setImageResources(ArrayList<ImageEntity> imgLists, ImageCycleViewListener onImageItemClick) {
		// A null or empty list is ignored and leaves the current pages, dots and timer untouched.
		if (imgLists != null && imgLists.size() > 0) {
			mImgLists.clear();
			mImgLists.addAll(imgLists);
			// Old dots are removed so that the dot count matches the new image count on repeated
			// calls.
			mGroup.removeAllViews();
			// 热点个数与图片特殊相等
			for (int i = 0; i < mImgLists.size(); i++) {
				ImageView view = new ImageView(mContext);
				view.setImageResource(R.drawable.icon_viewpager_dots_selector);
				view.setScaleType(ImageView.ScaleType.CENTER_CROP);
				view.setPadding(QXUtils.dip2px(mContext, 8), 0, 0, 0);
				view.setAdjustViewBounds(true);
				// Each dot is 14dp square, with 8dp of left padding as the gap between dots.
				int len = QXUtils.dip2px(mContext, 14);
				view.setLayoutParams(new LinearLayout.LayoutParams(len, len));
				mGroup.addView(view);
			}
			// The dot row shows only when there are two or more images and dots are enabled.
			if (mImgLists.size() > 1&&isShowViewPoint) {
				mGroup.setVisibility(View.VISIBLE);
			}else {
				mGroup.setVisibility(View.GONE);
			}

			// Each call builds a new adapter, so its view cache starts empty.
			mAdvAdapter = new ImageCycleAdapter(mContext, mImgLists, onImageItemClick);
			mAdvPager.setAdapter(mAdvAdapter);
			previousPosition = 0;
			// Starting at size × 100 leaves room to swipe backwards; with 3 images the start page
			// is 300, and 300 % 3 = 0 selects the first image, matching previousPosition 0.
			mAdvPager.setCurrentItem(mImgLists.size() * 100);
			// mGroup has at least one child here, because the list is non-empty.
			mGroup.getChildAt(0).setSelected(true);
			startImageTimerTask();
		}
	}

	/**
	 * Arming always cancels any pending post first, so repeated calls leave a single pending
	 * advance.
	 */
	public void startImageCycle() {
		startImageTimerTask();
	}

	/**
	 * Cancels the pending advance, but a later scroll that settles to idle arms it again through
	 * the page-change listener.
	 */
	public void pushImageCycle() {
		stopImageTimerTask();
	}

	/**
	 * 开始轮播(手动控制自动轮播与否，便于资源控制)
	 */
	private void startImageTimerTask() {
		// Removing before posting keeps at most one pending runnable, so the interval never
		// shortens from stacked posts.
		stopImageTimerTask();
		// 图片每5秒钟切换一次
		mHandler.postDelayed(mImageTimerTask, 5000);
	}

	/**
	 * //停止轮播(手动控制自动轮播与否，便于资源控制)
	 */
	private void stopImageTimerTask() {
		mHandler.removeCallbacks(mImageTimerTask);
	}

	public interface ImageCycleViewListener {
		/**
		 * 单击图片事件
		 */
		void onImageClick(int position, View imageView);
	}

	/**
	 * 填充ViewPager的页面适配器
	 */
	private class ImageCycleAdapter extends PagerAdapter {
		/**
		 * The adapter's own copy of the images; positions are reduced modulo its size.
		 */
		private ArrayList<ImageEntity> sImgLists = new ArrayList<>();
		private Context mContext;
		private ImageCycleViewListener mImageCycleViewListener;

		/**
		 * Pool of ImageViews filled by destroyItem and drained by instantiateItem, so a long run
		 * of pages reuses a few views.
		 */
		private ArrayList<ImageView> mImageViewCacheList;

		public ImageCycleAdapter(Context context, ArrayList<ImageEntity> imgList,
				ImageCycleViewListener imageCycleViewListener) {
			mContext = context;
			if (imgList != null && imgList.size() > 0) {
				sImgLists.clear();
				sImgLists.addAll(imgList);
			}
			mImageCycleViewListener = imageCycleViewListener;
			mImageViewCacheList = new ArrayList<>();
		}

		@Override
		public int getCount() {
			if (sImgLists != null && sImgLists.size() > 0) {
				// A non-empty list gives an effectively endless pager; an empty one gives no
				// pages.
				return Integer.MAX_VALUE;
			} else {
				return 0;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// 求出循环的位置
			int mPosition = position % sImgLists.size();
			if (mPosition < 0) {
				mPosition = sImgLists.size() + position;
			}

			// Stays empty when the entry is null, so the loader gets an empty URL.
			String imgUrl = "";
			if (sImgLists != null && sImgLists.size() > 0 && sImgLists.size() > mPosition
					&& sImgLists.get(mPosition) != null) {
				imgUrl = sImgLists.get(mPosition).getImageUrl();
			}
			ImageView mImage;
			// Captured for the click callback, so clicks report the image index rather than the
			// pager page.
			int index = mPosition;
			// A recycled view is taken from the front of the pool; a new one is created only when
			// the pool is empty.
			if (mImageViewCacheList.isEmpty()) {
				mImage = new ImageView(mContext);
				mImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				mImage = mImageViewCacheList.remove(0);
			}
			// A new listener replaces whatever a recycled view carried, so clicks report the index
			// bound now.
			mImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					if (mImageCycleViewListener != null) {
						mImageCycleViewListener.onImageClick(index, v);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			mImage.setTag(imgUrl);
			container.addView(mImage);
			// R.mipmap.icon_ads_default is passed for both resource arguments.
			QXLoadManager.displayImage(mContext, mImage, imgUrl, R.mipmap.icon_ads_default, R.mipmap.icon_ads_default);
			return mImage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 移除后放入缓存以便复用
			ImageView view = (ImageView) object;
			container.removeView(view);
			mImageViewCacheList.add(view);
		}

	}

	@NBSInstrumented
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
			// Idle follows both timer advances and user swipes, so either one re-arms the 5-second
			// advance.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				startImageTimerTask();
			}
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			NBSEventTraceEngine.onPageSelectedEnter(position, this);
			if (mImgLists != null && mImgLists.size() > 0) {
				// Reduces the pager page to a dot index, e.g. page 302 with 3 images gives dot 2.
				position = position % mImgLists.size();
				mGroup.getChildAt(previousPosition).setSelected(false);
				mGroup.getChildAt(position).setSelected(true);
				if (mImageCycleViewScrollListener != null) {
					// The listener receives dot indices, not pager pages.
					mImageCycleViewScrollListener.onScroll(previousPosition, position);
				}
				previousPosition = position;
				// 由于无法清理mGroup中的数据，当滚动viewPager到某个位置后，退出后再次进入该页面时出现两个小圆点都被选中；
				// 所以通过判断，如果mGroup中有两个子控件都出于选中状态，即让第二个取消选中
				if (mGroup != null && mGroup.getChildCount() > 1 && mGroup.getChildAt(0).isSelected()
						&& mGroup.getChildAt(1).isSelected()) {
					mGroup.getChildAt(1).setSelected(false);
				}
			}
			NBSEventTraceEngine.onPageSelectedExit();
		}
	}

	/**
	 * Optional; it stays null until a non-null listener is set.
	 */
	private ImageCycleViewScrollListener mImageCycleViewScrollListener;

	public interface ImageCycleViewScrollListener {
		/**
		 * 滚动回调
		 * 
		 * @param previousPosition
		 *            之前位置
		 * @param lastPosition
		 *            当前位置
		 */
		void onScroll(int previousPosition, int lastPosition);
	}

	public void setImageCycleViewScrollListener(ImageCycleViewScrollListener imageCycleViewScrollListener) {
		// A null argument is ignored, so an installed listener cannot be cleared this way.
		if (imageCycleViewScrollListener != null) {
			mImageCycleViewScrollListener = imageCycleViewScrollListener;
		}
	}

	public void setViewGroupState(boolean isShowViewPoint) {
		this.isShowViewPoint=isShowViewPoint;

	}

	/**
	 * Copies only each ad's image URL. A null or empty input gives an empty list, and null entries
	 * are skipped, so output indices can shift relative to the input.
	 */
	public static ArrayList<ImageEntity> transfromAdsEntityToImageEntity(ArrayList<AdsEntity> mAdsEntitiesList) {
		ArrayList<ImageEntity> imgList = new ArrayList<>();
		if (mAdsEntitiesList != null && mAdsEntitiesList.size() > 0) {
			for (int i = 0; i < mAdsEntitiesList.size(); i++) {
				if (mAdsEntitiesList.get(i) != null) {
					ImageEntity entity = new ImageEntity();
					entity.setImageUrl(mAdsEntitiesList.get(i).getImg());
					imgList.add(entity);
				}
			}
		} 
		return imgList;
	}
}
