/*
 * Hands out one random UUID per process, created on first request and reused until restoreSequence
 * clears it. Both methods lock the class monitor.
 */
package com.hikvision.util;

import java.util.UUID;

/**
 * 产生UUID
 */
public final class SequenceUtil {

	private static String sequence = null;

	/**
	 * 产生UUID
	 * @return UUID
	 */
	public static String getSequence() {
		synchronized (SequenceUtil.class) {
			if (sequence == null) {
				sequence = UUID.randomUUID().toString();
			}
			return sequence;
		}
	}

	public static synchronized void restoreSequence() {
		sequence = null;
	}

}
