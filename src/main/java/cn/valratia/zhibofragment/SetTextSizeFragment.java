/*
 * Lets the user pick a chat text size and previews it on three sample texts. The saved "ChatSize"
 * value sets the selector's starting point and the sample sizes. Each selection recomputes the
 * size as a base of dp2px(4.5) plus 2 per step, applies it and saves it.
 */
package cn.valratia.zhibofragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.valratia.widget.TextSizeSelector;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ConvertUtils;
import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils;

public class SetTextSizeFragment extends Fragment {
    private TextView sampleText1;
    private TextView sampleText2;
    private TextView sampleText3;

    public SetTextSizeFragment() {
    }

    public static SetTextSizeFragment newInstance() {
        return new SetTextSizeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_text_size, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title view belongs to the host activity's layout.
        TextView titleView = getActivity().findViewById(R.id.tv_zhibo_set_title);
        titleView.setText("字体大小");
        final TextSizeSelector bar = view.findViewById(R.id.textSizeBar);
        sampleText1 = view.findViewById(R.id.content1);
        sampleText2 = view.findViewById(R.id.content2);
        sampleText3 = view.findViewById(R.id.content3);

        // 设置高亮
        SpannableString span1 = new SpannableString(sampleText1.getText());
        ForegroundColorSpan highlightSpan1 = new ForegroundColorSpan(0xFFFFFF00);  // 黄色高亮
        // Colours the first 4 characters; the sample text needs at least 4, or setSpan throws
        // IndexOutOfBoundsException.
        span1.setSpan(highlightSpan1, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sampleText1.setText(span1);

        SpannableString span2 = new SpannableString(sampleText2.getText());
        ForegroundColorSpan highlightSpan2 = new ForegroundColorSpan(0xFFFFFF00);  // 黄色高亮
        // Same for the second sample, with 3 characters.
        span2.setSpan(highlightSpan2, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sampleText2.setText(span2);

        // 读取Preferences
        int defaultFontSize = ConvertUtils.dp2px(requireContext(), 4.5f);
        int savedFontSize = SharedPreferencedUtils.getInt(getContext(), "ChatSize", defaultFontSize);
        // The steps are recovered from the saved size; base B saved as B + 6 gives a difference of
        // 6 and point 6 / 2 = 3. Integer division drops an odd remainder.
        int chatSizeDesp = savedFontSize - defaultFontSize;
        if (chatSizeDesp != 0) {
            bar.setDefaultPosition((chatSizeDesp) / 2);
            sampleText1.setTextSize(savedFontSize);
            sampleText2.setTextSize(savedFontSize);
            sampleText3.setTextSize(savedFontSize);
        } else {
            sampleText1.setTextSize(defaultFontSize);
            sampleText2.setTextSize(defaultFontSize);
            sampleText3.setTextSize(defaultFontSize);
        }
        bar.setOnPointResultListener(new TextSizeSelector.OnPointResultListener() {
            @Override
            public void onPointSelected(int pointPosition) {
                int offset = ConvertUtils.dp2px(requireContext(), 4.5f);
                if (pointPosition != 0) {
                    // Each step adds 2, so point 3 gives base + 6, which the restore step maps
                    // back to point 3.
                    offset += pointPosition * 2;
                }
                sampleText1.setTextSize(offset);
                sampleText2.setTextSize(offset);
                sampleText3.setTextSize(offset);
                // 保存字体大小
                SharedPreferencedUtils.putInt(getContext(), "ChatSize", offset);
            }
        });
    }
}
