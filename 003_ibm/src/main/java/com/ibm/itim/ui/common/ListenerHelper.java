/*
 * Gives listeners instance methods for common static operations. Each method passes its argument
 * straight to a static call on the form component, the manager factory, SessionWrapperUtils or the
 * control servlet. The class keeps no state of its own.
 */
package com.ibm.itim.ui.common;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.controller.ITIMControlServlet;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.WForm;

/**
 * This class encapsulates operations that are common to the listeners.
 */
public class ListenerHelper {    
    
    /**
     * Returns whatever the form library finds as the form enclosing the given component.
     */
    public WForm findParentWForm(WComponent source) {    
        return AWInputComponent.findParentWForm(source);    
    }

    public AbstractITIMManagerFactory getFactory() {
        return AbstractITIMManagerFactory.getFactory();
    }

    public void destroySessionWrapper(TriggerContext tc) {
        SessionWrapperUtils.destroySessionWrapper(tc);
    }
    
    /**
     * Creating, getting and destroying the session wrapper each take the trigger context and leave
     * the work to SessionWrapperUtils.
     */
    public SessionWrapper createSessionWrapper(TriggerContext tc) {
        return SessionWrapperUtils.createSessionWrapper(tc);    
    }
    
    public SessionWrapper getSessionWrapper(TriggerContext tc) {
        return SessionWrapperUtils.getSessionWrapper(tc);
    }    

    public void redirectToServletBase(TriggerContext tc) {
        ITIMControlServlet.redirectToServletBase(tc);
    }    
    
    
}
