package com.solrilor;

import java.util.concurrent.atomic.AtomicLong;

public class Genid {
	private static AtomicLong orderId = new AtomicLong();

	// Millisecond timestamp in the high bits, a running counter in the low 16 bits
	public static long genMid() {
		// The counter is never reset or masked, so after 65,535 ids it carries into the timestamp
		// bits.
		return (getCurrentMilliseconds() << 16) + orderId.incrementAndGet();
	}

	static long getCurrentMilliseconds()
	{
		return System.currentTimeMillis();
	}

	static long getCurrentSeconds()
	{
		return System.currentTimeMillis() / 1000;
	}

}
