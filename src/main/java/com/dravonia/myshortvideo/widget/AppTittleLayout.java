/*
 * Custom title bar that inflates its own child layout, fills a title, a right-hand label and an
 * image from XML attributes, and forwards taps on them to one listener. The constructor inflates
 * first, then reads the styleable attributes, applies them and wires clicks, because applying and
 * wiring need the views found during inflation. Accessors expose the three child views so code can
 * change them. onClick maps the tapped view's id to one of the three listener callbacks.
 */
package com.dravonia.myshortvideo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravonia.myshortvideo.R;

public class AppTittleLayout extends ConstraintLayout implements View.OnClickListener {

    private ImageView rightImageView;
    private TextView titleTextView;
    private TextView rightTitleTextView;

    public interface OnAppTittleClickListener {
        void onLeftImageClick();

        void onTitleClick();

        void onRightTitleClick();
    }


    private String title,rightTitle;
    private boolean hideTitle,hideRight;
    private int titleColor,rightTitleColor;
    private OnAppTittleClickListener clickListener;


    public AppTittleLayout(Context context) {
        this(context,null);
    }

    public AppTittleLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AppTittleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        readAttributes(attrs);
        applyAttributes();
        bindClickListeners();
    }

    private void initViews(){
        // Inflating with this as root attaches the layout's views directly under this
        // ConstraintLayout, so the lookups below find them.
        inflate(getContext(), R.layout.view_app_tittle_layout, this);
        rightImageView = findViewById(R.id.iv_left);
        titleTextView = findViewById(R.id.tv_title);
        rightTitleTextView = findViewById(R.id.tv_right);
    }

    private void readAttributes(AttributeSet attrs){
        // The TypedArray must be recycled after reading, so values are copied into fields first so
        // they outlive it.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AppTittleLayout);
        title = array.getString(R.styleable.AppTittleLayout_title);
        rightTitle = array.getString(R.styleable.AppTittleLayout_right_title);
        hideTitle = array.getBoolean(R.styleable.AppTittleLayout_hide_title,false);
        hideRight = array.getBoolean(R.styleable.AppTittleLayout_hide_right,false);
        // Both colors fall back to opaque black when the attribute is absent.
        titleColor = array.getColor(R.styleable.AppTittleLayout_title_color,0xff000000);
        rightTitleColor = array.getColor(R.styleable.AppTittleLayout_right_title_color,0xff000000);
        array.recycle();
    }

    private void bindClickListeners(){
        rightImageView.setOnClickListener(this);
        titleTextView.setOnClickListener(this);
        rightTitleTextView.setOnClickListener(this);
    }

    private void applyAttributes(){
        titleTextView.setTextColor(titleColor);
        rightTitleTextView.setTextColor(rightTitleColor);
        // An empty or missing attribute leaves whatever text the inflated layout already holds.
        if (!TextUtils.isEmpty(title)){
            titleTextView.setText(title);
        }
        if (!TextUtils.isEmpty(rightTitle)){
            rightTitleTextView.setText(rightTitle);
        }
        if (hideTitle){
            // GONE frees the view's space in the layout instead of leaving a blank.
            titleTextView.setVisibility(GONE);
        }
        if (hideRight){
            rightTitleTextView.setVisibility(GONE);
        }
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public TextView getRightTitleTextView() {
        return rightTitleTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set are ignored; all three views share this handler, so the
        // view id decides which callback runs.
        if (clickListener == null){
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_left){
            clickListener.onLeftImageClick();
        }else if (id == R.id.tv_title){
            clickListener.onTitleClick();
        }else if (id == R.id.tv_right){
            clickListener.onRightTitleClick();
        }
    }

    public void setOnAppTittleClickListener(OnAppTittleClickListener clickListener){
        this.clickListener = clickListener;
    }
}
