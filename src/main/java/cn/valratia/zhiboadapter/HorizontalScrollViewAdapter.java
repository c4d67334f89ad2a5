/*
 * Turns a list of long ids into image rows for a horizontal strip: getCount reports the list size,
 * getView inflates or reuses a row and passes its holder to setImage, and getItem guards the
 * index. Rows are reused through a holder kept in the view's tag, so a row built once is only
 * rebound afterwards.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnevia.live.R;

import java.util.List;

/**
 * Plain helper, not a BaseAdapter; it uses the holder pattern and takes the inflater's context
 * and the item ids when it is made.
 */
public class HorizontalScrollViewAdapter
{

    /**
     * Built once in the constructor and reused for every row this helper inflates.
     */
    private LayoutInflater inflater;
	/**
	 * 图片ID列表
	 */
    private List<Long> itemIds;

    public HorizontalScrollViewAdapter(Context context, List<Long> itemIds)
    {
        inflater = LayoutInflater.from(context);
        this.itemIds = itemIds;
    }

    public int getCount()
    {
        return itemIds.size();
    }


    /**
     * Reuses convertView when one is given; otherwise it inflates with attachToRoot false, so the
     * row gets the parent's layout params but is not added to it, leaving that to the caller.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;  
        if(convertView == null)  
        {  
            holder=new ViewHolder();   
                
           convertView = inflater.inflate(R.layout.activity_index_gallery_item,   
                    parent, false);   
            holder.image=(ImageView)convertView.findViewById(R.id.id_index_gallery_item_image);   
            
            convertView.setTag(holder);   
         }else  
        {  
            holder=(ViewHolder)convertView.getTag();   
         } 
        // getItem returns null for an out-of-range position, for example 5 when there are 5 ids,
        // and the image is then left as the reused row already had it.
        if(getItem(position) != null){
        	  setImage(holder, (Long)getItem(position));
          }
        
        return convertView;
    }
    
    
    public Object getItem(int position)
    {
    	if (position >= 0 && position < itemIds.size()){
    		return itemIds.get(position);
    	}
    	return null;
    }
    
  
    public void setImage(ViewHolder holder, long id)
    {
    	
    	holder.image.setImageResource(R.drawable.zhibo_a);
    	
    }

	
    
    private class ViewHolder   
    {   
        ImageView image;   
    }

}
