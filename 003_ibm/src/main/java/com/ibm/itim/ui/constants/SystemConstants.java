/*
 * Holds the keys, page name and JSP path for the challenge-response settings page, along with two
 * mode index values. Several names repeat ServiceConstants exactly, with identical values: the
 * add, cancel, OK and remove buttons, the error message box and the submission listener. A class
 * implementing both interfaces must qualify those names, because an unqualified use is ambiguous
 * and does not compile.
 */
package com.ibm.itim.ui.constants;

public interface SystemConstants {

   public static final String ENTITY_MANAGER_HOME = "enroleejb.EntityManagerHome";

   public final static String ID_TITLE_SYSTEM_PROPERTIES = "id.title.system.properties";

   public final static String ID_BUTTON_ADD = "button.add";
   public final static String ID_BUTTON_CANCEL = "button.cancel";
   public final static String ID_BUTTON_OK = "button.ok";
   public final static String ID_BUTTON_REMOVE = "button.remove";
   public final static String ID_CHECKBOX_ENABLED = "checkbox.enabled";
   public final static String ID_CONTAINER_SETTINGS = "container.settings";
   public final static String ID_MESSAGEBOX_ERROR = "messagebox.error";
   public final static String ID_TABLE_CHALLENGES = "table.challenges";
   public final static String ID_TEXTENTRY_CHALLENGE = "textentry.challenge";
   public final static String ID_TEXTENTRY_NUM_CHALLENGES = "textentry.num_challenges";
   public final static String ID_TITLEDLAYOUT_CHALLENGES = "titledlayout.challenges";

   public final static String ID_CHALLENGE_RESPONSE_SETTINGS = "challenge_response_settings";

   public final static String ID_LISTMODEL_MODES = "listmodel.modes";
   public final static String ID_TABLEMODEL_CHALLENGES = "tablemodel.challenges";

   public final static String ID_SERVICE_TYPE = "service.type";

   public final static String ID_LISTENER_CHALLENGES = "listener.challenges";
   public final static String ID_LISTENER_SUBMISSION = "listener.submission";

   public final static String ID_VALIDATOR_REQUIRED = "validator.required";
   public final static String ID_VALIDATOR_POSITIVE_INT = "validator.positive_int";

   public final static String ID_SERVICE_TYPE_TABLE_LISTENER = "service.type.table.listener";

   public final static String PAGENAME_SET_CHALLENGE_RESPONSE = "pagename.set_challenge_response";
   public final static String URL_SET_CHALLENGE_RESPONSE = "/jsp/system/set_challenge_response.jsp";

   /**
    * These interface fields are declared without final but are still implicitly static and final,
    * so they cannot be reassigned and are compile-time constants. User mode is index 0 and admin
    * mode is index 1.
    */
   public static int INDEX_ADMIN_MODE = 1;
   public static int INDEX_USER_MODE = 0;

   public final static String ID_SERVICE_TYPE_SELECTED = "service.type.selected";
}
