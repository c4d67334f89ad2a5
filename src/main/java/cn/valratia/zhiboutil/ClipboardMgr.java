/*
 * Installs a long-click listener that copies a TextView's text to the clipboard and confirms with
 * a RedPacketUtil toast. When the separator is not empty, only the second split part is copied.
 * The separator is a regular expression, because it goes to String.split.
 */
package cn.valratia.zhiboutil;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talnevia.live.R;

public class ClipboardMgr {
	public static void setLongClickCopy(final Context context, View tv, final String separator) {
		tv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				String text = "" + ((TextView) view).getText();
				String[] split = text.split(separator);
				// With separator ":", "ID:123" copies "123", while "ID" splits to one part and
				// copies nothing. With an empty separator, one-character text also splits to one
				// part and is not copied.
				if (split.length < 2) {
					// 有分隔符却没有分隔出第二段时，无内容可复制
					if (!text.isEmpty() || !separator.isEmpty()) {
						return false;
					}
				}
				String copy = text;
				if (!separator.isEmpty()) {
					copy = split[1];
				}
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(copy);
				RedPacketUtil.showToast(context.getString(R.string.copy_suc), context);
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
	}
}
