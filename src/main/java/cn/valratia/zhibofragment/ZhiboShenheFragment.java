/*
 * Fills the withdrawal-record detail layout with the order id, insert time and status strings
 * passed in the fragment's arguments.
 */
package cn.valratia.zhibofragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnevia.live.R;

/**
 * 提现记录详情(审核状态)
 */
public class ZhiboShenheFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zhibo_shenhe, container, false);
        Bundle args = getArguments();
        // Without arguments the three text views keep the layout's own text. A missing key makes
        // getString return null, which TextView shows as empty.
        if (args != null) {
            ((TextView) rootView.findViewById(R.id.tv_order_id)).setText(args.getString("order_id"));
            ((TextView) rootView.findViewById(R.id.tv_insert_time)).setText(args.getString("insert_time"));
            ((TextView) rootView.findViewById(R.id.tv_status)).setText(args.getString("status"));
        }
        return rootView;
    }
}
