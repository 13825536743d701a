/*
 * Measures how long named operations take, but only when the JVM was started with a JDWP debug
 * agent. startTracking stores a nanoTime start under a key, and a later stopTracking with the same
 * key prints the elapsed milliseconds and removes the entry.
 */
package com.galtador.mde.cdo.emf.transaction;

import java.lang.management.ManagementFactory;
import java.util.LinkedHashMap;

public class CDOTimeTracker {

	protected static LinkedHashMap<String, Long> _times = new LinkedHashMap<String, Long>();

	private static Boolean _debugMode = null;

	public static boolean isDebugMode(){
		if (_debugMode == null) {

			try {
				String arg = ManagementFactory.getRuntimeMXBean().getInputArguments().toString();
				// The argument list's toString starts with "[", so a match is never at index 0.
				// The result is cached after the first call, and any failure reading the JVM
				// arguments counts as not debugging.
				_debugMode = arg.indexOf("-agentlib:jdwp") > 0;
			} catch (Exception e) {
				_debugMode = false;
			}
		}
		return _debugMode;
	}
	/**
	 * Start tracking an operation.
	 */
	public static void startTracking(String operationName){
		if (isDebugMode()) {
			// Null names share one key, so starting a second unnamed operation before stopping the
			// first overwrites its start time.
			String key = operationName != null ? operationName : "<unknownOperation>";
			_times.put(key, System.nanoTime());
		}
	}

	/**
	 * Finish tracking an operation.
	 */
	public static void stopTracking(String operationName){
		if (isDebugMode()) {
			String key = operationName != null ? operationName : "<unknownOperation>";
			if (_times.containsKey(key)) {
				long start = _times.get(key);
				// Integer division turns nanoseconds into truncated milliseconds; for example,
				// 2,500,000 ns prints 2 ms.
				long result = (System.nanoTime() - start) / (1000 * 1000);
				System.out.println(key + ": " + result + " ms");
				_times.remove(key);
			}
		}
	}
}
