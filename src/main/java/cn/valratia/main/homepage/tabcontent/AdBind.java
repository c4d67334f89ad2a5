/*
 * Binds an advertisement entry, an ADSplassEntity.ADBean, into the ad layout. The container
 * becomes a square half the shorter screen side, and the picture loads from PIC_PRETAG plus the
 * material path after DomainCheck.replaceDomain. Name and description are filled in, and a click
 * on the picture dispatches by ad type through openAdTarget. The ACache is created in bind before
 * the click listener is attached, so it already exists whenever a type-4 click runs.
 */
package cn.valratia.main.homepage.tabcontent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.valratia.main.MainActivity;
import cn.valratia.zhiboactivity.ZhiboWebActivity;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.zhiboentity.ADSplassEntity;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;

public class AdBind extends  AbsInfoDataBind {

    /**
     * Created from the image view's context on the first bind; openAdTarget stores type-4 targets
     * in it under "JUMP_ANCHOR_CACHE".
     */
    private ACache aCache;
    public AdBind(AbsInfo info){
        super(info);
    }

    /**
     * Ad type codes: 2 and 8 open the stock browser (or any browser when it is absent), 3 the
     * in-app web page, 4 an anchor's room, 6
     * a game-center broadcast. Other types do nothing, and any exception, including a non-numeric
     * type, is caught and printed.
     */
    private void openAdTarget(Context context, ADSplassEntity.ADBean infoBean) {
        try {
            int type = Integer.parseInt(infoBean.getType());
            switch (type){
                //2:打开系统浏览器
                case  2: //这里保持一致，直接传入浏览器地址
                case  8:
                    Uri uri = Uri.parse(infoBean.getTo_address());
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(uri);
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    // If no activity at all handles the VIEW intent, startActivity throws and the
                    // catch below prints it.
                    if (intent.resolveActivity(context.getPackageManager()) == null) {
                        intent.setComponent(null);
                    }
                    context.startActivity(intent);
                    break;
                case 3: //打开内部浏览器
                    Intent webIntent = new Intent(context, ZhiboWebActivity.class);
                    webIntent.putExtra("href", infoBean.getTo_address());
                    context.startActivity(webIntent);
                    break;
                case 4: //直接进入主播间
                    // The cache write happens for any context, but only a MainActivity context is
                    // then asked to open the room.
                    aCache.put("JUMP_ANCHOR_CACHE", infoBean.getTo_address());
                    if(context instanceof  MainActivity){
                        MainActivity mainActivity = (MainActivity)context;
                        mainActivity.checkFromAdToLookroom(1);
                    }
                    break;
                case  6:
                    String url = infoBean.getTo_address();
                    if (!TextUtils.isEmpty(url)) {
                        Intent jumpIntent = new Intent();
                        jumpIntent.setAction("game.center.jump");
                        // The address is sent with a "jumpto=" prefix, so "x" is sent as
                        // "jumpto=x"; an empty address sends nothing.
                        jumpIntent.putExtra("jump", "jumpto=" + url);
                        context.sendBroadcast(jumpIntent);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bind(BaseViewHolder holder) {

        final ADSplassEntity.ADBean infoBean = (ADSplassEntity.ADBean)info;
        SimpleDraweeView bigImgView =  (SimpleDraweeView) holder.getView(R.id.iv_adpic);

        RelativeLayout rlMain = (RelativeLayout) holder.getView(R.id.rl_main);
        if (aCache == null){
            aCache = ACache.get(bigImgView.getContext());
        }

        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) rlMain.getLayoutParams();
        // For a shorter screen side of 1080 pixels the ad square is 540 by 540.
        lParams.width = getMinScreenSide(holder, R.id.iv_adpic)/2;
        lParams.height = lParams.width;
        rlMain.setLayoutParams(lParams);

        String useUrl = ADSplassEntity.PIC_PRETAG + infoBean.getMaterical();
        Uri uri = Uri.parse(DomainCheck.replaceDomain(useUrl));
        bigImgView.setImageURI(uri);

        holder.setText(R.id.tv_adname, infoBean.getAd_name().trim());
        holder.setText(R.id.tv_addes, infoBean.getDesciption().trim());

        // The listener is replaced on every bind, so a recycled view always opens the ad it
        // currently shows.
        bigImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                openAdTarget(view.getContext(), infoBean);
            }
        });
    }
}
