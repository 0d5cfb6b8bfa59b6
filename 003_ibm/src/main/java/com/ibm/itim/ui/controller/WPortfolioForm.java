/*
 * Combines two separate forms, a task tree and a logout tree, under one outer form. When the outer
 * form is submitted, its trigger callback finds the input that submitted it and runs that input's
 * own form through validate, update and command.
 */
package com.ibm.itim.ui.controller;

import com.ibm.itim.ui.common.PSUtils;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.trigger.ITriggerCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WPortfolioForm extends WForm {
	private WForm _taskTreeForm;
	private WForm _logoutTreeForm;
	/**
	 * Maps each input name to its component across both inner forms. It is built on the first
	 * trigger, then reused.
	 */
	private Map _inputComponentMap;
	 
	public WPortfolioForm(WForm taskTreeForm, WForm logoutTreeForm)
    {
        _taskTreeForm = taskTreeForm;
		_logoutTreeForm = logoutTreeForm;
        this.setTriggerCallback ("FORM_TRIGGER", new PortfolioFormCallback());
	}
	
	private void addInputComponents(WForm form) {
		Set inputSet = PSUtils.getInputComponents(form);
        for (
             Iterator it = inputSet.iterator();
			it.hasNext();
		) {
			AWInputComponent input = (AWInputComponent)it.next();
			_inputComponentMap.put(input.getName(), input);
		}
	}
	
	private class PortfolioFormCallback implements ITriggerCallback {
		public void handleTrigger(WComponent comp, TriggerContext tc) {
			if (_inputComponentMap == null) {
				_inputComponentMap = new HashMap();
				addInputComponents(_taskTreeForm);
				addInputComponents(_logoutTreeForm);
			}
			
			// The "wh" parameter names the submitting input. A missing or unknown name matches
			// nothing, and the trigger then does nothing.
			String wclHidden = tc.getParameter("wh");
			AWInputComponent submitComponent =
				(AWInputComponent)_inputComponentMap.get(wclHidden);
			if (submitComponent != null) {
				// Validate, update and command run on the inner form that owns the input, in that
				// order, so the command sees updated values.
				WForm parentWForm = AWInputComponent.findParentWForm(submitComponent);
                                parentWForm.handleValidate(tc);
                                parentWForm.handleUpdate(tc);
                                parentWForm.handleCommand(tc, submitComponent);
			}
		}
	}
}
