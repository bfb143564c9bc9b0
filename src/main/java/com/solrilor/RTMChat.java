package com.solrilor;

/**
 * Rooms and messages over the client's link. Each call waits for the gateway's answer; message
 * ids come from Genid.
 */
public class RTMChat extends RTMCore
{
	public RTMStruct.RTMAnswer enterRoom(long roomId)
	{
		return call("enterRoom", "rid", roomId);
	}

	public RTMStruct.RTMAnswer leaveRoom(long roomId)
	{
		return call("leaveRoom", "rid", roomId);
	}

	/**
	 * The other members of the room get it as pushRoomMessage.
	 */
	public RTMStruct.RTMAnswer sendRoomMessage(long roomId, byte messageType, String message, String attrs)
	{
		return call("sendRoomMessage", "rid", roomId, "mtype", (int) messageType, "mid", Genid.genMid(),
				"msg", message, "attrs", attrs);
	}

	/**
	 * The user uid gets it as pushMessage.
	 */
	public RTMStruct.RTMAnswer sendMessage(long uid, byte messageType, String message, String attrs)
	{
		return call("sendMessage", "to", uid, "mtype", (int) messageType, "mid", Genid.genMid(),
				"msg", message, "attrs", attrs);
	}

	/**
	 * Leaves a line in the gateway's log; the answer comes back quickly, so it also serves to time
	 * the round trip.
	 */
	public void addDebugLog(UserInterface.IRTMEmptyCallback callback, String message, String attrs)
	{
		worker.execute(() -> callback.onResult(call("addDebugLog", "msg", message, "attrs", attrs)));
	}
}
