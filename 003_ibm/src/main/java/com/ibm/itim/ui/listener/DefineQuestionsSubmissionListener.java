package com.ibm.itim.ui.listener;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.api.UserChallenges;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.ListenerHelper;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.WForm;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.awt.ComponentOrientation;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * Handles the submission of the user's challenge questions and answers used
 * by password management.
 * </p>
 */
public class DefineQuestionsSubmissionListener extends ITIMListener {
	private AbstractITIMManagerFactory factory = null;
	
	/** Creates the listener.
	 * 
	 * @param inModelFactory the factory used to load the user challenges
	 * @param helper the listener helper
	 */
	public DefineQuestionsSubmissionListener(AbstractITIMManagerFactory inModelFactory, ListenerHelper helper){
		super();
		this.factory = inModelFactory;
		this.listenerHelper = helper;
	}

	/*
	 * @see com.ibm.itim.ui.listener.ITIMListener#commandPerformed(com.ibm.psw.wcl.core.CommandEvent)
	 */
	public void commandPerformed(CommandEvent ce) {
		super.commandPerformed(ce);

		// Session used for challenge loading and the login cleanup below.
		HttpSession session = ce.getTriggerContext().getSession();       

        try {
            WComponent source = (WComponent) ce.getSource();
            WForm form = listenerHelper.findParentWForm(source);

            // load stuff that is going to be used
            UserChallenges challenges = factory.getChallenges(session);
            SessionWrapper wrapper = super.listenerHelper.getSessionWrapper(ce.getTriggerContext());

            Map map = null;
            // User-defined questions come from paired question/answer fields; otherwise answers
            // are matched to the stored challenge questions.
            if (challenges.isUserDefined()) {
                 map = new HashMap();
                // Requires "int.num.challenges" to hold an Integer; a missing value fails with a
                // NullPointerException.
                int n = ((Integer) wrapper.getAttribute("int.num.challenges")).intValue();

                for (int i = 0; i < n; i++) {
                    WTextEntry question = (WTextEntry) form.getInputComponent("text.question." + String.valueOf(i));
                    WTextEntry answer = (WTextEntry) form.getInputComponent("text.answer." + String.valueOf(i));

                    // Duplicate question text throws before anything is updated, since map keys
                    // must be unique.
                    if(map.containsKey(question.getCurrentValue())) {
                    	//Throw an exception that 2 questions are the same
                    	throw new ITIMUIException( "ERROR_DUP_QUESTIONS" );
                    }else {
                       map.put(question.getCurrentValue(), answer.getCurrentValue());
                    }
                }
            } else {
                map = (Map) wrapper.getAttribute("map.challenge");
                Set s = map.keySet();
                Iterator it = s.iterator();
                String value;
                int i = 0;
                int j = 0;
                //the require number of questions
                int n = ((Integer) wrapper.getAttribute("int.num.challenges")).intValue();
                // Fields are read by position, so the i-th field pairs with the i-th key of the
                // map's key set order.
                while (it.hasNext()) {
                    WTextEntry response = (WTextEntry) form.getInputComponent("text.question." + String.valueOf(i));
                    value = (String)response.getCurrentValue();
                    // Only non-null, non-empty answers count toward j; blank ones are still put
                    // into the map.
                    if( value!=null && !value.equals("")) {
                    	//the actual number of answered questions
                        j++;
                    }
                    map.put(it.next(), response.getCurrentValue());
                    i++;
                }
                // Exactly n answers are required; with n=3, answering 2 or 4 raises the error.
                if(j<n || j>n) {
                	//Throw an exception that there must be the chosen number of answers
                	throw new ITIMUIException( "ERROR_REQ_QUESTIONS", new Object[] {String.valueOf(n)} );
                }
            }

            // Runs only after validation passes, so a rejected submission changes no challenges.
            Map defined = challenges.updateChallenges(map);
            // the user came here from the login flow
            if (wrapper.getAttribute("flag.from.login") != null) {
                // remove the credentials from the session
				session.removeAttribute( "credentials" );
				// removes the reference of the session wrapper.
				listenerHelper.destroySessionWrapper( ce.getTriggerContext() );
                // Session cleanup precedes the redirect so the login state does not survive it.
                session.removeAttribute("flag.is.from.login.page");
                Person p = modelFactory.getSearchInstance(session).getCurrentPerson();
                // Sets a session key when the person has to-do items.
                if (p.hasTodos() ){
                    session.setAttribute("ccevent.key", "ccevent.todo");
                }
                super.listenerHelper.redirectToServletBase( ce.getTriggerContext() );
			} else {
                setupSuccessPage(wrapper, (HttpServletRequest)ce.getTriggerContext().getRequest(), defined);
                super.setForward(ce, "/jsp/common/success.jsp");
            }            
        } catch (ITIMUIException e) {
            super.addMessageInfoForException(e, ce.getTriggerContext().getLocale());
        }        
	}

    /**
	 * Initializes the Success Page.
	 * 
     * @param wrapper the session wrapper to use
     * @param req the HTTP request from the browser
     * @param definedChallenges the defined challenges
	 */
	private void setupSuccessPage(SessionWrapper wrapper, HttpServletRequest req, Map definedChallenges) {
        SuccessView successView = new SuccessView(wrapper, req.getLocale(), null, "DEFINE_USER_CHALLENGES");
        
        List challengesList = new LinkedList();
        Set definedChallengeSet = definedChallenges.keySet();
        Iterator definedChallengeIterator = definedChallengeSet.iterator();
        while(definedChallengeIterator.hasNext()){
            String question = (String)definedChallengeIterator.next();
            String response = (String) definedChallenges.get(question);
            // Each pair is ordered to match the text direction: "question : answer" left to right,
            // reversed otherwise.
            ComponentOrientation orientation = NLSUtils.getComponentOrientation(req);
            if(orientation.isLeftToRight()){
                challengesList.add(question+" : "+response);
            } else {
                challengesList.add(response+" : "+question);
            }            
        }
		successView.setListAsMessageArg(challengesList,"QUESTIONS_DEFINED","QUESTIONS_DEFINED");
        
        successView.set();
	}
}
