/*
 * Builds and runs the makeup panel. init gives each makeup kind its own content adapter and
 * selects the first kind. Picking a kind swaps that adapter into the lower list and moves the
 * slider to the kind's stored strength. Picking a makeup or moving the slider writes back into the
 * selected kind's entity and then reports to the Listener. Strength and selected index live on
 * MakeupTitleEntity, so they survive switching between kinds, and setInitValue can restore them
 * whether or not the kind is shown.
 */
package syvavan.senseme.com.effects.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.livertmpclient.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import syvavan.senseme.com.effects.adapter.MakeUpContentAdapter;
import syvavan.senseme.com.effects.adapter.MakeUpTitleAdapter;
import syvavan.senseme.com.effects.entity.MakeupItemEntity;
import syvavan.senseme.com.effects.entity.MakeupTitleEntity;

/**
 * The makeup panel: makeup kinds on top, the makeups of the selected kind below, a strength slider
 * (0..1) for the selected kind and a button that removes all makeup.
 */
public class MakeupView extends LinearLayout {

    public interface Listener {
        /**
         * Called after a makeup is picked. This view always passes false for isLockMode, the
         * kind's current strength as value, and the kind's own content adapter.
         */
        void onItemClickMakeUp(int itemPosition, MakeupTitleEntity titleEntity, MakeupItemEntity makeupItemEntity,
                               boolean isLockMode, float value, RecyclerView.Adapter<?> adapter);

        /**
         * Called only for slider moves made by the user, and only after the new strength is stored
         * on the entity.
         */
        void onProgressChangedMakeUp(MakeupTitleEntity makeupTitleEntity, SeekBar seekBar, float progress, boolean fromTouch);

        void onClickMakeUpClear();
    }

    private final RecyclerView contentRecycler;
    private final SeekBar strengthBar;
    private final MakeUpTitleAdapter titleAdapter = new MakeUpTitleAdapter();
    /**
     * Null until a kind is first selected; slider moves are ignored while it is null.
     */
    private MakeupTitleEntity currentTitle;
    private Listener listener;

    public MakeupView(Context context) {
        this(context, null);
    }

    public MakeupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_makeup, this, true);
        RecyclerView titleRecycler = findViewById(R.id.rv_makeup_title);
        contentRecycler = findViewById(R.id.rv_makeup_content);
        strengthBar = findViewById(R.id.sb_makeup_strength);
        titleRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        contentRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        titleRecycler.setAdapter(titleAdapter);
        titleAdapter.setOnItemClickListener((adapter, view, position) -> selectTitle(position));
        strengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set from code in selectTitle or setInitValue arrives with fromUser
                // false, so restoring a value never echoes back to the listener.
                if (fromUser && currentTitle != null) {
                    // Progress is in hundredths: 40 becomes strength 0.4.
                    currentTitle.makeUpStrength = progress / 100f;
                    if (listener != null) {
                        listener.onProgressChangedMakeUp(currentTitle, seekBar, currentTitle.makeUpStrength, true);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.iv_makeup_clear).setOnClickListener(v -> clear());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the makeup kinds and, for each kind (by uid), its makeups. */
    public void init(ArrayList<MakeupTitleEntity> titles, HashMap<String, List<MakeupItemEntity>> content) {
        for (final MakeupTitleEntity title : titles) {
            // A kind whose uid has no entry, or a null map, gets an empty list rather than null.
            List<MakeupItemEntity> items = content == null ? null : content.get(title.uid);
            title.makeupContentAdapter = new MakeUpContentAdapter();
            title.makeupContentAdapter.setNewInstance(items == null ? new ArrayList<>() : items);
            // title is captured once per loop pass, so each adapter's clicks are reported against
            // its own kind.
            title.makeupContentAdapter.setOnItemClickListener((adapter, view, position) -> selectMakeup(title, position));
        }
        // The kinds must be in titleAdapter before selectTitle runs, because selectTitle reads
        // them back from it.
        titleAdapter.setNewInstance(titles);
        // With no kinds nothing is selected, and currentTitle keeps its previous value.
        if (!titles.isEmpty()) {
            selectTitle(0);
        }
    }

    /** Marks the makeup named name of kind key as chosen, with strength value (restoring a saved makeup). */
    public void setInitValue(String key, String name, float value) {
        for (MakeupTitleEntity title : titleAdapter.getData()) {
            if (!title.uid.equals(key)) {
                continue;
            }
            // The strength is stored even when no item matches name, so the slider shows it once
            // this kind is selected.
            title.makeUpStrength = value;
            List<MakeupItemEntity> items = title.makeupContentAdapter.getData();
            for (int i = 0; i < items.size(); i++) {
                // The loop does not stop at a match; if two items share the name, the last one is
                // selected.
                if (items.get(i).name.equals(name)) {
                    title.subMenusSelectedIndex = i;
                    title.makeupContentAdapter.setSelectedPosition(i);
                }
            }
            // For a kind not on screen the slider is left alone, and selectTitle reads the stored
            // strength later.
            if (title == currentTitle) {
                strengthBar.setProgress(Math.round(value * 100));
            }
        }
    }

    private void selectTitle(int position) {
        titleAdapter.setSelectedPosition(position);
        currentTitle = titleAdapter.getData().get(position);
        // Each kind keeps its own adapter, so swapping it in shows that kind's items and selection
        // as they were left.
        contentRecycler.setAdapter(currentTitle.makeupContentAdapter);
        // For example, a stored strength of 0.35 puts the slider at 35.
        strengthBar.setProgress(Math.round(currentTitle.makeUpStrength * 100));
    }

    private void selectMakeup(MakeupTitleEntity title, int position) {
        // The index is kept on the entity as well as in the adapter.
        title.subMenusSelectedIndex = position;
        title.makeupContentAdapter.setSelectedPosition(position);
        MakeupItemEntity item = title.makeupContentAdapter.getData().get(position);
        if (listener != null) {
            listener.onItemClickMakeUp(position, title, item, false, title.makeUpStrength, title.makeupContentAdapter);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void clear() {
        for (MakeupTitleEntity title : titleAdapter.getData()) {
            // Only the items' selected flags are reset; each kind's stored index and strength stay
            // as they were.
            for (MakeupItemEntity item : title.makeupContentAdapter.getData()) {
                item.selected = false;
            }
            // The flags are changed directly on the data, so the whole list is redrawn.
            title.makeupContentAdapter.notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onClickMakeUpClear();
        }
    }
}
