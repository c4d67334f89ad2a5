/*
 * Adds two name/value rows to the given table when built. A Runnable that reposts itself on the
 * main looper keeps their value cells updated from the current player. Setting a player restarts
 * the loop, and setting null stops it.
 */
package widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Shows the playing video's size and position in a table over the video, refreshed every half
 * second while a player is set.
 */
public class InfoHudViewHolder {
    private final TableLayout tableLayout;
    private final TextView sizeView;
    private final TextView positionView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IMediaPlayer mediaPlayer;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // A pass that finds no player stops without reposting, which ends the loop.
            if (mediaPlayer == null) {
                return;
            }
            // Locale.US keeps digits and separators the same in every locale.
            sizeView.setText(String.format(Locale.US, "%d x %d", mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight()));
            positionView.setText(String.format(Locale.US, "%d / %d ms", mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration()));
            handler.postDelayed(this, 500);
        }
    };

    public InfoHudViewHolder(Context context, TableLayout tableLayout) {
        this.tableLayout = tableLayout;
        sizeView = appendRow(context, "video");
        positionView = appendRow(context, "position");
    }

    private TextView appendRow(Context context, String name) {
        TableRow row = new TableRow(context);
        TextView nameView = new TextView(context);
        nameView.setText(name);
        TextView valueView = new TextView(context);
        row.addView(nameView);
        row.addView(valueView);
        tableLayout.addView(row);
        return valueView;
    }

    public void setMediaPlayer(IMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        // Any pending pass is removed first, so two refresh loops never run at once.
        handler.removeCallbacks(refresh);
        if (mediaPlayer != null) {
            handler.post(refresh);
        }
    }
}
