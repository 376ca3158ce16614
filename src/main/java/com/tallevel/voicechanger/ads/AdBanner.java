package com.tallevel.voicechanger.ads;

import android.view.View;
import android.view.ViewGroup;

/**
 * Banner configuration handed to AdManager.setBannerConfig: the layout inflated as the AdView, the
 * container it goes into, an optional view shown only while ads are on, and an optional extra
 * view (with its click listener) shown in the slot when no banner loads.
 */
public class AdBanner {
    final int bannerLayoutId;
    final ViewGroup adContainer;
    final View adsOnlyView;
    int extraViewLayoutId;
    View.OnClickListener extraViewClickListener;

    public AdBanner(int bannerLayoutId, ViewGroup adContainer, View adsOnlyView) {
        this.bannerLayoutId = bannerLayoutId;
        this.adContainer = adContainer;
        this.adsOnlyView = adsOnlyView;
    }

    /**
     * Sets the extra view shown instead of a banner that failed to load
     */
    public void setButton(int layoutId, View.OnClickListener clickListener) {
        this.extraViewLayoutId = layoutId;
        this.extraViewClickListener = clickListener;
    }
}
