/*
 * Wraps the com.qq.e native express ad for one placement. load() creates a single NativeExpressAD
 * sized from slotWidth and slotHeight, and its listener stores the returned views in adViews.
 * show() cycles through those views, placing one at a time in containerView. If no views have
 * arrived yet, show() sets showPending, and the listener calls show() once views load. close()
 * destroys the views, empties and hides the container, and resets the rotation state, while
 * destroyAdViews locks the instance while it clears adViews.
 */
package com.obmevel.android.p1.ad.gdt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obmevel.android.api.NativeExpressAd;
import com.obmevel.android.p1.ad.common.BasicAd;
import com.obmevel.android.p1.ad.common.GSONUtils;
import com.obmevel.android.p1.ad.common.UiUtils;
import com.obmevel.android.p1.common.async.Implementable;
import com.obmevel.android.p1.common.log.LOG;
import com.obmevel.android.p1.common.utils.ObjUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtNativeExpressAd extends BasicAd implements NativeExpressAd {

	public ViewGroup containerView;
	public NativeExpressAD nativeExpressAD;
	/**
	 * Views from the latest onADLoaded; each load callback replaces them, and destroyAdViews sets
	 * this to null.
	 */
	public List<NativeExpressADView> adViews;

	public int slotWidth;
	public int slotHeight;

	/**
	 * Set when show() finds no views and cleared only by close(), so every later onADLoaded also
	 * calls show().
	 */
	public boolean showPending = false;
	/**
	 * Next position to show; it is reduced modulo the list size when used, so it may hold a value
	 * past the end.
	 */
	public int showIndex;

	public GdtNativeExpressAd(Activity activity) {
		super(activity, "GdtNativeExpressAd");
	}

	@Override
	public void load(final int adCount) {
		// nativeExpressAD is assigned only in this method and never cleared, so only the first
		// load builds a request. The check repeats inside the posted task because a second call
		// can post its task before the first one runs.
		if (nativeExpressAD != null) {
			return;
		}

		UiUtils.runOnUiThread(mActivity, new Implementable("loadNativeExpressAd") {
			@Override
			public void implement() {
				if (nativeExpressAD != null) {
					return;
				}

				String posId = mPosId;
				int count = adCount;
				LOG.i(TAG, "load native express AD: posId=" + posId);

				NativeExpressAD ad = new NativeExpressAD(mActivity, new ADSize(
						slotWidth, slotHeight), posId, new MyNativeExpressADListener());
				ad.loadAD(count);
				nativeExpressAD = ad;
			}
		});
	}

	@Override
	public void setSlotViewSize(int width, int height) {
		slotWidth = width;
		slotHeight = height;
	}

	@Override
	public void setContainerView(ViewGroup container) {
		containerView = container;
		// Overwrites any size from setSlotViewSize with these defaults, so a custom size must be
		// set after this call and before load(), which reads both values when it builds the
		// request.
		slotWidth = -1;
		slotHeight = 300;
	}

	@Override
	public void show() {
		final GdtNativeExpressAd ad = this;
		UiUtils.runOnUiThread(mActivity, new Implementable("showNativeExpressAd") {
			@Override
			public void implement() {
				if (!ObjUtils.empty(adViews)) {
					try {
						// With 3 views and showIndex 4, index is 1, view 1 is shown and showIndex
						// becomes 2, so repeated calls cycle through the views.
						int index = showIndex % adViews.size();
						showNativeExpressADView(ad, adViews.get(index));
						showIndex = index + 1;
					} catch (Throwable t) {
						LOG.e(TAG, "show AD view(" + showIndex + ") failed: " + t);
					}

				} else {
					LOG.i(TAG, "AD not prepared ...");
					showPending = true;
				}
			}
		});
	}

	@Override
	public void close() {
		final GdtNativeExpressAd ad = this;
		UiUtils.runOnUiThread(mActivity, new Implementable("closeNativeExpressAd") {
			@Override
			public void implement() {
				// The views are destroyed and the container cleared, but nativeExpressAD is kept,
				// so a later load() does nothing.
				destroyAdViews(ad);
				removeChildViews(ad);
				showIndex = 0;
				showPending = false;
			}
		});
	}

	/**
	 * Destroys each stored view, ignoring a failure from one so the rest are still destroyed, then
	 * sets adViews to null even if the list was already empty.
	 */
	public static void destroyAdViews(GdtNativeExpressAd ad) {
		synchronized (ad) {
			if (!ObjUtils.empty(ad.adViews)) {
				for (NativeExpressADView view : ad.adViews) {
					if (view != null) {
						try {
							LOG.i(ad.TAG, "destroy AD view: view=" + view);
							view.destroy();
						} catch (Throwable t) {
						}
					}
				}
			}

			ad.adViews = null;
		}
	}

	private static void removeChildViews(final GdtNativeExpressAd ad) {
		UiUtils.runOnUiThread(ad.mActivity, new Implementable("removeAdViews") {
			@Override
			public void implement() {
				if (ad.containerView != null) {
					if (ad.containerView.getChildCount() > 0) {
						ad.containerView.removeAllViews();
					}
					ad.containerView.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Empties the container, adds and renders the view, then resizes the ad to the slot width and
	 * the container's current layout height; a null view or container is skipped.
	 */
	private static void showNativeExpressADView(final GdtNativeExpressAd ad, final NativeExpressADView view) {
		if (view != null) {
			UiUtils.runOnUiThread(ad.mActivity, new Implementable("showNativeExpressADView") {
				@Override
				public void implement() {
					if (ad.containerView != null) {
						if (ad.containerView.getChildCount() > 0) {
							ad.containerView.removeAllViews();
						}

						ad.containerView.setVisibility(View.VISIBLE);
						LOG.i(ad.TAG, "render AD: view=" + view);
						ad.containerView.addView(view);
						view.render();

						ViewGroup.LayoutParams vlp = ad.containerView.getLayoutParams();
						view.setAdSize(new ADSize(ad.slotWidth, vlp.height));
					}
				}
			});
		}
	}

	public class MyNativeExpressADListener implements NativeExpressAD.NativeExpressADListener {

		@Override
		public void onADLoaded(List<NativeExpressADView> adViews) {
			int count = adViews == null ? 0 : adViews.size();
			LOG.i(TAG, "get AD loaded: views=" + count);

			// Old views are destroyed before the new list replaces them, and the rotation restarts
			// at the first view.
			destroyAdViews(GdtNativeExpressAd.this);
			GdtNativeExpressAd.this.adViews = adViews;
			showIndex = 0;

			if (showPending) {
				show();
			}
		}

		@Override
		public void onRenderFail(NativeExpressADView view) {
			LOG.e(TAG, "on render fail: view=" + view);
			// A render failure is reported to the owner as a close.
			callbackOnClosed();
		}

		@Override
		public void onRenderSuccess(NativeExpressADView view) {
			LOG.i(TAG, "on render success: view=" + view);
		}

		@Override
		public void onADExposure(NativeExpressADView view) {
			LOG.i(TAG, "on AD exposure: view=" + view);
		}

		@Override
		public void onADClicked(NativeExpressADView view) {
			LOG.i(TAG, "on AD clicked: view=" + view);
		}

		@Override
		public void onADClosed(NativeExpressADView view) {
			LOG.i(TAG, "on AD closed: view=" + view);
			// Only the container is emptied and hidden; adViews keeps its views, so a later show()
			// can display one again.
			removeChildViews(GdtNativeExpressAd.this);
			callbackOnClosed();
		}

		@Override
		public void onADLeftApplication(NativeExpressADView view) {
			LOG.i(TAG, "on AD left application: view=" + view);
		}

		@Override
		public void onADOpenOverlay(NativeExpressADView view) {
			LOG.i(TAG, "on AD open overlay: view=" + view);
		}

		@Override
		public void onADCloseOverlay(NativeExpressADView view) {
			LOG.i(TAG, "on AD close overlay: view=" + view);
		}
		
		@Override
		public void onNoAD(AdError error) {
			LOG.i(TAG, "on no AD: err=" + GSONUtils.toJsonSafe(error));
			callbackOnError(new Exception("load AD failed: " + GSONUtils.toJsonSafe(error)));
		}
	}

}
