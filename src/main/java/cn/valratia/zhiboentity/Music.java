/*
 * Holds one song's metadata as a row of the musicinfo table, with each field mapped to a column by
 * the xUtils database annotations. Plain getters and setters plus a toString make it easy to
 * store, read back and pass between components as a Serializable object.
 */
package cn.valratia.zhiboentity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

//音乐
@Table(name = "musicinfo")
public class Music extends EntityBase implements Serializable {
	// id
	@Column(column = "songid")
	private int songid;

	// 歌名
	@Column(column = "name")
	private String name;

	// 歌手
	@Column(column = "artist")
	private String artist;

	// 歌名url
	@Column(column = "songurl")
	private String songurl;

	// 音频url
	@Column(column = "musicurl")
	private String musicurl;

	// 歌词url
	@Column(column = "dat")
	private String dat;

	// 音乐类型
	@Column(column = "typeCode")
	private int typeCode;

	/**
	 * The flag is an int column rather than a boolean, and this class gives no meaning to
	 * particular values, so callers decide which numbers mean downloaded.
	 */
	@Column(column = "isMusicDown")
	private int isMusicDown;/* 音乐是否已经下载 */

	@Column(column = "isLrcDown")
	private int isLrcDown;/* 歌词是否已经下载 */

	public String getArtist() {
		return artist;
	}

	public String getDat() {
		return dat;
	}

	public int getIsLrcDown() {
		return isLrcDown;
	}

	public int getIsMusicDown() {
		return isMusicDown;
	}

	public String getMusicurl() {
		return musicurl;
	}

	public String getName() {
		return name;
	}

	public int getSongid() {
		return songid;
	}

	public String getSongurl() {
		return songurl;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setDat(String dat) {
		this.dat = dat;
	}

	public void setIsLrcDown(int isLrcDown) {
		this.isLrcDown = isLrcDown;
	}

	public void setIsMusicDown(int isMusicDown) {
		this.isMusicDown = isMusicDown;
	}

	public void setMusicurl(String musicurl) {
		this.musicurl = musicurl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSongid(int songid) {
		this.songid = songid;
	}

	public void setSongurl(String songurl) {
		this.songurl = songurl;
	}

	public void setTypeCode(int typeCode) {
		this.typeCode = typeCode;
	}

	@Override
	public String toString() {
		// Prints the nine fields declared here in declaration order, including both download
		// flags, but nothing inherited from EntityBase.
		return "Music [songid=" + songid + ", name=" + name + ", artist="
				+ artist + ", songurl=" + songurl + ", musicurl=" + musicurl + 
				", dat=" + dat + ", typeCode=" + typeCode + 
				", isMusicDown="+isMusicDown +
				", isLrcDown="+ isLrcDown +
				"]";
	}

}
