/*
 * Lets the user choose the app language from four fixed entries and applies the choice on confirm.
 * onViewCreated builds the list and marks the saved language, then initView wires up the host's
 * title and confirm button and a RecyclerView. Tapping a row stores selectedLanguage and
 * updateSelection marks it. Confirm saves the language id, updates the resource locale, sends a
 * restart broadcast, stores a cache flag, finishes all activities and ends the process.
 */
package cn.valratia.zhibofragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.info.LanguageInfo;
import cn.valratia.zhiboactivity.ZhiboSetActivity;
import cn.valratia.zhiboadapter.LanguageAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilSharedP;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Locale;

public class SetLanguageFragment extends Fragment implements View.OnClickListener {
    private ZhiboSetActivity activity;
    private LanguageAdapter adapter;
    private LanguageInfo selectedLanguage;
    private ArrayList<LanguageInfo> languages;
    private UtilSharedP sharedPrefs;

    public SetLanguageFragment() {
    }

    public static SetLanguageFragment newInstance() {
        return new SetLanguageFragment();
    }

    /**
     * The title and confirm button belong to the host activity's layout, not to this fragment's
     * view, so they are looked up through activity.
     */
    private void initView(View view) {
        TextView titleView = activity.findViewById(R.id.tv_zhibo_set_title);
        titleView.setText(R.string.set_language);
        TextView btnSave = activity.findViewById(R.id.tv_baocun);
        btnSave.setVisibility(View.VISIBLE);
        btnSave.setText(R.string.confirm);
        btnSave.setOnClickListener(this);
        RecyclerView mRecyclerview = view.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        adapter = new LanguageAdapter(languages);
        mRecyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The adapter was built from languages, so the tapped position indexes that list
                // directly.
                selectedLanguage = languages.get(position);
                updateSelection(position);
            }
        });
    }


    /**
     * Language ids run from 1 to 4; a saved id that matches none leaves no row marked.
     * selectedLanguage stays null here, so confirm does nothing until a row is tapped.
     */
    private void loadLanguages() {
        sharedPrefs = new UtilSharedP(getContext());
        int currentLanguageId = sharedPrefs.getLanguageId();
        languages = new ArrayList<>();
        languages.add(new LanguageInfo("简体中文", Locale.SIMPLIFIED_CHINESE, 1, false));
        languages.add(new LanguageInfo("繁體中文", Locale.TRADITIONAL_CHINESE, 2, false));
        languages.add(new LanguageInfo("English", Locale.ENGLISH, 3, false));
        languages.add(new LanguageInfo("Bahasa Indonesia", new Locale("in"), 4, false));
        ListIterator<LanguageInfo> iterator = languages.listIterator();
        while (iterator.hasNext()) {
            LanguageInfo info = iterator.next();
            if (currentLanguageId == info.getLanguageId()) {
                info.setSelect(true);
            }
        }
    }

    private void updateSelection(int selectedPosition) {
        ListIterator<LanguageInfo> iterator = languages.listIterator();
        while (iterator.hasNext()) {
            LanguageInfo info = iterator.next();
            // Marks only the row whose id equals selectedLanguage's and unmarks the rest.
            info.setSelect(info.getLanguageId() == selectedLanguage.getLanguageId());
        }
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_language, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException if the host is any other activity.
        activity = (ZhiboSetActivity) getActivity();
        // Must come before initView, which builds the adapter from languages.
        loadLanguages();
        initView(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_baocun) {
            if (selectedLanguage != null) {
                // The id is saved before the restart steps so that the new process reads it.
                sharedPrefs.setLanguageId(selectedLanguage.getLanguageId());
                MultiLanguageUtil.getInstance().updateResourcesLocale(getContext());
                Intent it = new Intent("restart.dravonia.live");
                getActivity().sendBroadcast(it);
                ACache.get(getActivity()).put("restart", "1");
                ActivityManagerEx.finishAll();
                // Ends this process, so nothing after this line runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
}
