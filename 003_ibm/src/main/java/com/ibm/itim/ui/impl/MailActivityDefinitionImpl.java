package com.ibm.itim.ui.impl;

import com.ibm.itim.ui.api.MailActivityDefinition;
import com.ibm.itim.workflow.definition.ActivityDefinitionManual;

import javax.servlet.http.HttpSession;

/**
 *  Class holding the details to support mail-based manual activities.
 */
public class MailActivityDefinitionImpl extends ActivityDefinitionImpl implements MailActivityDefinition {
	/**
	 * Kept public so the notice string stays with the class; no code in this class reads it.
	 */
	public static final String copyright =
    "Vendor Confidential - OCO Source Materials (C) COPYRIGHT Sample Vendor 2005 " +
    "The source code for this program is not published or otherwise divested of " +
    "its trade secrets, irrespective of what has been deposited with the " +
    "U.S. Copyright Office.";

	/**
	 * Empty strings rather than null, so the getters return non-null values for a new definition.
	 */
	private String					subject = "";
	private String					body = "";
	private String					mailTemplateName = "";

  /**
   * Constructor for a new activity definition.
   *
   * @param session       The session that privides context info for this object.
   */
  public MailActivityDefinitionImpl(HttpSession session){
  	super(session);
  	// Both constructors set type to 1. The clone method later copies type, so a subclass change to
  	// it carries over.
  	type = MAIL_ACTIVITY_DEFINITION;
  }

  /**
   * Constructor for modifying an existing activity definition..
   *
   * @param session       The session that privides context info for this object.
   * @param enterpriseActivity  The hidden VO holding the activity defintion data.
   */
  public MailActivityDefinitionImpl(
    HttpSession                  session,
    ActivityDefinitionManual       enterpriseActivity
  ){
  	super(session, enterpriseActivity);
  	type = MAIL_ACTIVITY_DEFINITION;
  	// These values are copied from the manual activity when the object is built, so later changes
  	// to enterpriseActivity do not show up here.
  	subject = enterpriseActivity.getSubject();
  	body = enterpriseActivity.getMessageText();
  	mailTemplateName = enterpriseActivity.getGrpEmailTopic();
  }

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getBody() {
    return body;
  }

  public void setBody(String body) {
    this.body = body;
  }

  public String getMailTemplateName() {
    return mailTemplateName;
  }

  public void setMailTemplateName(String mailTemplateName) {
    this.mailTemplateName = mailTemplateName;
  }

  public Object clone() {
    // Built through the new-definition constructor and then overwritten field by field. Any field
    // added later has to be copied here too, or the clone keeps its default.
    MailActivityDefinitionImpl clone = new MailActivityDefinitionImpl(session);

  	// The activity reference is shared with the clone, not copied.
  	clone.enterpriseActivity = enterpriseActivity;
    clone.id = id;
    clone.name = name;
    clone.participant = participant;
    clone.type = type;
    clone.mailTemplateName = mailTemplateName;
    clone.subject = subject;
    clone.body = body;
    return clone;
  }
}
