package com.ibm.itim.ui.controller;

import com.ibm.itim.ui.api.AbstractITIMManagerFactory;
import com.ibm.itim.ui.api.CurrentUserViewableTasks;
import com.ibm.itim.ui.api.ItimSystem;
import com.ibm.itim.ui.api.SystemProperties;
import com.ibm.itim.ui.api.TaskViewManager;
import com.ibm.itim.ui.api.UIProperties;
import com.ibm.itim.ui.api.UserChallenges;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.UISecurity;
import com.ibm.itim.ui.validator.RoleValidator;
import com.ibm.itim.ui.view.system.BannerView;
import com.ibm.psw.cct.config.CctConsoleConfigImpl;
import com.ibm.psw.cct.config.ICctConfig;
import com.ibm.psw.cct.config.ICctNavigation;
import com.ibm.psw.cct.config.ICctNavigationBase;
import com.ibm.psw.cct.config.ICctNavigationNode;
import com.ibm.psw.cct.config.ICctTaskInfo;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 * Builds the console configuration for one session: the banner, the welcome task, the password
 * task name, the persona views and the challenge/response task are all set before the config is
 * added.
 */
public class ITIMConsoleConfigImpl extends CctConsoleConfigImpl {
    /*
     * Console configuration that sets up the banner, welcome task, password
     * task name, persona views and challenge/response task before adding the
     * config.
     */
    public static final String COPYRIGHT = "Acme Confidential - OCO Source Materials (C) COPYRIGHT Acme Inc. 2006 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
    private static final Logger LOGGER = Logger.getLogger(ITIMConsoleConfigImpl.class
            .getPackage().getName());

    private static final String CONSOLE_ROLE_END_USER = "End User";

    private static final String CONSOLE_ROLE_MANAGER = "Manager";

    private static final String CONSOLE_ROLE_HELP_DESK = "Help Desk";

    private static final String CONSOLE_ROLE_SERVICE_OWNER = "Service Owner";

    private static final String CONSOLE_ROLE_ADMINISTRATOR = "Administrator";

    private static final String ALL_ROLES = "*";

    private AbstractITIMManagerFactory factory = null;
    private HttpSession session = null;
    private int userRole = 2;


    public ITIMConsoleConfigImpl(AbstractITIMManagerFactory factory,
            HttpSession session) {
        this.factory = factory;
        this.session = session;
        // The role is read once, here, and its bits decide what the later steps change. If the
        // session role changes after construction, this instance does not see it.
        this.userRole = UISecurity.getUserRole(this.session);
    }//end constructor

    /**
     * This method initializes the console config instance by performing these
     * functions: 1. Configure the banner
     * 2. Configure the Welcome Page
     * 3. Configure Password Task link name
     * 4. Configuration of Persona Views
     * 5. Configure Challenge/Response information
     * 
     * @param config
     *            config instance to be initialized
     * 
     * @throws ITIMUIException
     */
    public void handleAndAddConfig(ICctConfig config)
            throws ITIMUIException {
        // Every configure step runs before super.addConfig, so the config is registered only after
        // it has been changed. A step that throws stops the add.
        configureBanner(config);
        configureWelcomePage(config);
        configurePasswordTaskName(config);
        // Persona views run after configureWelcomePage because the persona pass keeps
        // VIEW_TODO_LIST when it is the welcome task.
        configurePersonaViews(config);
        configureChallengeResponseTaskView(config);
        super.addConfig(config);
    }//end handleAndAddConfig()

    /**
     * Set the welcome task according to the session attribute
     */
    public void configureWelcomePage(ICctConfig config) {
        // When "ccevent.key" is set, that event picks the welcome task and HOME stops being the
        // welcome task. When it is absent, HOME is the welcome task.
        String consoleConfigEvent = (String) session
                .getAttribute("ccevent.key");
        ICctTaskInfo challengeTask = config
                .getTask("DEFINE_FORGOTTEN_PASSWORD_QUESTIONS");

        ICctTaskInfo todoTask = config
                .getTask("VIEW_TODO_LIST");

        ICctTaskInfo chpassExpTask = config
                .getTask("CHANGE_PASSWORD_EXPIRED");

        ICctTaskInfo homeTask = config
                .getTask("HOME");

        // An unknown event value still clears HOME, yet no other task is marked as the welcome
        // task. The tasks that are not named keep whatever flag they already had.
        if (consoleConfigEvent != null) {
            /* Set the welcome task according to the session attribute */
            if (consoleConfigEvent.equals("ccevent.todo")) {
                todoTask.setWelcomeTask(true);
            } else if (consoleConfigEvent.equals("ccevent.chresp.change")) {
                challengeTask.setWelcomeTask(true);
            } else if (consoleConfigEvent.equals("ccevent.chpass.expired")) {
                chpassExpTask.setWelcomeTask(true);
            }
            homeTask.setWelcomeTask(false);
        } else {
            // CHANGE_PASSWORD_EXPIRED is not cleared on this branch.
            challengeTask.setWelcomeTask(false);
            todoTask.setWelcomeTask(false);
            homeTask.setWelcomeTask(true);
        }
    }

