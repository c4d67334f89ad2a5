/*
 * Routes each incoming system note by its type. Type 0 notes queue for a scrolling marquee banner
 * and type 1 notes queue for a modal dialog. Types 2, 3 and 100, and 4 or 6 when the UtilSwitch
 * flag is on, become broadcasts for the room's danmu view or EventBus. Each queue is drained by
 * its own Handler on the thread that builds this object: message 0 pops and shows the head note,
 * and message 2 ends it and either schedules the next note after 1000 ms or marks that channel
 * idle. The idle flags let dispatchNote start a drain only when nothing is showing, so each
 * channel shows notes one at a time in arrival order.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.widget.MarqueeTextSurfaceView;
import cn.valratia.zhiboactivity.LookRoomActivity;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.crs.CrsSystemNote;
import com.brirovio.sina.libcommon.crs.CrsSystemNoteBase;
import com.brirovio.sina.libcommon.crs.CrsSystemNoteNew;
import com.brirovio.sina.libcommon.utils.UtilSwitch;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;

public class SystemNoteViewControl {
	/**
	 * The stub is inflated and hidden at once, so the marquee views exist before any note arrives;
	 * the activity is held weakly and read through get().
	 */
	public SystemNoteViewControl(ViewStub vs, WeakReference activity) {
		inflatedView = vs.inflate();
		marqueeView = (MarqueeTextSurfaceView) inflatedView.findViewById(R.id.tv_system_note);
		notePanel = (RelativeLayout)inflatedView.findViewById(R.id.rela_noty_dong);
		setViewVisibility(View.GONE);
		activityRef = activity;
	}
	
	private final LinkedList<CrsSystemNote> systemNoteQueue = new LinkedList<CrsSystemNote>();
	private final LinkedList<CrsSystemNoteNew> systemNoteNewQueue = new LinkedList<CrsSystemNoteNew>();
	/**
	 * Starts true; message 0 clears it, and only message 2 finding the queue empty sets it again.
	 */
	private boolean marqueeIdle = true;
	/**
	 * Same lifecycle as marqueeIdle, driven by dialogHandler.
	 */
	private boolean dialogIdle = true;
	// what 0: show the first queued note; what 2: the shown note has finished
	private final Handler marqueeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				marqueeIdle = false;				
				// dispatchNote queues a note before sending message 0, and message 2 sends it only
				// when the queue is non-empty.
				CrsSystemNoteBase aNote = systemNoteQueue.removeFirst();
				if(aNote.getType() == 0)
				{
					setViewVisibility(View.VISIBLE);
			        marqueeView.setForever(false);
					marqueeView.setMyShadowLayer(Color.parseColor("#FFFFCB"), 2F, 1F, 1F, Color.parseColor("#FF000000"));
			        marqueeView.setText(aNote.getContent());
					// A scrolling text whose single pass takes over 10000 ms ends through the
					// completion callback; otherwise a fixed 10000 ms message 2 ends it, and the
					// listener is cleared so no completion callback runs for this note.
					if(marqueeView.isScrolling() && marqueeView.getShowingTimeOnce()>10000)
					{
						marqueeView.setOnMarqueeCompleteListener(completeListener);						
					}				
					else
					{
						marqueeView.setOnMarqueeCompleteListener(null);
						Message message = marqueeHandler.obtainMessage();
						message.what = 2;
						marqueeHandler.sendMessageDelayed(message, 10000);
					}
				}
				break;
			case 2:
				// The banner is hidden between notes, and the next one appears after a 1000 ms
				// delay.
				setViewVisibility(View.GONE);
				if(systemNoteQueue.size()>0)
				{
					marqueeIdle = false;
					if(systemNoteQueue.size()>0)
					{

						Message msg_n = marqueeHandler.obtainMessage();
						msg_n.what = 0;
						marqueeHandler.sendMessageDelayed(msg_n, 1000);

					}
				}else
				{
					marqueeIdle = true;
				}
				break;
			default:
				break;
			}
		}		
	};
	
	private final Handler dialogHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case 0:
				dialogIdle = false;
				CrsSystemNoteBase aNote = systemNoteNewQueue.removeFirst();
				if(aNote.getType() == 1)
				{
					// A new dialog is built for each note; with back and outside-touch cancelling
					// off, the button's dismiss closes it, and any dismissal posts message 2 to
					// move the queue on.
					ubbDialog = new SystemUBB_Dialog(activityRef.get(), R.style.TransDialog);
					ubbDialog.setCanceledOnTouchOutside(false);
					ubbDialog.setCancelable(false);
					ubbDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface arg0) {
							Message msg = dialogHandler.obtainMessage();
							msg.what = 2;
							dialogHandler.sendMessageDelayed(msg, 0);
						}
					});
					TextView tv_xitong = (TextView) ubbDialog.getContentView().findViewById(R.id.xitong);
					// The content is URL-decoded, then parsed as HTML so its markup shows as
					// styled text.
					tv_xitong.setText(Html.fromHtml(URLDecoder.decode(aNote.getContent())));
					ubbDialog.getContentView().findViewById(R.id.btn_ubb).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(ubbDialog != null && ubbDialog.isShowing())
							{
								ubbDialog.dismiss();
							}
						}
					});
					// If this check fails the dialog neither shows nor dismisses, so it posts no
					// message 2 and dialogIdle stays false.
					if(activityRef.get() != null && !(activityRef.get()).isFinishing() 
							&& !ubbDialog.isShowing())
						ubbDialog.show();
		        }
				break;
			case 2:
				if(systemNoteNewQueue.size()>0)
				{
					dialogIdle = false;
					if(systemNoteNewQueue.size()>0)
					{

						Message msg_n = dialogHandler.obtainMessage();
						msg_n.what = 0;
						dialogHandler.sendMessageDelayed(msg_n, 1000);

					}
				}else
				{
					dialogIdle = true;
				}
				break;
				
			}
		}		
	};
	private SystemUBB_Dialog ubbDialog;
	private final WeakReference<Activity> activityRef;
	private final MarqueeTextSurfaceView marqueeView;
	private final RelativeLayout notePanel;
	private View inflatedView;


	/**
	 * Types are tested in order: 0 and 1 go to their queues, while 2, 3 and 100 become broadcasts.
	 * Types 4 and 6 become broadcasts only when isFishMsg() is true; otherwise they, like any
	 * other type, are dropped.
	 */
	public synchronized void dispatchNote(CrsSystemNoteBase note){
		final boolean isFish = UtilSwitch.getInstance().isFishMsg();
		boolean bZodia = false;
		if(isFish
				&&(note.getType() == 4||
				note.getType() == 6)
				)
		{
			bZodia = true;
		}
		if(note.getType() == 0)
		{
			systemNoteQueue.add((CrsSystemNote)note);
			// When the channel is busy the note just waits; the running note's message 2 will pick
			// it up.
			if(marqueeIdle)
			{
				Message message = new Message();
				message.what = 0;
				marqueeHandler.sendMessage(message);
			}	
		}
		else if(note.getType() == 1)
		{
			systemNoteNewQueue.add((CrsSystemNoteNew)note);
			if(dialogIdle)
			{
				Message message = new Message();
				message.what = 0;
				dialogHandler.sendMessage(message);
			}
		}
		else if(note.getType() == 2)
		{

			CrsSuperDanmuBroadcast crsSuperMsg = new CrsSuperDanmuBroadcast();
			crsSuperMsg.setCrsSystemNote(note);
			// Inside the viewer room the broadcast goes straight to its danmu view; in any other
			// activity, or once the reference is cleared (null is no instance), it is posted on
			// EventBus.
			if(activityRef.get() instanceof LookRoomActivity)
			{
				((LookRoomActivity)(activityRef.get())).getLookFloat().getDanmuView().addBroadcast(crsSuperMsg);

			}else {
				EventBus.getDefault().post(crsSuperMsg);
			}
		}
		else if(note.getType() == 3 || note.getType() == 100 || bZodia)
		{
			CrsSuperDanmuBroadcast crsSuperMsg = new CrsSuperDanmuBroadcast();
			crsSuperMsg.setCrsSystemNote(note);
			if(activityRef.get() instanceof LookRoomActivity)
			{
				((LookRoomActivity)(activityRef.get())).getLookFloat().getDanmuView().addBroadcast(crsSuperMsg);

			}else {
				EventBus.getDefault().post(crsSuperMsg);
			}
		}
	}
	
	/**
	 * Ends a scrolling note through the same message 2 path as the timed case.
	 */
	private MarqueeTextSurfaceView.OnMarqueeCompleteListener completeListener = new MarqueeTextSurfaceView.OnMarqueeCompleteListener() {
		
		@Override
		public void onComplete() {
			Message message = marqueeHandler.obtainMessage();
			message.what = 2;
			marqueeHandler.sendMessageDelayed(message, 0);
		}
	};
	private void setViewVisibility(int visibility){
		inflatedView.setVisibility(visibility);
		marqueeView.setVisibility(visibility);
		notePanel.setVisibility(visibility);
		// The panel background must be an AnimationDrawable or null; it is started on show and
		// stopped on hide, and the isRunning checks skip redundant calls.
		AnimationDrawable anim = (AnimationDrawable) notePanel.getBackground();
		if (visibility == View.VISIBLE){
			if(anim != null && !anim.isRunning())
				anim.start();
		} else{
			if(anim != null && anim.isRunning())
				anim.stop();
		}
	}
}
