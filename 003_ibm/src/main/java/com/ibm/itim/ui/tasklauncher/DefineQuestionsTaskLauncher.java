package com.ibm.itim.ui.tasklauncher;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.UserChallenges;
import com.ibm.itim.ui.common.ListenerHelper;
import com.ibm.itim.ui.listener.DefineQuestionsSubmissionListener;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DefineQuestionsTaskLauncher extends ITIMTaskLauncher {

    /**
     * A separate field from the inherited modelFactory. processLaunchTask uses this one, not the
     * factory passed to launchTask.
     */
    AbstractITIMManagerFactory factory = null;

    /**
     * Creates a launcher with the given listener helper and factory.
     * 
     * @param listenerHelper
     * @param modelFactory
     */
    public DefineQuestionsTaskLauncher(ListenerHelper listenerHelper, AbstractITIMManagerFactory modelFactory) {
        super.listenerHelper = listenerHelper;
        factory = modelFactory;
    }

    /**
     * Leaves the inherited listenerHelper as it is. The submission listener is then built with
     * whatever value that field holds.
     */
    public DefineQuestionsTaskLauncher() {
        factory = AbstractITIMManagerFactory.getFactory();
    }

    /**
     * Determines the type of user to define questions for, i.e. user defined or admin defined. Loads all existing
     * questions for the user and sets up a submission listener and starts the define questions
     * 
     * @param req
     *            HttpServletRequest
     * @param resp
     *            HttpServletResponse
     * @return URL defining the appropriate questions JSP
     */
    public String processLaunchTask(HttpServletRequest req, HttpServletResponse resp) throws Exception {

        UserChallenges uc = factory.getChallenges(req.getSession());

        // This flag alone decides which JSP is returned. The number and content of the challenges
        // never affect the URL.
        boolean isUserDef = uc.isUserDefined();
        Map map_challenge = uc.fetchChallenges();
        Integer int_num_challenges = uc.getNumberOfRequiredChallenges();

        // place the required number of challenges and the challenge map in session scoped in case we want to track
        // modifications/additions etc
        sessionWrapper.setAttribute("int.num.challenges", int_num_challenges);
        sessionWrapper.setAttribute("map.challenge", map_challenge);

        // Create and set the define questions listener.
        DefineQuestionsSubmissionListener submitListener = new DefineQuestionsSubmissionListener(factory,
                super.listenerHelper);
        // Stored in the session beside the challenge count and map, so all three come from the
        // same UserChallenges call.
        sessionWrapper.setAttribute("listener.submit", submitListener);

        String url;

        // Determine whether to display the user or admin questions page depending on the configuration.
        if (isUserDef) {
            url = "/jsp/common/define_user_questions.jsp";
        } else {
            url = "/jsp/common/define_admin_questions.jsp";
        }

        return url;
    }
}
