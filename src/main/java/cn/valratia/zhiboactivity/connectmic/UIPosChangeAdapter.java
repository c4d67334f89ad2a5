/*
 * Pager adapter whose pages are pre-built views kept in a list that grows through addPage. Each
 * page object is the view itself, so it is added to the container on instantiate, removed on
 * destroy, and matched by identity. addPage must be called before the pager queries the count,
 * because the list stays null until the first page is added.
 */
package cn.valratia.zhiboactivity.connectmic;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UIPosChangeAdapter extends PagerAdapter {

    List<View> views;
    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view ==(o);
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(views.get(position));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    public void addPage(View view){
        if(views == null){
            views = new ArrayList<>();
        }
        views.add(view);
    }
}
