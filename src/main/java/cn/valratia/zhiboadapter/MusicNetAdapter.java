/*
 * Lists network Music entries and decides for each row, from files in the cache directories,
 * whether the play icon or the download icon is shown. isCached and findVideoPath look in
 * Settings.musicCacheDir for a file named after the song id, and findMusicPath looks in
 * Settings.lrcCacheDir; these three static methods read only the file system. Taps on the play
 * button or on the whole row go through one OnClick per row view. That OnClick passes the bound
 * position, progress bar and button to the MyMusicOnClickListener. Each constructor call replaces
 * the shared static dbUtils.
 */
package cn.valratia.zhiboadapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.util.Settings;
import cn.valratia.zhiboentity.Music;
import cn.valratia.zhiboui.RoundProgressBar;

import com.talnevia.live.R;
import com.lidroid.xutils.DbUtils;
import com.player.utils.MyDbXUtils;

import java.io.File;
import java.util.List;

/**
 * 网络音乐的适配器
 */
public class MusicNetAdapter extends BaseAdapter {

	private Context context;
	private List<Music> musics;
	private MyMusicOnClickListener listener;
	/**
	 * Static, so it is shared by all instances and holds the value from the most recent
	 * constructor call.
	 */
	public static DbUtils dbUtils;

	public MusicNetAdapter(Context context, List<Music> musics) {
		this.context = context;
		this.musics = musics;
		
		dbUtils = MyDbXUtils.getMusicDbUtils(context,"music.db");
		
	}

	//判断是否有音乐资源
	public static boolean isCached(Music music) {
		// True only when music is non-null, the cache directory exists and findVideoPath finds the
		// file, so each call lists the directory.
		return music != null 
				&& new File(Settings.musicCacheDir).exists() 
				&& findVideoPath(music) != null;
	}

	//返回音乐地址
		public static String findVideoPath(Music music) {
			File musicCacheDir = new File(Settings.musicCacheDir);
			if(music != null){
				// listFiles returns null when the directory is missing or cannot be read; the loop
				// guard then leads to the null return.
				File[] files = musicCacheDir.listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					// Matches the exact file name. For example, song id 42 needs a file named
					// 42.mp4 and yields musicCacheDir + "/42.mp4".
					if (files[i].isFile() && files[i].getName().equals(music.getSongid()+".mp4"))
						return Settings.musicCacheDir + "/" + music.getSongid()+".mp4";
				}
			}

			return null;
		}
		
		//返回歌词地址
		public static String findMusicPath(Music music) {
			File musicCacheDir = new File(Settings.lrcCacheDir);
			if(music != null){
				File[] files = musicCacheDir.listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					// Checks .mdm and then .rar against each file in listing order, so when both
					// files exist, whichever is listed first is returned.
					if (files[i].isFile() && files[i].getName().equals(music.getSongid()+".mdm"))
						return Settings.lrcCacheDir + "/" + music.getSongid()+".mdm";
					if (files[i].isFile() && files[i].getName().equals(music.getSongid()+".rar"))
						return Settings.lrcCacheDir + "/" + music.getSongid()+".rar";
				}
			}

			return null;
		}
	
	public Music getMusic(int position) {
		return musics.get(position);
	}

	public List<Music> getMusics() {
		return musics;
	}

	public void setListener(MyMusicOnClickListener listener) {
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
		Music m = getMusic(position);
		ViewHolder holder = null;
		OnClick click = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_music, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_music_name);
			holder.artist = (TextView) convertView.findViewById(R.id.tv_music_artist);
			holder.playButton = (ImageView) convertView.findViewById(R.id.iv_btn);
			holder.progress = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
			holder.row = (RelativeLayout) convertView.findViewById(R.id.rela_music);
			
			click = new OnClick();
			holder.playButton.setOnClickListener(click);
			// The row and the play button share one listener, so a tap on either reports the same
			// position, progress bar and button.
			holder.row.setOnClickListener(click);
			
			convertView.setTag(holder);
			// Stored under both view ids; both keys hold the same OnClick object.
			convertView.setTag(holder.playButton.getId(), click);
			convertView.setTag(holder.row.getId(), click);
		} else {
			holder = (ViewHolder) convertView.getTag();
			click = (OnClick) convertView.getTag(holder.playButton.getId());
			// Both lookups return the object stored when the row was created, so the second
			// assignment leaves click unchanged.
			click = (OnClick) convertView.getTag(holder.row.getId());
		}

		holder.artist.setText(m.getArtist());
		holder.name.setText(m.getName());

		click.setPosition(position);
		// setProgressBar also sets the max to 100 and makes the bar non-clickable on every bind.
		click.setProgressBar(holder.progress);
       click.setButton(holder.playButton);
       // Lists the cache directory for every bound row to pick the icon: play when the .mp4
       // exists, download otherwise.
       boolean hascached=isCached(m);
       holder.playButton.setBackgroundResource(hascached ? R.drawable.zhibo_zbrz_music_play : R.drawable.zhibo_zbrz_music_down);
       
		return convertView;
	}

	static class ViewHolder {
		TextView name, artist;
		RelativeLayout row;
		ImageView playButton;
		RoundProgressBar progress;

	}

	class OnClick implements View.OnClickListener {
		int position;
		RoundProgressBar progressBar;
		ImageView button;
		
		public void setPosition(int position) {
			this.position = position;
		}

		public void setButton(ImageView button){
			this.button = button;
		}
		public void setProgressBar(RoundProgressBar progressBar) {
			this.progressBar = progressBar;
			this.progressBar.setMax(100);
			this.progressBar.setClickable(false);
		}
		
		@Override
		public void onClick(View v) {

			Log.d("musicAdapter", "position="+position);
			if (listener != null) {
				listener.onItemClick2(v, position, progressBar,button);
			}
		}

	}

	/**
	 * Receives the tapped view, the row position, that row's progress bar (max 100) and its play
	 * button.
	 */
	public interface MyMusicOnClickListener {
		public void onItemClick2(View v, int position, RoundProgressBar progress, ImageView button);
	}

}
