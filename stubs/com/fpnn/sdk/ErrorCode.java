/*
 * Stand-in for the FPNN library's com.fpnn.sdk.ErrorCode (the FPNN/RTM libraries are not served):
 * only what the callers use, the code of a successful answer.
 */
package com.fpnn.sdk;

public enum ErrorCode
{
	FPNN_EC_OK(0);

	private final int value;

	ErrorCode(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}
}
