/*
 * Shows a list of Region objects received in the PARAMS_REGION extra. The user can filter it by
 * typing or jump to a letter through a side bar, and tapping a row returns that region to the
 * caller. SortUtil builds its keys once from the full list and later scrolls the RecyclerView to a
 * key. Each text change cancels the previous SearchTask and starts a new one. The new task filters
 * the full list in the background and replaces the adapter's data with the matches. The chosen
 * region goes back under the same PARAMS_REGION key with result code 505.
 */
package cn.valratia.zhiboactivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.zhiboadapter.RegionAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.talnevia.live.R;
import com.gyf.immersionbar.ImmersionBar;
import com.brirovio.sina.libcommon.info.Region;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.SortUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.SideBar;

import java.util.ArrayList;

public class SelectRegionActivity extends FragmentActivityEx implements View.OnClickListener{
    public static final String PARAMS_REGION = "PARAMS_REGION";
    private EditText searchInput;
    private ArrayList<Region> regions;
    private RecyclerView regionList;
    private SortUtil sorter;
    private RegionAdapter regionAdapter;
    private ImageView clearButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_region);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.transparent)
                .navigationBarColor(R.color.white)
                .init();
        // This is an unchecked cast of the extra, and it is null when the caller passed no list.
        regions = (ArrayList<Region>) getIntent().getSerializableExtra(PARAMS_REGION);
        sorter = new SortUtil();
        if (regions!= null)
            sorter.buildRegionKeys(regions);
        initViews();
    }

    private void initViews() {
        // The adapter gets its own copy. Replacing its data with search results then leaves
        // regions, the list every search filters, untouched.
        ArrayList<Region> mutableList = new ArrayList<>();
        // If no list was passed in, regions is null here and the adapter starts empty.
        if (regions != null)
            mutableList.addAll(regions);
        regionAdapter = new RegionAdapter(mutableList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        regionList = (RecyclerView)findViewById(R.id.rv_region);
        regionList.setLayoutManager(layoutManager);
        regionList.setAdapter(regionAdapter);
        regionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the adapter's current data, so the position refers to the filtered
                // list on screen.
                Region region = (Region) adapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra(PARAMS_REGION,region);
                // The caller has to check for result code 505 and read the region from the
                // PARAMS_REGION extra.
                setResult(505,intent);
                finish();
            }
        });
        SideBar sideBar = (SideBar) findViewById(R.id.sidebar);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {
            @Override
            public void onLetterChanged(String s)
            {
                // Letter jumps go through the keys that buildRegionKeys produced in onCreate.
                sorter.scrollToKey(s,regionList);
            }
        });
        EditText edtSeach = (EditText) findViewById(R.id.edt_search);
        edtSeach.addTextChangedListener(new TextWatcher() {
            // Only the most recent task is kept, so an older task can be cancelled when the next
            // keystroke arrives.
            private SearchTask pendingTask;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // clearButton is assigned further down in initViews. This works because the text
                // only changes after initViews has returned.
                clearButton.setVisibility(TextUtils.isEmpty(editable)?View.GONE:View.VISIBLE);
                if (pendingTask!=null)
                {
                    // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a stale
                    // search never overwrites newer results.
                    pendingTask.cancel(true);
                    pendingTask = null;
                }
                // An empty field gives an empty keyword. String.contains("") is always true, so
                // every region matches and the full list comes back.
                pendingTask = new SearchTask(editable.toString());
                pendingTask.execute();
            }

        });
        findViewById(R.id.iv_back).setOnClickListener(this);
        // This is the same view as edtSeach above, since both use R.id.edt_search.
        searchInput = (EditText)findViewById(R.id.edt_search);
        clearButton = (ImageView)findViewById(R.id.iv_clear_search);
        clearButton.setOnClickListener(this);
        Drawable drawable = getResources().getDrawable(R.drawable.search_icon);
        if (drawable!= null)
        {
            // setCompoundDrawables uses the drawable's bounds as given, so they are set to a 16dp
            // square first.
            drawable.setBounds( 0, 0, ZhiboUIUtils.dp2px(this,16.0F), ZhiboUIUtils.dp2px(this,16.0F));
            searchInput.setCompoundDrawables( drawable,null,null,null);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear_search:
                // The watcher reacts to this as well: it hides the clear icon and runs a search
                // with an empty keyword, which restores the full list.
                searchInput.setText("");
                break;
        }
    }

    /**
     * Filters the activity's regions against one keyword. Each keystroke creates a fresh instance,
     * and each instance collects into its own results list.
     */
    private class SearchTask extends AsyncTask<Void, Void, ArrayList<Region>>
    {
        String keyword;
        ArrayList<Region> results = new ArrayList<>();
        SearchTask(String keyword)
        {
            // Only the keyword and getName() are lowercased. getName_zh, getPinyin and
            // getPhone_code are compared as stored. Example: typing "Chi" becomes "chi", which
            // matches a name "China" through its lowercased form.
            this.keyword = keyword.toLowerCase();
        }

        @Override
        protected void onPostExecute(ArrayList<Region> regions) {
            // Backs up the cancellation check for the case where the task is cancelled after it
            // finishes but before this call runs.
            if (isCancelled()) return;
            regionAdapter.replaceData(regions);
            super.onPostExecute(regions);
        }

        @Override
        protected void onPreExecute() {
            if (isCancelled()) return;
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Region> doInBackground(Void... params) {
            // The null result is never delivered, because cancelled tasks skip onPostExecute.
            if (isCancelled()) return null;
            // With no source list the task returns the empty results, which clears the adapter.
            if (SelectRegionActivity.this.regions==null
                    || SelectRegionActivity.this.regions.size() <=0 ) return results;
            for (Region region:SelectRegionActivity.this.regions)
            {
                if (region.getName().toLowerCase().contains(keyword)
                        || region.getName_zh().contains(keyword)
                        || region.getPinyin().contains(keyword)
                        || region.getPhone_code().contains(keyword))
                {
                    results.add(region);
                }
            }
            return results;
        }
    }

}
