/*
 * Shows a horizontal grid of stickers of one type, taken from StikerManagerServer. Tapping an
 * entry that is already available locally moves the selection and posts that bean on EventBus.
 * Tapping one that is not available marks it loading and asks the manager to download it. Between
 * show and dismiss the dialog is registered on EventBus and receives EventStikerPecent events on
 * the main thread. These update the matching bean and refresh its cell, partially while the
 * download runs and fully when it finishes.
 */
package cn.valratia.zhiboactivity.PlayRoom.stiker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.eventbus.EventStikerPecent;
import cn.valratia.zhiboactivity.PlayRoom.StikerManagerServer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.base.BaseShowDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MengyanDialog extends BaseShowDialog implements OnItemClickListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    private final StikerManagerServer manager;
    private RecyclerView recyclerView;
    private MengyanAdapter adapter;
    private int selectedPosition;
    private final StikerInfo stikerInfo;
    private final int type;

    public MengyanDialog(@NonNull Context context, StikerManagerServer manager, int type) {
        super(context);
        this.manager = manager;
        // The sticker list is fetched once here, so later changes in the manager's data are not
        // seen unless the same objects are shared.
        stikerInfo = manager.getStiker(type);
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mengyan;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView)findViewById(R.id.rv_mengyan);
        int itemLayout = R.layout.item_stiker_mengyan;
        // With horizontal orientation, span is the number of rows: type 0 uses two rows on a dark
        // background, type 2 uses one row with the background item layout, and other types use two
        // rows with the default layout.
        int span = 2;
        if (type == 0) {
            recyclerView.setBackgroundColor(Color.parseColor("#d0000000"));
        } else if(type == 2) {
            itemLayout = R.layout.item_stiker_bg;
            span = 1;
        }
        adapter = new MengyanAdapter(itemLayout, stikerInfo.getInfo());
        adapter.setSelectedPosition(type);
        recyclerView.setAdapter(adapter);
        recyclerView.setAnimation(null);
        GridLayoutManager gm = new GridLayoutManager(getContext(), span, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(gm);
        adapter.setOnItemClickListener(this);

        setOnShowListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownLoadProgress(EventStikerPecent pecent) {
        if(stikerInfo == null)
            return;
        for(int i = 0; i < stikerInfo.getInfo().size(); i++) {
            // Matches the event to a bean by id, comparing with compareTo equal to 0.
            if(stikerInfo.getInfo().get(i).getE_id().compareTo(pecent.getId()) == 0) {
                // On completion saveSuc marks the bean saved and clears loading, and a full rebind
                // hides the progress bar and the download icon; otherwise payload 1 refreshes only
                // the bar.
                if(pecent.finished) {
                    stikerInfo.getInfo().get(i).saveSuc(true);
                    adapter.notifyItemChanged(i);
                } else {
                    stikerInfo.getInfo().get(i).setProgress((float)pecent.getProgress());
                    adapter.notifyItemChanged(i,1);
                }
                // Stops at the first matching id, so only one cell is updated per event.
                break;
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        StikerInfo.StikerBean item = this.adapter.getItem(position);
        if (item.isSave() || item.isSaved(getContext())) {
            // selectedPosition starts at 0, so the first selection clears entry 0; payload 2
            // rebinds only the selection marks of the old and new cells.
            this.adapter.getItem(selectedPosition).setSelected(false);
            this.adapter.notifyItemChanged(selectedPosition,2);
            selectedPosition = position;
            this.adapter.getItem(selectedPosition).setSelected(true);
            this.adapter.notifyItemChanged(selectedPosition,2);

            // The selected bean itself is the event, so subscribers receive the full sticker data.
            EventBus.getDefault().post(item);
        } else if(!item.getLoading()){
            item.setLoading(true);
            manager.downloadIfNeeded(item);
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Registration on show is paired with unregistration in onDismiss, so progress events only
        // reach a visible dialog.
        EventBus.getDefault().register(this);
    }
}
