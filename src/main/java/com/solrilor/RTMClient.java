/*
 * Client facade over RTMChat: both constructors pass their arguments to RTMInit, the shorter one
 * with a null config. The other methods delegate to the superclass or fill in default arguments.
 */
package com.solrilor;

import android.content.Context;

import java.util.Map;

@SuppressWarnings("unused")
public class RTMClient extends RTMChat
{
	public RTMClient(String endpoint, long pid, long uid, RTMPushProcessor pushProcessor, Context context)
	{
		RTMInit(endpoint, pid, uid, pushProcessor, context, null);
	}

	public RTMClient(String endpoint, long pid, long uid, RTMPushProcessor pushProcessor, Context context, RTMConfig configs)
	{
		RTMInit(endpoint, pid, uid, pushProcessor, context, configs);
	}

	@Override
	public long getUid()
	{
		return super.getUid();
	}

	@Override
	public long getPid()
	{
		return super.getPid();
	}

	public boolean isOnline()
	{
		// Online means exactly the Connected status; any other status counts as offline.
		return this.getClientStatus() == RTMCore.ClientStatus.Connected;
	}

	public void bye()
	{
		// Passes true to the one-argument bye.
		bye(true);
	}

	public void closeRTM()
	{
		realClose();
	}

	/**
	 * Uses an empty language and no attributes.
	 */
	public RTMStruct.RTMAnswer login(String token) {
		return login(token, "", null);
	}

	@Override
	public RTMStruct.RTMAnswer login(String token, String lang, Map<String, String> attrs)
	{
		return super.login(token, lang, attrs);
	}

	/**
	 * Uses an empty language and no attributes.
	 */
	public void login(UserInterface.IRTMEmptyCallback callback, String token)
	{
		// Calls the superclass directly rather than this class's four-argument overload, so a
		// subclass override of that overload is bypassed here.
		super.login(callback, token, "", null);
	}

	@Override
	public void login(UserInterface.IRTMEmptyCallback callback, String token, String lang, Map<String, String> attrs)
	{
		super.login(callback, token, lang, attrs);
	}
}
