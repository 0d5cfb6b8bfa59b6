package com.ibm.profiling;

/**
 * Stand-in for the profiling library's timed event: not the real library. It measures the time
 * between start() and end() of a named operation of a source; toString() tells it, for the trace.
 */
public class ProfilingEvent {

	private final Object source;
	private final String name;
	private long startTime;
	private long endTime;
	private String detail;

	public ProfilingEvent(Object source, String name) {
		this.source = source;
		this.name = name;
	}

	public void start() {
		startTime = System.nanoTime();
		endTime = 0;
	}

	public void end() {
		endTime = System.nanoTime();
	}

	/** Ends the event with a detail (e.g. the statement or script it timed). */
	public void end(String detail) {
		this.detail = detail;
		end();
	}

	public String toString() {
		String sourceName = source == null ? "" : (source instanceof String ? (String) source : source.getClass().getName());
		long elapsed = ((endTime == 0 ? System.nanoTime() : endTime) - startTime) / 1000000L;
		return sourceName + "." + name + ": " + elapsed + " ms" + (detail == null ? "" : " [" + detail + "]");
	}
}