    /**
     * If no challenge/response information is enabled, remove access to table
     * of contents.
     * 
     * @param config
     * 
     * @throws ITIMUIException
     */
    public void configureChallengeResponseTaskView(ICctConfig config)
            throws ITIMUIException {
        UserChallenges challenges = factory.getChallenges(session);
        boolean isChallengeEnabled = challenges.isEnabled();

        ICctTaskInfo challengeTask = config
                .getTask("DEFINE_FORGOTTEN_PASSWORD_QUESTIONS");
        // Removing the "*" role hides the question task from all roles. Nothing here gives it back
        // when challenges are enabled.
        if (!isChallengeEnabled) {
            challengeTask.removeAuthorizedRoleName(ALL_ROLES);
        }
    }//end configureChallengeResponseTaskView()

    /**
     * This method is used to edit "Reset Others' Passwords" to "Change Others'
     * Passwords" accordingly based on whether password editing is allowed
     * 
     * @param config
     *            Tree configuration
     * @throws ITIMUIException
     *             problems in checking whether password editing is allowed
     */
    public void configurePasswordTaskName(ICctConfig config) throws ITIMUIException {
        // The name is changed only when role bit 1, 4 or 0x10 is set. For example, a role of 2
        // skips this block and the task keeps its configured text key.
        if ((userRole & UISecurity.ROLE_ADMIN) == UISecurity.ROLE_ADMIN ||
            (userRole & UISecurity.ROLE_HELPDESK) == UISecurity.ROLE_HELPDESK || 
            (userRole & UISecurity.ROLE_SERVICEOWNER) == UISecurity.ROLE_SERVICEOWNER) {
            ItimSystem system = factory.getSystemInstance(session);
            SystemProperties sysProps = system.getSystemProperties();

            boolean isEditEnabled = sysProps.isPwdEditAllowed();
            
            // name the task "Change Others' Passwords" or "Reset Others' Passwords"
            ICctTaskInfo changeOthersPwdTask = config.getTask("CHANGE_OTHERS_PASSWORDS");
            if (isEditEnabled) {
                changeOthersPwdTask.setTextKey("CHANGE_OTHERS_PASSWORDS");
            } else {
                changeOthersPwdTask.setTextKey("RESET_OTHERS_PASSWORDS");
            }
        }
    }//end configurePasswordTaskName()


    /**
     * This method sets the banner attributes based on the UIProperties
     * 
     * @param config
     *            Config to set the banner for
     * 
     * @throws ITIMUIException
     */
    public void configureBanner(ICctConfig config)
            throws ITIMUIException {
        // bannerURL is never given a value, so the default-banner branch always runs and
        // config.setBannerURL is never reached.
        BannerView bannerView = null;
        boolean isLoggable = LOGGER.isLoggable(Level.FINEST);
        String bannerURL = null;
        UIProperties test = factory.getUIProperties();
        String bannerImage = test.getLogoImage();
        String bannerLink = test.getLogoLink();
        Locale locale = (Locale) session.getAttribute("browserLocale");
        String version = (String) session.getAttribute("version");
        String build_number = (String) session.getAttribute("build_number");

        if (bannerURL == null) {
            String defaultImage = test.getDefaultLogoImage();
            // A custom image is used only when it is non-null and differs from the default image.
            // Otherwise the default banner is built with just a link.
            if (bannerImage != null && !defaultImage.equals(bannerImage)) {
                if (isLoggable) {
                    LOGGER.finest("Custom logo image and link defined.  Image: " +
                                  bannerImage + " Link: " + bannerLink);
                }
                bannerView = new BannerView(bannerImage, bannerLink);
            } else {
                if (bannerLink == null) {
                    // This default link is used only on the default-image path, and only when no
                    // logo link was configured.
                    bannerLink = "http://www.acme.example"; // set a default logo
                                                            // link if nothing
                                                            // specified
                }
                if (isLoggable) {
                    LOGGER.finest("Default or no banner image detected.  Using defaults.");
                }
                bannerView = new BannerView(bannerLink);
            }

            bannerView.setBuildNumber(build_number);
            bannerView.setVersion(version);

            // Version and build number are written back to the session unchanged, alongside the
            // banner view stored under "bannerview.id".
            session.setAttribute("version", version);
            session.setAttribute("build_number", build_number);
            session.setAttribute("bannerview.id", bannerView);
        }// end if
        else {
            if (isLoggable) {
                LOGGER.finest("Custom banner URL defined.");
            }

            config.setBannerURL(bannerURL);
        }
    } //end configureBanner();

