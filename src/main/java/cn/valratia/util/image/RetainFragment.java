/*
 * Fragment kept across configuration changes: onCreate marks it retained, so the same instance is
 * reused.
 */
package cn.valratia.util.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class RetainFragment extends Fragment {

    /**
     * 创建一个不会被系统销毁的Fragment
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setRetainInstance(true);
    }
}
