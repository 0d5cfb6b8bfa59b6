/*
 * Handles Select on the person or group filter page. It takes the first selected result and stores
 * it in the session under the key it was built with. If that result is a Group or a Person, it
 * also copies the result's name into the text entry it was given. The text entry is held as an
 * object rather than found by id, so it must be the same component the calling page renders. Every
 * path forwards back to the calling page.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Group;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.listener.FilterCommandListener;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.List;
import java.util.logging.Logger;

/**
 * Listener for the Select button on the Person or Group filter pages
 */
 public class ParticipantSelectListener extends FilterCommandListener {
    
    private static final Logger logger = Logger.getLogger(ParticipantSelectListener.class.getPackage().getName());
     
    private String _resultSessionId;
    /**
     * A direct reference to the calling form's component, set up by ParticipantFindListener.
     */
    private WTextEntry _resultTextEntry;
    private String _backUrl;
    
    /**
     * @param backUrl
     * @param resultSessionId
     * @param resultTextEntry
     */
    public ParticipantSelectListener(String backUrl, String resultSessionId, WTextEntry resultTextEntry) {
        _backUrl = backUrl;
        _resultSessionId = resultSessionId;
        _resultTextEntry = resultTextEntry;
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.psw.wcl.core.CommandListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
     */
    public void commandPerformed(CommandEvent ce) {
        SessionWrapper sessionWrapper = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
        // Only the first selected result is used; an empty selection list returns to the calling page.
        List results = getSelectedResultsList(sessionWrapper);
        if (results.isEmpty()) {
            setForward(ce, _backUrl);
            return;
        }

        Object service = results.get(0);
        
        // The result is stored before its type is checked, so an object that is neither Group nor
        // Person is still stored, but the text entry keeps its old text.
        sessionWrapper.setAttribute(_resultSessionId, service);
        
        if (service instanceof Group) {
            _resultTextEntry.setText(((Group) service).getName());
        } else if (service instanceof Person) {
            _resultTextEntry.setText(((Person) service).getName());
        }
        
        // When neither branch matched, this logs the text that was already in the entry.
        logger.finest("Participant selected: " + _resultTextEntry.getText());
        
        setForward(ce, _backUrl);
    }
 }
