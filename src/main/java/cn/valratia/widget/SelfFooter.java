/*
 * Refresh footer from the SmartRefreshLayout library whose six state labels (pulling, release,
 * loading, refreshing, finished, nothing more) are replaced with this app's string resources when
 * it is constructed.
 */
package cn.valratia.widget;

import android.content.Context;

import com.talnevia.live.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;

public class SelfFooter extends ClassicsFooter {
    public SelfFooter(Context context) {
        super(context);
        REFRESH_FOOTER_PULLING = getContext().getString(R.string.pull_to_refresh_footer_pull_label);
        REFRESH_FOOTER_RELEASE = getContext().getString(R.string.release_and_load);
        REFRESH_FOOTER_LOADING = getContext().getString(R.string.smart_loading);
        REFRESH_FOOTER_REFRESHING = getContext().getString(R.string.smart_refresh);
        REFRESH_FOOTER_FINISH=getContext().getString(R.string.smart_done);
        REFRESH_FOOTER_NOTHING = getContext().getString(R.string.smart_all_done);
    }
}
