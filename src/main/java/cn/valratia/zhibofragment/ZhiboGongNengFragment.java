/*
 * Shows the feature-introduction layout and nothing else: no state, no arguments, no listeners.
 */
package cn.valratia.zhibofragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talnevia.live.R;

/**
 * 功能介绍
 */
public class ZhiboGongNengFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_zhibo_gongneng, container, false);
    }
}
