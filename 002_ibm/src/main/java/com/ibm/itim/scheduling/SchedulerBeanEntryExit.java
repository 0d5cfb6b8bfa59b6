package com.ibm.itim.scheduling;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Arrays;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;

/**
 * The entry/exit tracing of {@link SchedulerBean}: its woven methods call this at entry and, where
 * {@link #isTraced()}, at exit; both go to the trace logger of SchedulerBean at DEBUG_MAX. The
 * method names are those the weaver gave the calls in SchedulerBean.
 */
public class SchedulerBeanEntryExit {
	/**
	 * One shared instance: aspectOf always hands out this same object, so it must keep no state of
	 * its own per call.
	 */
	private static final SchedulerBeanEntryExit instance = new SchedulerBeanEntryExit();
	/**
	 * Logs under SchedulerBean's class, so the trace level set for SchedulerBean decides what is
	 * written here.
	 */
	private static final PDLogger trace = JLogUtil.getTraceLogger(SchedulerBean.class);

	public static SchedulerBeanEntryExit aspectOf() {
		return instance;
	}

	/** Puts the trace logger into the field the aspect adds to SchedulerBean. */
	public static void ajc$interFieldInit$com_ibm_itim_scheduling_SchedulerBeanEntryExit$com_ibm_itim_scheduling_SchedulerBean$__TRC() {
		SchedulerBean.ajc$interField$com_ibm_itim_scheduling_SchedulerBeanEntryExit$__TRC = trace;
	}

	/** True when the exit of the methods is traced. */
	static boolean isTraced() {
		return trace.isLoggable(Level.DEBUG_MAX);
	}

	/**
	 * All four tests ask the same level, so exit tracing of every method switches on and off
	 * together.
	 */
	public static boolean ajc$if_3280() {
		return isTraced();
	}

	public static boolean ajc$if_3281() {
		return isTraced();
	}

	public static boolean ajc$if_3285() {
		return isTraced();
	}

	public static boolean ajc$if_3289() {
		return isTraced();
	}

	/** Entry of a method, with its arguments. */
	public void ajc$before$com_ibm_itim_scheduling_SchedulerBeanEntryExit$1$cd102c33(JoinPoint point) {
		// Tested here as well, so the arguments are not turned into a list while DEBUG_MAX is off.
		if (isTraced()) {
			Signature sig = point.getSignature();
			Object[] args = point.getArgs();
			// A call without arguments logs null, not an empty list; asList wraps the array
			// without copying it.
			trace.entry(Level.DEBUG_MAX, sig.getDeclaringTypeName(), sig.getName(),
					args == null || args.length == 0 ? null : Arrays.asList(args));
		}
	}

	/** Exit of a method that returns an Object. */
	public void ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$2$c29bdfb4(Object result, JoinPoint.StaticPart point) {
		trace.exit(Level.DEBUG_MAX, point.getSignature().getDeclaringTypeName(), point.getSignature().getName(), result);
	}

	/** Exit of a method that returns a boolean. */
	public void ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$3$8e3a0ceb(boolean result, JoinPoint.StaticPart point) {
		trace.exit(Level.DEBUG_MAX, point.getSignature().getDeclaringTypeName(), point.getSignature().getName(), result);
	}

	/** Exit of a method that returns a long. */
	public void ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$7$7da11117(long result, JoinPoint.StaticPart point) {
		// Boxed because the logger takes the result as an Object.
		trace.exit(Level.DEBUG_MAX, point.getSignature().getDeclaringTypeName(), point.getSignature().getName(), Long.valueOf(result));
	}

	/** Exit of a method that returns nothing. */
	public void ajc$afterReturning$com_ibm_itim_scheduling_SchedulerBeanEntryExit$11$96b80ff(JoinPoint.StaticPart point) {
		trace.exit(Level.DEBUG_MAX, point.getSignature().getDeclaringTypeName(), point.getSignature().getName());
	}
}
