package com.solrilor;

import org.json.JSONException;
import org.json.JSONObject;

public class RTMStruct
{
	/**
	 * The answer to one call: errorCode is ErrorCode.FPNN_EC_OK's value on success, errorMsg
	 * tells why otherwise.
	 */
	public static class RTMAnswer
	{
		public int errorCode;
		public String errorMsg = "";

		public RTMAnswer()
		{
		}

		public RTMAnswer(int errorCode, String errorMsg)
		{
			this.errorCode = errorCode;
			this.errorMsg = errorMsg;
		}

		public String getErrInfo()
		{
			return " errorCode:" + errorCode + " errorMsg:" + errorMsg;
		}
	}

	/**
	 * A pushed message. toId is the room of a room message, the receiver of a user message and 0
	 * for a broadcast; fromUid is 0 when the server sent it.
	 */
	public static class RTMMessage
	{
		public long fromUid;
		public long toId;
		public byte messageType;
		public long messageId;
		public String stringMessage;
		public byte[] binaryMessage;
		public String attrs;
		public String translatedInfo;

		/**
		 * The message as a JSON object text.
		 */
		public String getInfo()
		{
			try
			{
				return new JSONObject().put("fromUid", fromUid).put("toId", toId)
						.put("messageType", messageType).put("messageId", messageId)
						.put("stringMessage", stringMessage).put("attrs", attrs).toString();
			}
			catch (JSONException e)
			{
				return "{}";
			}
		}
	}
}