    /**
     * Configure the table of contents according to personaviews. That also
     * invokes hasAuthorizedChildNodes() so the tasks under other tasks can be
     * configured.
     * 
     * @param config
     *            Table of contents configuration.
     * @throws ITIMUIException
     *             General ITIM UI exception.
     */
    public void configurePersonaViews(ICctConfig config)
            throws ITIMUIException {
        // if we're an administrator, then we can view everything. Otherwise we
        // may need to dynamically configure the tree based on what the
        // individual entity can view
        if ((userRole & UISecurity.ROLE_ADMIN) != UISecurity.ROLE_ADMIN) {

            // get our task list manager
            TaskViewManager viewManager = factory
                    .getTaskViewManager(session);
            // grab the idividual's current viewable task list
            CurrentUserViewableTasks viewTasks = viewManager
                    .getCurrentUserViewableTasks();

            // Check and remove tasks from tree based on view
            RoleValidator validator = new RoleValidator(userRole);
            // The return value is not used; the validator is handed to the config here before the
            // navigation tree is walked.
            config.getAllAuthorizedTasks(validator);

            ICctNavigation nav = config.getPortfolioNavigation();
            ICctNavigationBase navBase = nav.getNavigationRoot();
            // The child array is fetched once before the loop, so removing nodes in the loop does
            // not change the set of nodes being walked.
            ICctNavigationNode[] navNodes = navBase.getChildNodes();
            for (int i = 0; i < navNodes.length; i++) {

                ICctNavigationNode navNode = navNodes[i];
                ICctTaskInfo taskInfo = navNode.getTask();
                String taskId = taskInfo.getID();
                boolean isTaskViewable = viewTasks.isTaskViewable(taskId);
                if (!isTaskViewable) {
                    // A top-level task that is not viewable is removed together with all its
                    // children.
                    navBase.removeChildNode(navNode);
                } else {

                    if (navNode.hasAuthorizedChildNodes(validator)) {
                        // we need now to just spin off the child nodes

                        ICctNavigationNode[] leafNavNodes = navNode
                                .getChildNodes();

                        for (int j = 0; j < leafNavNodes.length; j++) {

                            ICctNavigationNode leafNavNode = leafNavNodes[j];
                            ICctTaskInfo leafTaskInfo = leafNavNode
                                    .getTask();

                            String leafTaskId = leafTaskInfo.getID();

                            // Only check viewable task if there aren't prior
                            // checks
                            // for the visibility of the leaftasks
                            boolean isLeafTaskViewable = false;
                            boolean isTodoListTask = "VIEW_TODO_LIST"
                                    .equals(leafTaskId);
                            boolean isTodoListWelcomeTask = config.getTask(
                                    "VIEW_TODO_LIST")
                                    .isWelcomeTask();
                            if (isTodoListTask && isTodoListWelcomeTask) {
                                isLeafTaskViewable = true;
                            } else {
                                isLeafTaskViewable = viewTasks
                                        .isTaskViewable(leafTaskId);
                            }

                            if (!isLeafTaskViewable) {

                                navNode.removeChildNode(leafNavNode);
                            } else {
                                LOGGER.log(Level.FINEST,
                                        "Adding task {0} to the portfolio",
                                        leafTaskId);
                            }
                        }

                        // A parent whose children were all pruned is removed, so no empty folder
                        // is left in the tree.
                        if (!navNode.hasAuthorizedChildNodes(validator))
                            navBase.removeChildNode(navNode);
                    } else {
                        LOGGER.log(Level.FINEST,
                                "Adding task {0} to the portfolio", taskId);
                    }
                }
            }
        }

    }//end configurePersonaViews()
}//end ITIMConsoleConfigImpl
