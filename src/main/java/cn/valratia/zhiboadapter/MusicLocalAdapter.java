/*
 * Lists local Music entries with a name, an artist and a play button per row, and forwards
 * play-button taps to the LocalMusicOnClick set with setListener. Each inflated row gets one
 * OnClick, which is stored in the row's tags. Every getView updates that OnClick's position and
 * button, so a recycled row reports the position it currently shows. The listener field is read at
 * click time, so it can be set or replaced after rows exist; when none is set, taps do nothing.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valratia.zhiboentity.Music;

import com.talnevia.live.R;

import java.util.List;

/**
 * 本地音乐的适配器
 */
public class MusicLocalAdapter extends BaseAdapter {

    private Context context;
    private List<Music> musics;
    private LocalMusicOnClick listener;
    
    public MusicLocalAdapter(Context context , List<Music> musics){
        this.context=context;
        this.musics=musics;
    }
    
    public Music getMusic(int position) {
        return musics.get(position);
    }
    
    public List<Music> getMusics() {
        return musics;
    }

    public void setListener(LocalMusicOnClick listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return musics.size();
    }

    @Override
    public Object getItem(int position) {
        return getMusic(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Music m=getMusic(position);
        ViewHolder holder=null;
        OnClick click=null;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context, R.layout.item_music, null);
            holder.name=(TextView)convertView.findViewById(R.id.tv_music_name);
            holder.artist=(TextView)convertView.findViewById(R.id.tv_music_artist);
            holder.playButton=(ImageView)convertView.findViewById(R.id.iv_btn);

            // One OnClick per row view: it is created with the row and kept under a tag keyed by
            // the play button's id, which setTag(int, Object) requires to be an application
            // resource id.
            click=new OnClick();
            holder.playButton.setOnClickListener(click);
            convertView.setTag(holder);
            convertView.setTag(holder.playButton.getId(), click);
        }else{
            holder=(ViewHolder)convertView.getTag();
            click=(OnClick)convertView.getTag( holder.playButton.getId() );
           
        }
        
        holder.artist.setText(m.getArtist());
        holder.name.setText(m.getName());

        // Refreshed on every bind so a reused OnClick reports this row. For example, a row first
        // built for position 0 and reused for position 12 now passes 12.
        click.setPosition(position);
        click.setButton(holder.playButton);
        
        // Reset on each bind so a background the callback set on a recycled row's button does not
        // carry over.
        holder.playButton.setBackgroundResource(R.drawable.zhibo_zbrz_music_play);

        return convertView;
    }
    
    
    
    static class ViewHolder{
        TextView name,artist;
        ImageView playButton;
    }

    class OnClick implements View.OnClickListener{
        int position;
        ImageView button;
        public void setPosition(int position) {
            this.position = position;
        }
        
        public void setButton(ImageView button){
            this.button=button;
        }
        
        @Override
        public void onClick(View v) {
            
            if(listener!=null){
                listener.onItemClick3(v, position, button);
            }
        }
        
    }

    /**
     * Receives the tapped view, the row position and that row's play button.
     */
    public interface LocalMusicOnClick{
        public void onItemClick3(View v,int position,ImageView button);
    }


}
