/*
 * A dialog whose content view is inflated in the constructor rather than onCreate, so callers can
 * find and fill its child views before show(); onCreate then attaches that same view.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talnevia.live.R;

public class SystemUBB_Dialog  extends Dialog{

	Context context;
	View contentView;

	public SystemUBB_Dialog(Context context, int style) {
		super(context, style);
		this.context = context;
		inflateContent(context);
	}
	
	private void inflateContent(Context context)
	{
		contentView=View.inflate(context, R.layout.zhibo_xitong_dia,null);
	}
	
	public View getContentView()
	{
		return contentView;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
	}
}
