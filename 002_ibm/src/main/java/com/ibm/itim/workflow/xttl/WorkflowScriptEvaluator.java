/*
 * Adapts a workflow ExecutionContext to the xttl ScriptEvaluatorInterface so template segments can
 * run scripts against the running process. Only evaluate(String, boolean) does any work: it passes
 * the script text to the context's evaluateScript and maps the engine's exceptions to the script
 * package's exceptions. The evalAsFunction flag is ignored. Every other interface method throws
 * UnsupportedOperationException, so callers must go through the two-argument evaluate.
 */
package com.ibm.itim.workflow.xttl;

import com.ibm.itim.script.ScriptEvaluatorException;
import com.ibm.itim.script.ScriptEvaluatorInterface;
import com.ibm.itim.script.ScriptEvaluatorRetryException;
import com.ibm.itim.workflow.engine.ExecutionContext;
import com.ibm.itim.workflow.engine.ScriptEvaluationException;
import com.ibm.itim.workflow.engine.ScriptEvaluationRetryException;

import java.util.Map;

public class WorkflowScriptEvaluator implements ScriptEvaluatorInterface {
	/**
	 * The context that every evaluation runs in, set once by the constructor; it may be null, and
	 * then evaluate returns null instead of failing.
	 */
	private ExecutionContext executionContext = null;
	
	/**
	 * Constructor
	 * @param executionContext the {@link ExecutionContext} context in which substitution take place
	 */
	public WorkflowScriptEvaluator(ExecutionContext executionContext) {
		super();
		this.executionContext = executionContext;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.itim.script.ScriptEvaluatorInterface#evaluate(java.lang.String, java.lang.Object[], boolean)
	 */
	public Object evaluate(String scr, Object[] data, boolean evalAsFunction) throws ScriptEvaluatorException {
		//------------------------------------------------
		// not anticipated by the xttl evaluator
		//------------------------------------------------
		throw new UnsupportedOperationException("Do not use this method, see WorkflowScriptEvaluator.evaluate(String scr, boolean evalAsFunction)");
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.itim.script.ScriptEvaluatorInterface#evaluate(java.lang.String, java.util.Map, boolean)
	 */
	public Object evaluate(String scr, Map attributes, boolean evalAsFunction) throws ScriptEvaluatorException {
		//-----------------------------------------------
		// not anticipated by the xttl evaluator
		//-----------------------------------------------
		throw new UnsupportedOperationException("Do not use this method, see WorkflowScriptEvaluator.evaluate(String scr, boolean evalAsFunction)");
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.itim.script.ScriptEvaluatorInterface#evaluate(java.lang.String, boolean)
	 */
	public Object evaluate(String scr, boolean evalAsFunction) throws ScriptEvaluatorException {
		// Stays null when there is no context, so a template built without a workflow context
		// substitutes null rather than raising an error.
		Object result = null;
		if (executionContext != null) {
			try {
				// The whole script string goes to the context unchanged; evalAsFunction plays no
				// part in how it is evaluated.
				result = executionContext.evaluateScript(scr);
			} catch (ScriptEvaluationRetryException see) {
				// This catch sits ahead of the general one so that a retryable failure reaches
				// callers as ScriptEvaluatorRetryException, letting them tell retry apart from a
				// hard failure; the script text is kept in the exception.
				throw new ScriptEvaluatorRetryException(scr, see);
			} catch (ScriptEvaluationException see) {
				// Any other engine failure becomes a ScriptEvaluatorException that carries the
				// script text and the original cause.
				throw new ScriptEvaluatorException(scr, see);
			}
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.itim.script.ScriptEvaluatorInterface#setContextItem(java.lang.String, java.lang.Object)
	 */
	public void setContextItem(String name, Object item) throws ScriptEvaluatorException {
		//------------------------------------------------
		// not anticipated by the xttl evaluator
		//------------------------------------------------
		throw new UnsupportedOperationException("Do not use this method, see WorkflowScriptEvaluator.evaluate(String scr, boolean evalAsFunction)");
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.itim.script.ScriptEvaluatorInterface#createScriptObject(java.lang.String, java.lang.Object)
	 */
	public void createScriptObject(String name, Object item) throws ScriptEvaluatorException {
		//------------------------------------------------
		// not anticipated by the xttl evaluator
		//------------------------------------------------
		throw new UnsupportedOperationException("Do not use this method, see WorkflowScriptEvaluator.evaluate(String scr, boolean evalAsFunction)");
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.itim.script.ScriptEvaluatorInterface#createScriptObject(java.lang.String, java.util.Map)
	 */
	public void createScriptObject(String name, Map properties) throws ScriptEvaluatorException {
		//------------------------------------------------
		// not anticipated by the xttl evaluator
		//------------------------------------------------
		throw new UnsupportedOperationException("Do not use this method, see WorkflowScriptEvaluator.evaluate(String scr, boolean evalAsFunction)");
	}

}
