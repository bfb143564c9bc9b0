package com.solrilor;

/**
 * What the client hands on from the gateway; every method does nothing unless overridden. The
 * client calls pushRoomMessage, pushMessage (from a user) and pushBroadcastMessage for the pushes
 * of the gateway, kickout when another login of the same uid takes the session over, the relogin
 * pair when a logged-in link drops, rtmConnectClose when a logged-in link closes and sessionClosed
 * when the session ends for good. The other pushes are kinds that the gateway doesn't send.
 */
public abstract class RTMPushProcessor
{
	public void kickout()
	{
	}

	public void kickoutRoom(long roomId)
	{
	}

	/**
	 * Asked before each attempt to log in again after a dropped link (reloginCount from 1): true
	 * goes on, false ends the session.
	 */
	public boolean reloginWillStart(long uid, RTMStruct.RTMAnswer answer, int reloginCount)
	{
		return true;
	}

	/**
	 * Told when the relogin ends: successful with the login answer, or not with the last failure.
	 */
	public void reloginCompleted(long uid, boolean successful, RTMStruct.RTMAnswer answer, int reloginCount)
	{
	}

	public void rtmConnectClose(int uid)
	{
	}

	/**
	 * errorCode is ErrorCode.FPNN_EC_OK's value after bye or close, else what ended the session.
	 */
	public void sessionClosed(int errorCode)
	{
	}

	public void pushAudio(RTMStruct.RTMMessage message)
	{
	}

	public void pushMessage(RTMStruct.RTMMessage message)
	{
	}

	public void pushChat(RTMStruct.RTMMessage message)
	{
	}

	public void pushCmd(RTMStruct.RTMMessage message)
	{
	}

	public void pushFile(RTMStruct.RTMMessage message)
	{
	}

	public void pushGroupMessage(RTMStruct.RTMMessage message)
	{
	}

	public void pushGroupChat(RTMStruct.RTMMessage message)
	{
	}

	public void pushGroupCmd(RTMStruct.RTMMessage message)
	{
	}

	public void pushGroupFile(RTMStruct.RTMMessage message)
	{
	}

	public void pushRoomMessage(RTMStruct.RTMMessage message)
	{
	}

	public void pushRoomChat(RTMStruct.RTMMessage message)
	{
	}

	public void pushRoomCmd(RTMStruct.RTMMessage message)
	{
	}

	public void pushRoomFile(RTMStruct.RTMMessage message)
	{
	}

	public void pushBroadcastMessage(RTMStruct.RTMMessage message)
	{
	}

	public void pushBroadcastChat(RTMStruct.RTMMessage message)
	{
	}

	public void pushBroadcastCmd(RTMStruct.RTMMessage message)
	{
	}

	public void pushBroadcastFile(RTMStruct.RTMMessage message)
	{
	}
}
