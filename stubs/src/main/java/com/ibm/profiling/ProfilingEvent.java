// Stand-in for the profiling library's event: not the real library.
package com.ibm.profiling;

/**
 * A timed event: started and ended around a piece of work; its text names the source, the event
 * and the time it took.
 */
public class ProfilingEvent {
	private final Object source;
	private final String name;
	private String detail;
	private long started;
	private long elapsed = -1;

	public ProfilingEvent(Object source, String name) {
		this.source = source;
		this.name = name;
	}

	public void start() {
		started = System.nanoTime();
	}

	public void end() {
		elapsed = (System.nanoTime() - started) / 1000000L;
	}

	public void end(String detail) {
		this.detail = detail;
		end();
	}

	public String toString() {
		String sourceName = source == null ? "" : source.getClass().getName() + ".";
		return sourceName + name + (detail == null ? "" : " " + detail) + ": "
				+ (elapsed < 0 ? "not ended" : elapsed + " ms");
	}
}
