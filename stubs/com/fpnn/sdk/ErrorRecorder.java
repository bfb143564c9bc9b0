/*
 * Stand-in for the FPNN library's com.fpnn.sdk.ErrorRecorder (not served): where the RTM client
 * reports its errors. The base hands each report on to the recorder that setErrorRecorder
 * registered, or prints it when none is; a subclass overrides the recordError methods.
 */
package com.fpnn.sdk;

public class ErrorRecorder
{
	private static volatile ErrorRecorder registered;

	public void setErrorRecorder(ErrorRecorder recorder)
	{
		registered = recorder;
	}

	public void recordError(String msg)
	{
		ErrorRecorder recorder = registered;
		if (recorder != null && recorder != this)
			recorder.recordError(msg);
		else
			System.err.println(msg);
	}

	public void recordError(String msg, Exception e)
	{
		ErrorRecorder recorder = registered;
		if (recorder != null && recorder != this)
			recorder.recordError(msg, e);
		else
			System.err.println(msg + ": " + e);
	}

	public void recordError(Exception e)
	{
		ErrorRecorder recorder = registered;
		if (recorder != null && recorder != this)
			recorder.recordError(e);
		else
			System.err.println(e);
	}
}
