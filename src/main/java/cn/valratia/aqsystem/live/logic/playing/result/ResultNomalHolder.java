/*
 * Binds one winner row: the name, the shared award text and an avatar that Fresco loads from a URL
 * built from the winner's uid and hid.
 */
package cn.valratia.aqsystem.live.logic.playing.result;

import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.valratia.aqsystem.protecal.pack.AQSenceUserEndRS;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.BitmapUtil;

public class ResultNomalHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView headView;
    public TextView nameText;
    public TextView awardText;


    public ResultNomalHolder(View itemView) {
        super(itemView);
        headView = (SimpleDraweeView) itemView.findViewById(R.id.riv_user_head);
        nameText = (TextView) itemView.findViewById(R.id.tv_user_name);

        awardText = (TextView) itemView.findViewById(R.id.tv_award);
    }

    /**
     * A new controller is built on every bind, so a reused holder switches to the current winner's
     * image; animated avatars play automatically.
     */
    public void bind(AQSenceUserEndRS.Winner winner, String awardString) {
        nameText.setText(winner.getName());
        awardText.setText(awardString);
        final Uri headUri = Uri.parse(BitmapUtil.getUserHeadUrl(winner.getUid(), winner.getHid()));
        AbstractDraweeController headController = Fresco.newDraweeControllerBuilder().setUri(headUri)
                .setAutoPlayAnimations(true)
                .build();
        headView.setController(headController);

    }
}
