/*
 * Events that expire on their own: each constructor queues the event on pendingRenders, and one
 * background thread, started by the first addRender or removeRender, hands queued items to
 * RenderManager.addRender. When nothing is pending, the thread drains removedRenders into
 * RenderManager.removeRender and then sleeps 100 ms, so removals wait until additions are caught
 * up. Each render call counts up, and clear, which nulls the source and queues removal, runs once
 * the count passes five.
 */
package com.zalveren.jsframework.events;

import java.util.EventObject;
import java.util.Vector;

import net.IRender;
import net.RenderManager;

public class Event extends EventObject implements IRender
{
	private static final long serialVersionUID = 1L;
	public  static Thread myThread;
	
		private static Vector<IRender> pendingRenders = new Vector<IRender>();
	   private static Vector<IRender> removedRenders = new Vector<IRender>();
	   public static String  CHANGE = "CHANGE";
	   public static String  COMPLETE = "COMPLETE";
	   public static String  IOERROR = "IOERROR";
       /**
        * Counts render calls; clear first runs on the sixth call, when id becomes 6, and again on
        * every later call.
        */
       private int id = 0;
       public String type;   
       public Event(Object source, String type) 
       {
    	   super(source);
    	   this.type = type;
    	   Event.addRender(this);
       }
       private static void startDispatchThread()
       {
    	   myThread = new Thread()
   		{   
   			@Override
   			public void run()
   			{
   				while( true )
   				{
   					if (pendingRenders.size()<=0)
   					{
   						while( removedRenders.size()>0 )
    					{
    						IRender render = null;
    						
    						render =  (IRender) removedRenders.remove(0);
    						
    						
    						if (render!=null) 
    						{
    							RenderManager.getInstance().removeRender(render);
    						}
    						
    					}
   						try {
   							// An interrupt ends the thread, but myThread stays set, so no later
   							// call starts a new one.
   							sleep( 100 );
   						} catch (InterruptedException e) {
   							e.printStackTrace();
   							return;
   						}
   						continue;
   					}
   					
    				IRender render = null;
    				
    				render = (IRender) pendingRenders.remove(0) ;
    				
    				if (render!=null) 
    				{
    					RenderManager.getInstance().addRender(render);
    				}
   					
   				}
   			}
   		};
   		myThread.start();
       }
       public static void addRender( IRender render )
       {
    	   if (myThread == null) startDispatchThread();
    	   pendingRenders.add( render );
       }
       public static void removeRender( IRender render )
       {
    	   if (myThread == null) startDispatchThread();
    	   removedRenders.add( render );
       }
       public void clear()
       {
    	   this.source = null;
    	   removeRender( this );
       }
       public String getClassName()
       {
    	   String className = getClass().getName();
    	   // For example, com.zalveren.jsframework.events.PacketEvent gives PacketEvent.
    	   className =  className.substring(className.lastIndexOf(".") + 1,className.length());
    	   return className;
       }
       /**
        * Queues removal without nulling the source.
        */
       public void removeAutoClear(){
    	
    	   removeRender( this );
       }
       
	   // clears the event automatically after a few render passes
	   @Override
	   public void render()
	   {
		   id++;
		   if (id>5) clear();
	   }
}
