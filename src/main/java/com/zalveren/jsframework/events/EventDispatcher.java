/*
 * Keeps listeners per event type in a lazily created map of vectors. dispatchEvent calls the
 * listeners for the event's type in registration order, and removeListener drops one matching
 * entry and deletes a type once its vector is empty.
 */
package com.zalveren.jsframework.events;

import java.util.HashMap;
import java.util.Vector;

public class EventDispatcher implements ExEvent
{
	private HashMap<String,Vector<ExEvent>> listeners;
	
     public EventDispatcher() {
	
    	
    	
	}
	public void clearListeners()
	{
		if ( listeners != null )
		{
			// After clearing, the map is set to null; the next addListener creates a new one.
			listeners.clear();
			listeners = null;
		}
	}
	@Override
	public void handleEvent(Event event)
	{
	}
	
	public void addListener( String type , ExEvent listener )
	{
		// Duplicates are kept, so a listener added twice is called twice per dispatch.
		if ( listeners == null) listeners = new HashMap<String,Vector<ExEvent>>();
		if ( listeners.get(type) != null )
		{
			listeners.get(type).add( listener );
		}
		else
		{
			Vector<ExEvent> vector = new Vector<ExEvent>(); 
			vector.add(listener);
			listeners.put( type, vector );
		}
		
	}
	
	
	public void dispatchEvent(Event e)
	{
		if ( listeners != null )
		{
			Vector<ExEvent> vector = listeners.get(e.type);
			
			if ( vector != null )
			{
				if ( vector.size() > 0 )
				{
					
					for( int  i = 0 ; i <  vector.size() ; i++ )
					{
						vector.get(i).handleEvent(e);
					}
				}
			}
		}
	}
	public void removeListener(String type , ExEvent listener)
	{
		if ( listeners != null )
		{
			if ( listeners.get(type) != null )
			{
				if ( listeners != null )
				{
					if ( listeners.get(type) != null )
					{
						if ( listeners.get(type).size() > 0 )
						{
							for( int  i = 0 ; listeners != null && i < listeners.get(type).size() ; i++ )
							{
								// Compares by identity and removes only the first match.
								if( listeners.get(type).get(i) == listener )
								{
									listeners.get(type).remove(i);
									break;
								}
							}
						}
					}
				}
				if ( listeners != null )
				{
					if ( listeners.get(type) != null )
					{
						if ( listeners.get(type).isEmpty() )
						{
							listeners.remove(type);
						}
					}
				}
			}
		}
	}
}
