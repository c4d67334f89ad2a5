/*
 * Plays looping background music for as long as the service exists: onCreate creates and starts
 * the player from a raw resource, and onDestroy releases it. Binding returns a binder with no
 * methods, so playback follows the service lifetime and not any client call.
 */
package cn.valratia.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.talnevia.live.R;

public class ServiceMusicGameMiner extends Service {

    public ServiceMusicGameMiner() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The player is created and started here and loops until the service is destroyed.
        player = MediaPlayer.create(getApplicationContext(), R.raw.sound_miner_bg);
        player.setLooping(true);
        player.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release frees the player's resources, and the field is then cleared so the released
        // player is not kept.
        player.release();
        player = null;
    }

    public class MyBinder extends Binder
    {
    }

    private MediaPlayer player;
}
