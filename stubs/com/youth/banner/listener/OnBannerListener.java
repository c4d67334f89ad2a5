// Stand-in for the youth banner library, 1.4 API (com.youth.banner; the served 2.x has another API).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
