/*
 * Builds the filter panel from groups, each owning its own FilterAdapter and strength. The shared
 * content list and slider show the selected group's filters and strength. Picking a filter clears
 * the choice in every group, so only one filter is marked across the panel, and reports the pick
 * with its group's strength. The slider edits the current group's strength, and the clear button
 * deselects everything.
 */
package syvavan.senseme.com.effects.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.livertmpclient.R;

import java.util.ArrayList;
import java.util.HashMap;

import syvavan.senseme.com.effects.adapter.FilterAdapter;
import syvavan.senseme.com.effects.adapter.FilterTitleAdapter;
import syvavan.senseme.com.effects.entity.FilterItemEntity;
import syvavan.senseme.com.effects.entity.FilterTitleEntity;

/**
 * The filter panel: filter groups on top, the filters of the selected group below, a strength
 * slider (0..1) and a button that removes the filter.
 */
public class FilterView extends LinearLayout {

    /**
     * Callbacks that report choices; with no listener set, the panel still updates its own marks.
     */
    public interface Listener {
        void onFilterItemClicked(int itemPosition, FilterTitleEntity titleEntity, FilterItemEntity item,
                                 boolean isLockMode, float value, RecyclerView.Adapter<?> adapter);

        void onFilterProgressChanged(FilterTitleEntity filterTitleEntity, SeekBar seekBar, float progress, boolean fromTouch);

        void onFilterClear();
    }

    /** The strength a group starts with until the user or a saved value sets one. */
    private static final float DEFAULT_STRENGTH = 0.65f;

    private final RecyclerView titleRecycler;
    private final RecyclerView contentRecycler;
    private final SeekBar strengthBar;
    private final FilterTitleAdapter titleAdapter = new FilterTitleAdapter();
    /**
     * The group whose filters and strength are on screen; it stays null until init selects a first
     * group.
     */
    private FilterTitleEntity currentTitle;
    private Listener listener;

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_filter, this, true);
        titleRecycler = findViewById(R.id.rv_filter_title);
        contentRecycler = findViewById(R.id.rv_filter_content);
        strengthBar = findViewById(R.id.sb_filter_strength);
        titleRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        contentRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        titleRecycler.setAdapter(titleAdapter);
        // A tap on a group only switches the shown list and slider; no listener call is made.
        titleAdapter.setOnItemClickListener((adapter, view, position) -> selectTitle(position));
        strengthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser skips the setProgress calls made by selectTitle and setInitValue, so
                // restoring a value is not reported as a change.
                if (fromUser && currentTitle != null) {
                    // Progress is taken as hundredths, so 65 becomes 0.65; it is stored on the
                    // group so it comes back when the group is shown again.
                    currentTitle.filterStrength = progress / 100f;
                    if (listener != null) {
                        listener.onFilterProgressChanged(currentTitle, seekBar, currentTitle.filterStrength, true);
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
        findViewById(R.id.iv_filter_clear).setOnClickListener(v -> clear());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the groups and, for each group (by uid), its filters. */
    public void init(ArrayList<FilterTitleEntity> titles, HashMap<String, ArrayList<FilterItemEntity>> content) {
        // Each init resets every group's strength to 0.65 and replaces its adapter, which drops
        // earlier marks.
        for (final FilterTitleEntity title : titles) {
            // A group with no entry in content, or a null map, gets an empty list.
            ArrayList<FilterItemEntity> items = content == null ? null : content.get(title.uid);
            title.filterStrength = DEFAULT_STRENGTH;
            title.filterAdapter = new FilterAdapter();
            title.filterAdapter.setNewInstance(items == null ? new ArrayList<>() : items);
            // title is captured per group, so a tap reports the group that owns the tapped list.
            title.filterAdapter.setOnItemClickListener((adapter, view, position) -> selectFilter(title, position));
        }
        titleAdapter.setNewInstance(titles);
        if (!titles.isEmpty()) {
            selectTitle(0);
        }
    }

    /** Marks the filter named name of group key as chosen, with strength value (restoring a saved filter). */
    public void setInitValue(String key, String name, float value) {
        for (FilterTitleEntity title : titleAdapter.getData()) {
            if (!title.uid.equals(key)) {
                continue;
            }
            title.filterStrength = value;
            for (int i = 0; i < title.filterAdapter.getData().size(); i++) {
                FilterItemEntity item = title.filterAdapter.getData().get(i);
                // Every item is re-marked by name, so a second call moves the mark. With no match,
                // nothing is marked and sub_menu_selected_position keeps its old value.
                item.selected = item.name.equals(name);
                if (item.selected) {
                    title.sub_menu_selected_position = i;
                }
            }
            title.filterAdapter.notifyDataSetChanged();
            // Only the visible group moves the slider; another group's value shows when
            // selectTitle reads filterStrength.
            if (title == currentTitle) {
                strengthBar.setProgress(Math.round(value * 100));
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void selectTitle(int position) {
        for (FilterTitleEntity title : titleAdapter.getData()) {
            title.selected = false;
        }
        currentTitle = titleAdapter.getData().get(position);
        currentTitle.selected = true;
        titleAdapter.notifyDataSetChanged();
        // The content list swaps to the group's own adapter, so each group keeps its items and
        // marks.
        contentRecycler.setAdapter(currentTitle.filterAdapter);
        strengthBar.setProgress(Math.round(currentTitle.filterStrength * 100));
    }

    @SuppressLint("NotifyDataSetChanged")
    private void selectFilter(FilterTitleEntity title, int position) {
        // Clears the marks in every group so that only one filter stays marked panel-wide. The
        // tapped group's adapter is refreshed once, below, instead of twice.
        for (FilterTitleEntity other : titleAdapter.getData()) {
            for (FilterItemEntity item : other.filterAdapter.getData()) {
                item.selected = false;
            }
            other.sub_menu_selected_position = -1;
            if (other != title) {
                other.filterAdapter.notifyDataSetChanged();
            }
        }
        FilterItemEntity item = title.filterAdapter.getData().get(position);
        item.selected = true;
        title.sub_menu_selected_position = position;
        title.filterAdapter.notifyDataSetChanged();
        if (listener != null) {
            // isLockMode is always false here. value is the group's current strength: 0.65 unless
            // the slider or setInitValue changed it.
            listener.onFilterItemClicked(position, title, item, false, title.filterStrength, title.filterAdapter);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void clear() {
        for (FilterTitleEntity title : titleAdapter.getData()) {
            for (FilterItemEntity item : title.filterAdapter.getData()) {
                item.selected = false;
            }
            // Every group loses its mark and position, while the strengths stay as they are.
            title.sub_menu_selected_position = -1;
            title.filterAdapter.notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onFilterClear();
        }
    }
}
