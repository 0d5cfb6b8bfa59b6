/*
 * Collects the keys, task id, JSP paths and page names used when challenge questions are defined,
 * with separate admin and user pages and URLs. All fields are implicitly public, static and final
 * compile-time constants.
 */
package com.ibm.itim.ui.constants;

public interface ChallengeConstants {
	public static final String FLAG_FROM_LOGIN = "flag.from.login";

	public static final String KEY_CHALLENGE_USER = "challenge.user";
	public static final String KEY_CHALLENGE_CALLBACK_HANDLER = "challenge.callback";

	public static final String TASK_ID = "DEFINE_FORGOTTEN_PASSWORD_QUESTIONS";

	public static final String CHALLENGE_MAP = "map.challenge";

	public static final String LISTENER_SUBMIT = "listener.submit";

	public static final String URL_ADMIN_CHALLENGES = "/jsp/common/define_admin_questions.jsp";
	public static final String URL_USER_CHALLENGES = "/jsp/common/define_user_questions.jsp";

	public static final String PAGE_ADMIN_CHALLENGES = "page.define.admin.challenges";
	public static final String PAGE_USER_CHALLENGES = "page.define.user.challenges";
	
	public static final String NUM_CHALLENGES = "int.num.challenges";

	/**
	 * Unlike the other keys, this one carries a package-style prefix before NOT_NUM_REQUIRED.
	 */
	public static final String ERROR_NOT_NUM_REQ = "com.ibm.itim.apps.ejb.HomeBean.NOT_NUM_REQUIRED";

	public static final String MESSAGEBOX_QUESTIONS = "messagebox.questions";
}
