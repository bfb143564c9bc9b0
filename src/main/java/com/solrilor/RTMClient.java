package com.solrilor;

import android.content.Context;

import java.util.Map;

/**
 * Public entry point over RTMChat. Both constructors hand everything to RTMInit, and the shorter
 * one passes null configs.
 */
@SuppressWarnings("unused")
public class RTMClient extends RTMChat
{
	public RTMClient(String token, long pid, long uid, RTMPushProcessor pushProcessor, Context context)
	{
		RTMInit(token, pid, uid, pushProcessor, context, null);
	}

	public RTMClient(String token, long pid, long uid, RTMPushProcessor pushProcessor, Context context, RTMConfig configs)
	{
		RTMInit(token, pid, uid, pushProcessor, context, configs);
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
		// True only in Connected; every other status counts as offline.
		return this.getClientStatus() == RTMCore.ClientStatus.Connected;
	}

	public void bye()
	{
		bye(true);
	}

	public void closeRTM()
	{
		realClose();
	}

	/**
	 * Uses an empty password and a null state map.
	 */
	public RTMStruct.RTMAnswer login(String name) {
		return login(name, "", null);
	}

	@Override
	public RTMStruct.RTMAnswer login(String name, String pass, Map<String, String> state)
	{
		return super.login(name, pass, state);
	}

	/**
	 * Uses an empty password and a null state map.
	 */
	public void login(UserInterface.IRTMEmptyCallback callback, String name)
	{
		super.login(callback, name, "", null);
	}

	@Override
	public void login(UserInterface.IRTMEmptyCallback callback, String name, String pass, Map<String, String> state)
	{
		super.login(callback, name, pass, state);
	}
}
