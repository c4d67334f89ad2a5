/*
 * Builds the empty-state view for a list from a one-letter source code, returning null for a null
 * or empty code. Only code "B" goes through createGuanzhuView, which shows one view to signed-in
 * users and, to guests, a view whose login button opens LoginActivity. Every other code inflates a
 * plain layout with no listeners.
 */
package cn.valratia.main.homepage.tabcontent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.valratia.zhiboactivity.LoginActivity;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

public class EmptyViewWrap {

    public static View createEmptyView(Context context,String source) {

        if(TextUtils.isEmpty(source))
        {
            return null;
        }
        // Matching ignores case. A maps to 3, B to 0, C to 2, D to 1 and anything else to -1. Only
        // 0 and 1 have their own views, so A, C and unknown codes all get empty_main_view, while
        // "d" gives empty_game_official_view.
        String flag = source.toUpperCase();
        int sourceFlag =-1;
        switch (flag){
            case "A":
                sourceFlag = 3;
                break;
            case "B":
                sourceFlag = 0;
                break;
            case "C":
                sourceFlag = 2;
                break;
            case "D":
                sourceFlag = 1;
                break;
            default:
                sourceFlag = -1;
                break;
        }
        if(sourceFlag == 0){
            return createGuanzhuView(context);
        }
        else{
            if(sourceFlag==1)
            return LayoutInflater.from(context).inflate(R.layout.empty_game_official_view,null);
            else {
                return LayoutInflater.from(context).inflate(R.layout.empty_main_view,null);
            }
        }
        
    }
    private  static View createGuanzhuView(Context context){
        View guiView;
        if(!SignInOut.getInstance().isGuestUser()){
            guiView = LayoutInflater.from(context).inflate(R.layout.empty_guanzhu_view, null);
        }else{
            guiView = LayoutInflater.from(context).inflate(R.layout.guanzhu_guest_view, null);
            guiView.findViewById(R.id.btn_guest_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Context is cast to Activity here, so the guest view must be created with
                    // an Activity context. The login screen starts for result with request code
                    // 102 and slide animations.
                    ZhiboUIUtils.startActivityForResultWithAnim((Activity)context, 102, new Intent(context, LoginActivity.class), R.anim.slide_from_right, R.anim.slide_to_left);
                }
            });
        }
        return guiView;
    }
}
