package cn.valratia.zhibofragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnevia.live.R;

/**
 * 工具箱: 显示当前网络状态
 */
public class ToolBoxFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tool_box, container, false);
        TextView netState = (TextView) rootView.findViewById(R.id.tv_net_state);
        ConnectivityManager cm = (ConnectivityManager) inflater.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            netState.setText(info.getTypeName());
        } else {
            netState.setText(R.string.no_net);
        }
        return rootView;
    }
}
