package cn.valratia.zhibofragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talnevia.live.R;

/**
 * 视频播放页左侧的透明页, 滑到这一页时关闭播放页
 */
public class TransparentFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transparent, container, false);
    }
}
