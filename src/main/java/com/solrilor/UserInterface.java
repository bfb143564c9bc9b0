package com.solrilor;

/**
 * Callbacks of the client's asynchronous calls. They run on a worker thread of the client.
 */
public interface UserInterface
{
	interface IRTMEmptyCallback
	{
		void onResult(RTMStruct.RTMAnswer answer);
	}
}
