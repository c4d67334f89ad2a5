/*
 * Started service that plays one raw audio resource at a time. Each Intent carries a type extra
 * choosing play, pause or stop, and a res extra naming the resource; playMusic builds the play
 * Intent. A play request stops and releases the previous MediaPlayer before creating a new one for
 * the requested resource. isStopped records whether the current player was stopped, whether by a
 * play request, by completion or by a stop request.
 */
package cn.valratia.aqsystem.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.talnevia.live.R;

public class PlayingMusicServices extends Service{
    private  MediaPlayer mediaPlayer;
    private boolean isStopped = true;
    public static final int PLAY_MUSIC = 0x1;
    public static final int PAUSE_MUSIC = 0x2;
    public static final int STOP_MUSIC = 0x3;
    public static void playMusic(Context context, int music){
        Intent intent = new Intent(context, PlayingMusicServices.class);
        intent.putExtra("type", PLAY_MUSIC);
        intent.putExtra("res",music);
        context.startService(intent);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the extras lack res, the aq_timeout sound is used.
        int music = intent.getExtras().getInt("res", R.raw.aq_timeout);
        // A missing type gives -1, which matches no case, so the service does nothing and returns.
        int type = intent.getIntExtra("type",-1);
        switch (type){
            case PLAY_MUSIC:
                // A player still marked as running is stopped before it is released.
                if(!isStopped && mediaPlayer != null){
                    mediaPlayer.stop();
                    isStopped = true;
                }
                if(mediaPlayer != null) mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(this,music);
                // On completion the player is stopped but kept, so the next play request is the
                // one that releases it.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if(mediaPlayer != null) {
                            mediaPlayer.stop();
                            isStopped =true;
                        }
                    }
                });
                mediaPlayer.start();
                mediaPlayer.setLooping(false);
                isStopped =false;
                break;
            case PAUSE_MUSIC:
                // Pauses only while playing; a later play request replaces this player instead of
                // resuming it.
                if(mediaPlayer != null && mediaPlayer.isPlaying())mediaPlayer.pause();
                break;
            case STOP_MUSIC:
                if(mediaPlayer != null) {
                    mediaPlayer.stop();
                    isStopped = true;
                }
                break;
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated to redeliver the
        // Intent.
        return START_NOT_STICKY;
    }
}
