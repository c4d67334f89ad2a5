package cn.valratia.util;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.valratia.me.setting.PrivateDetailActivity;

/**
 * The "查看详情" link of a privacy setting row: opens the usage rules of that permission type.
 */
public class PrivateMoreClickSpan extends ClickableSpan {
    private final int privateType;

    public PrivateMoreClickSpan(int privateType) {
        this.privateType = privateType;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(widget.getContext(), PrivateDetailActivity.class);
        // The detail page reads the permission type under the key "type".
        intent.putExtra("type", privateType);
        widget.getContext().startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Keeps the link colour the base span sets but drops its underline.
        ds.setUnderlineText(false);
    }
}
