/*
 * Forwards system configuration-change broadcasts to one listener. register stores the given
 * context and subscribes this receiver for ACTION_CONFIGURATION_CHANGED, and each such broadcast
 * then calls onConfigurationChange. unregister uses the stored context, so it must follow
 * register.
 */
package com.brarevio.integration.mraid.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ConfigurationChangeBroadcastReceiver extends BroadcastReceiver
{
	ConfigurationChangeListener m_oListener;
	Context m_oContext;
	
	public ConfigurationChangeBroadcastReceiver(ConfigurationChangeListener oListener)
	{
		m_oListener = oListener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String sAction = intent.getAction();
		
		//Check if the action is ACTION_CONFIGURATION_CHANGED as specified in the IntentFilter described below
		if( sAction!=null && sAction.equals(Intent.ACTION_CONFIGURATION_CHANGED) )
		{
			m_oListener.onConfigurationChange();
		}	
	}
	
	public void register(Context context)
	{
		m_oContext = context;
		m_oContext.registerReceiver(this, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
	}
	
	public void unregister()
	{
		// The receiver must be unregistered through the same context it was registered with.
		// Because the context is cleared afterwards, a second unregister needs another register
		// first.
		m_oContext.unregisterReceiver(this);
		m_oContext = null;
	}

}
