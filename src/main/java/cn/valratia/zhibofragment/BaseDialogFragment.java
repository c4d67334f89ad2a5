/*
 * Base dialog fragment that shows a subclass-supplied layout in an untitled dialog with a
 * transparent background, whose window gravity, width and height come from arguments or from
 * defaults (bottom, full width, wrapped height). The lifecycle does the setup in order: onAttach
 * keeps the context, onCreate reads the arguments, and onCreateDialog builds the window. After
 * that, onCreateView inflates the layout, onViewCreated hands its root to initView, and onStart
 * applies the window attributes. showDialog adds the fragment under its simple class name as tag,
 * or shows a fragment already added under that tag.
 */
package cn.valratia.zhibofragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talnevia.live.R;

public abstract class BaseDialogFragment extends DialogFragment {

    protected final String TAG = getClass().getSimpleName();

    public abstract int getLayoutResId();

    protected abstract void initView(View root);

    protected void initArgs(Bundle bundle) {

    }
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
    };

    private  OnDismissListener onDismissListener;

    private Dialog dialog;

    /**
     * Window size and gravity applied in onStart; getExtract overwrites these defaults when the
     * arguments carry the matching keys.
     */
    protected int DFHeight=ViewGroup.LayoutParams.WRAP_CONTENT;
    protected int DFWith=ViewGroup.LayoutParams.MATCH_PARENT;
    protected int gravity=Gravity.BOTTOM;
    protected Context mContext;

    /**
     * When true, setWindowAttr sets dimAmount to 0, so the content behind the dialog is not
     * dimmed.
     */
    public boolean isBackTrans=true;

    /**
     * Reads webHeight, webWith and gravity, each falling back to the current field value when its
     * key is absent, then passes the same bundle to initArgs so subclasses can read their own
     * keys. Example: arguments holding only gravity=Gravity.TOP keep WRAP_CONTENT height and
     * MATCH_PARENT width.
     */
    public void getExtract(){
        if(getArguments()!=null){
           DFHeight=getArguments().getInt("webHeight", DFHeight);
           DFWith= getArguments().getInt("webWith", DFWith);
           gravity=getArguments().getInt("gravity", gravity);
            initArgs(getArguments());
        }
    }

    public boolean isShowing(){
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtract();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // setStyle must run before super.onCreateDialog, which builds the dialog with the theme it
        // sets; the title feature is also removed here, before any content view is set.
        setStyle(STYLE_NORMAL, R.style.Dialog_Tip);
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window dialogWindows = dialog.getWindow();
        if (dialogWindows != null && dialogWindows instanceof Window)
        {
            dialogWindows.setBackgroundDrawableResource(android.R.color.transparent );

        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //设置点击空白可以消失对话框
        getDialog().setCanceledOnTouchOutside(true);

        // Inflated without a parent, so the root's own layout params are dropped and the size
        // comes from setWindowAttr instead.
        return inflater.inflate(getLayoutResId(), null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart because the dialog's window exists by then; getExtract has already
        // filled the three values in onCreate.
        setWindowAttr(gravity,DFWith, DFHeight);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Always uses full width and wrapped height, and does not store gra in the gravity field, so
     * the next onStart reapplies the stored gravity and size.
     */
    public void setGravity(int gra){setWindowAttr(gra,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);};
    public void setWindowAttr(int grav,int w,int h) {

        Dialog dialog = getDialog();
        // Before onCreateDialog has run there is no dialog, so calls made that early do nothing.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setGravity(grav);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = w;
       lp.height = h;
        if(isBackTrans){
            lp.dimAmount=0.0f; //去除遮罩层
        }
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.mypopwindow_anim_style);
    }

    /**
     * 在对应activity显示
     */
    public void showDialog(FragmentManager manager) {
        // Does nothing for a null manager or for a dialog already on screen.
        if (manager == null
                || isShowing()){
            return;
        }
        String name = getClass().getSimpleName();
        // An existing fragment with the same class-name tag is shown rather than adding this
        // instance again; commitAllowingStateLoss lets the commit go through even after the host
        // has saved its state.
        Fragment fragment = manager.findFragmentByTag(name);
        if (fragment != null) {
            manager.beginTransaction()
                    .show(fragment)
                    .commitAllowingStateLoss();
        } else {
            manager.beginTransaction()
                    .add(this, name)
                    .commitAllowingStateLoss();
        }
    }
}
