/*
 * Adapter for lists where every item uses one layout: it registers a single ItemViewDelegate with
 * MultiItemTypeAdapter and forwards binding to the subclass's convert.
 */
package com.dravonia.myshortvideo.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;

import com.dravonia.myshortvideo.recyclerview.base.ItemViewDelegate;
import com.dravonia.myshortvideo.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T>
{
    public CommonAdapter(Context context, int layoutId,List<T> datas)
    {
        super(context, datas);

        LayoutInflater.from(context);

        // Matches every item, so all positions inflate layoutId.
        addItemViewDelegate(new ItemViewDelegate<T>()
        {
            @Override
            public int getLayoutId()
            {
                return layoutId;
            }

            @Override
            public void convert(ViewHolder holder, T t,int position)
            {
                // The qualified call reaches the adapter's abstract convert, not the delegate's
                // own method of the same name.
                CommonAdapter.this.convert(holder, t,position);
            }

            @Override
            public boolean isForViewType(T item, int position)
            {
                return true;
            }
        });
    }

    /**
     * Subclasses fill the holder's views from item t at the given position.
     */
    protected abstract void convert(ViewHolder holder, T t,int position);

}
