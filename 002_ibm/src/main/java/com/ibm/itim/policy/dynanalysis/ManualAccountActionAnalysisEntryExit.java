package com.ibm.itim.policy.dynanalysis;

import com.ibm.itim.logging.JLogUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.util.Arrays;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;

/**
 * The entry/exit tracing of {@link ManualAccountActionAnalysis}: its woven methods call this at entry and, where
 * {@link #isTraced()}, at exit; both go to the trace logger of ManualAccountActionAnalysis at DEBUG_MAX. The
 * method names are those the weaver gave the calls in ManualAccountActionAnalysis.
 */
public class ManualAccountActionAnalysisEntryExit {
	/**
	 * There is one shared instance. aspectOf hands it to every woven call, so the advice keeps no
	 * per-call state.
	 */
	private static final ManualAccountActionAnalysisEntryExit instance = new ManualAccountActionAnalysisEntryExit();
	private static final PDLogger trace = JLogUtil.getTraceLogger(ManualAccountActionAnalysis.class);

	public static ManualAccountActionAnalysisEntryExit aspectOf() {
		return instance;
	}

	/** Puts the trace logger into the field the aspect adds to ManualAccountActionAnalysis. */
	public static void ajc$interFieldInit$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysis$__TRC() {
		ManualAccountActionAnalysis.ajc$interField$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$__TRC = trace;
	}

	/** True when the exit of the methods is traced. */
	static boolean isTraced() {
		return trace.isLoggable(Level.DEBUG_MAX);
	}

	/**
	 * These are the weaver's if() tests for the exit advice, which runs only when they are true.
	 * That is why the exit methods below log without checking the level.
	 */
	public static boolean ajc$if_2640() {
		return isTraced();
	}

	public static boolean ajc$if_2649() {
		return isTraced();
	}

	/** Entry of a method, with its arguments. */
	public void ajc$before$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$1$cd102c33(JoinPoint point) {
		// Entry checks the level itself, so signature and arguments are gathered only when tracing
		// is on.
		if (isTraced()) {
			Signature sig = point.getSignature();
			Object[] args = point.getArgs();
			// A call with no arguments logs null, not an empty list.
			trace.entry(Level.DEBUG_MAX, sig.getDeclaringTypeName(), sig.getName(),
					args == null || args.length == 0 ? null : Arrays.asList(args));
		}
	}

	/** Exit of a method that returns an Object. */
	public void ajc$afterReturning$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$2$c29bdfb4(Object result, JoinPoint.StaticPart point) {
		trace.exit(Level.DEBUG_MAX, point.getSignature().getDeclaringTypeName(), point.getSignature().getName(), result);
	}

	/** Exit of a method that returns nothing. */
	public void ajc$afterReturning$com_ibm_itim_policy_dynanalysis_ManualAccountActionAnalysisEntryExit$11$96b80ff(JoinPoint.StaticPart point) {
		trace.exit(Level.DEBUG_MAX, point.getSignature().getDeclaringTypeName(), point.getSignature().getName());
	}
}
