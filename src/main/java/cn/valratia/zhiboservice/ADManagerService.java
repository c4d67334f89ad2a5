package cn.valratia.zhiboservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import cn.valratia.zhiboui.ADManagerDialog;

import com.talnevia.live.R;

public class ADManagerService extends IntentService {

    private ADManagerDialog adManagerDialog;

    public ADManagerService() {
        super("ADManagerService");
    }

    /**
     * Runs on the main thread, as the worker's looper quits when the service stops; the window type
     * is set before showFullscreen so the dialog is added as a system alert rather than tied to an
     * activity.
     */
    private void showAdDialog(){
        adManagerDialog = new ADManagerDialog(this, R.style.MyphotoDialog);
        adManagerDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        adManagerDialog.showFullscreen();
    }

    /**
     * The action string here must match the one checked in onHandleIntent, or the dialog is never
     * shown.
     */
    public static void showAD(Context context){
        Intent intent = new Intent(context,ADManagerService.class);
        intent.setAction("SPLASH_AD_ACTION");
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent is null-checked, but getAction() is not, so an intent started without an
        // action would throw here.
        if(null != intent && intent.getAction().equals("SPLASH_AD_ACTION")){
            new Handler(Looper.getMainLooper()).post(this::showAdDialog);
        }
    }
}
