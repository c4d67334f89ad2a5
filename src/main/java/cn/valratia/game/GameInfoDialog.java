/*
 * Confirm-or-cancel dialog: onCreate inflates the layout and routes both buttons to onClick, which
 * records the pressed button in confirmed and then dismisses. Touching outside also closes it and
 * leaves confirmed at its previous value.
 */
package cn.valratia.game;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnevia.live.R;

/**
 * game infomation dialog
 */
public class GameInfoDialog extends Dialog implements View.OnClickListener{
    private boolean confirmed;
    private TextView contentText;
    @Override
    public void onClick(View v){
        // Any other view id leaves confirmed unchanged; dismiss still runs for every click.
        switch(v.getId()){
            case R.id.tv_ok:
                confirmed = true;
                break;
            case R.id.tv_cancle:
                confirmed = false;
                break;
            default:
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_game_info);

        this.setCanceledOnTouchOutside(true);

        findViewById(R.id.tv_cancle).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);

        // Set in onCreate, which runs on the first show, so it stays null until then.
        contentText = (TextView)findViewById(R.id.tv_content);
    }

    /**
     * Dialog needs a real Context to build its window.
     */
    protected GameInfoDialog(Context context) {
        super(context);
    }
}
