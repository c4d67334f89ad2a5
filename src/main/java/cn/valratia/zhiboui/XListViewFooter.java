/*
 * A footer for a list that shows either a hint text or a progress indicator, chosen by one of
 * three state constants. initView inflates the footer layout and keeps its inner content, progress
 * and hint views. Callers switch states with setState, collapse or restore the content's height
 * with hideContent and showContent, and read or change the content's bottom margin through the
 * margin accessors.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevia.live.R;

public class XListViewFooter extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
    
    private Context context;

    private View contentView;
    private View progressBar;
    private TextView hintView;
    
    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }
    
    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context) {
        this.context=context;
        LinearLayout moreView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(moreView); 
        moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = moreView.findViewById(R.id.xlistview_footer_content);
        progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView)moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }
    
    /**
     * 隐藏内容
     */
    public void hideContent() {
        // Setting the height to 0 collapses the content while the footer stays attached to the
        // list, and showContent brings it back.
        LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }
    
    /**
     * 显示内容
     */
    public void showContent() {
        LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }
    
    /**
     * Hides the hint and progress views first, so only the view for the new state is visible; any
     * value other than READY or LOADING shows the normal hint.
     */
    public void setState(int state) {
    	hintView.setVisibility(INVISIBLE);
         progressBar.setVisibility(INVISIBLE);
    	hintView.setVisibility(INVISIBLE);
    	if (state == STATE_READY) {
    		hintView.setVisibility(VISIBLE);
    		hintView.setText(R.string.xlistview_footer_hint_ready);
    	} else if (state == STATE_LOADING) {
            progressBar.setVisibility(VISIBLE);
    	} else {
    		hintView.setVisibility(VISIBLE);
    		hintView.setText(R.string.xlistview_footer_hint_normal);
    	}
    }
    
    public void setBottomMargin(int height) {
        // Negative values are ignored and the previous margin is kept, so the margin never goes
        // below zero through this method.
        if (height < 0) return ;  
        LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }
    
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams)contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    
}
