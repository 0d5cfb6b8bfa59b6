/*
 * Runs PartitionManagerBean.startPartitioning over a provider of the integers 1 to n and a handler
 * that records each callback as a string in the shared events list. The test then compares the
 * whole recorded sequence, so it checks both which callbacks happen and in what order. The
 * provider's close is recorded in the same list, after the handler's final callback. One manager
 * is reused for three runs: a complete pass, a pass the handler stops after one partition, and a
 * pass where handling the first partition throws.
 */
package com.ibm.itim.partition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ibm.itim.exception.ITIMException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class PartitionManagerTest {
	/**
	 * Shared by every provider and Handler made here, so it holds one interleaved history; the
	 * test clears it before each new run.
	 */
	private final List events = new ArrayList();

	private IPartitionDataProvider provider(int items) {
		List list = new ArrayList();
		for (int i = 1; i <= items; i++) {
			list.add(Integer.valueOf(i));
		}
		// The iterator is taken once, so a provider can be read through only one time; each run
		// builds a new one.
		final Iterator it = list.iterator();
		return new IPartitionDataProvider() {
			public boolean hasNext() {
				return it.hasNext();
			}

			public Object next() {
				return it.next();
			}

			public void close() {
				events.add("closed");
			}
		};
	}

	private class Handler implements IPartitionDataHandler {
		int partitionsToAllow = Integer.MAX_VALUE;
		PartitionException failure;

		public void partitioningStarted() {
			events.add("started");
		}

		public boolean shouldPartitioningContinue() {
			// Post-decrement: with 1 the first call sees 1 and returns true and leaves 0, and the
			// next call sees 0 and returns false. With the default MAX_VALUE it stays true for
			// every call these runs make.
			return partitionsToAllow-- > 0;
		}

		public void handlePartition(Collection data) throws PartitionException {
			if (failure != null) {
				throw failure;
			}
			events.add(data.toString());
		}

		public void partitioningCompleted() {
			events.add("completed");
		}

		public void partitioningStopped() {
			events.add("stopped");
		}

		public void partitioningFailed(ITIMException exception) {
			events.add("failed " + exception.getMessageId());
		}
	}

	@Test
	public void itemsArriveInPartitionsUntilTheHandlerStopsOrFails() throws Exception {
		PartitionManagerBean manager = new PartitionManagerBean();
		// Seven items in partitions of three give [1, 2, 3], [4, 5, 6] and a short last [7]; the
		// provider is closed after "completed".
		manager.startPartitioning(provider(7), new Handler(), 3);
		assertEquals(Arrays.asList(new String[] { "started", "[1, 2, 3]", "[4, 5, 6]", "[7]",
				"completed", "closed" }), events);

		events.clear();
		Handler stopping = new Handler();
		stopping.partitionsToAllow = 1;
		// The handler allows one partition, so [4, 5, 6] is never recorded and "stopped" follows
		// [1, 2, 3].
		manager.startPartitioning(provider(7), stopping, 3);
		assertEquals(Arrays.asList(new String[] { "started", "[1, 2, 3]", "stopped", "closed" }), events);

		events.clear();
		Handler failing = new Handler();
		// handlePartition throws before recording, so the single partition [1, 2] never appears.
		// The caller must get that same exception instance, and partitioningFailed reports its
		// message id.
		failing.failure = new PartitionFailureException("partition.FAILED", null);
		try {
			manager.startPartitioning(provider(2), failing, 3);
			fail("the failure of a partition went unnoticed");
		} catch (PartitionException e) {
			assertSame(failing.failure, e);
		}
		assertEquals(Arrays.asList(new String[] { "started", "failed partition.FAILED", "closed" }), events);
	}
}
