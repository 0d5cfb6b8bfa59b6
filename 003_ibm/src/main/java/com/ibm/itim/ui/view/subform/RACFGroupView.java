/*
 * Backs the RACF group detail form: it holds one RACFGroup, the list models for authority and
 * UACC, and the listeners and validator the form uses, and it reads the user's entries back from
 * page components. set() publishes these objects into the session wrapper under fixed ids, and
 * unset() takes them out again. Each value getter looks up the page stored in the wrapper under
 * the page-name key, finds a component by its id and reads it. updateRACFGroup() calls all the
 * getters to copy the form into the group, so setRACFGroup() and a stored page must come first.
 * formatDate and formatDateTime turn dates into display strings.
 */
package com.ibm.itim.ui.view.subform;

import com.ibm.itim.ui.api.RACFGroup;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.customizer.listeners.RACFRevokeListener;
import com.ibm.itim.ui.customizer.widgets.WDateChooser;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.validator.ITIMValidator;
import com.ibm.itim.ui.validator.RACFValidator;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WCheckBox;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The constructor fixes the locale, the read-only mode and the listener. The ids below are shared
 * constants, so a second set() in the same session overwrites the entries of the first.
 */
public class RACFGroupView {
  // ~ Static Fields/initializers =============================================

  /**
   * URL
   */
  public static final String URL = "/jsp/subform/racf_group.jsp";
  /**
   * session
   */
  public static final String SESSION_ID = "racfgroup_session_id";
  /**
   * message box id
   */
  public static final String ID_RACFGROUP_MBOX = "is_racfgroup_mbox";
  /**
   * validator id
   */
  public static final String ID_RACFGROUP_VALIDATOR = "is_racfgroup_validator";
  /**
   * page name
   */
  public static final String ID_RACFGROUP_PAGENAME = "id_racfgroup_pagename";
  /**
   * title arguments id
   */
  public static final String ID_RACFGROUP_DESCR_ARGS = "id_racfgroup_descr_args";
  /**
   * OK button id
   */
  public static final String ID_RACFGROUP_OK = "OK_id_racfgroup_ok";
  /**
   * Cancel button id
   */
  public static final String ID_RACFGROUP_CANCEL = "id_racfgroup_cancel";
  /**
   * listener
   */
  public static final String ID_RACFGROUP_LISTENER = "id_racfgroup_listener";
  /**
   * DateRangeValidator
   */
  public static final String ID_RACFGROUP_DATERANGE_VALIDATOR = "id_racfgroup_daterange_validator";
  /**
   * RACF Owner
   */
  public static final String ID_RACFGROUP_OWNER = "id_racfgroup_owner";
  /**
   * RACF Authority
   */
  public static final String ID_RACFGROUP_AUTHORITY = "id_racfgroup_authority";
  /**
   * RACF UACC
   */
  public static final String ID_RACFGROUP_UACC = "id_racfgroup_uacc";
  /**
   * RACF Special
   */
  public static final String ID_RACFGROUP_SPECIAL = "id_racfgroup_special";
  /**
   * RACF Operations
   */
  public static final String ID_RACFGROUP_OPERATIONS = "id_racfgroup_operations";
  /**
   * RACF Auditor
   */
  public static final String ID_RACFGROUP_AUDITOR = "id_racfgroup_auditor";
  /**
   * RACF Revoke
   */
  public static final String ID_RACFGROUP_REVOKE = "id_racfgroup_revoke";
  /**
   * RACF Revoke listener
   */
  public static final String ID_RACFGROUP_REVOKE_LISTENER = "id_racfgroup_revoke_listener";
  /**
   * RACF ADSP
   */
  public static final String ID_RACFGROUP_ADSP = "id_racfgroup_adsp";
  /**
   * RACF GRPACC
   */
  public static final String ID_RACFGROUP_GRPACC = "id_racfgroup_grpacc";
  /**
   * RACF Revoke Date
   */
  public static final String ID_RACFGROUP_REVOKE_DATE = "id_racfgroup_revoke_date";
  /**
   * RACF Resume Date
   */
  public static final String ID_RACFGROUP_RESUME_DATE = "id_racfgroup_resume_date";

  // ~ Instance Fields =========================================================

  private SessionWrapper wrapper;
  /**
   * Read from the session's "browserLocale" attribute and used for the NLS titles and the date and
   * time formats.
   */
  private Locale    locale;

  /**
   * Stored by setRACFGroup and changed in place by updateRACFGroup; while it is null,
   * updateRACFGroup throws NullPointerException.
   */
  private RACFGroup  racfGroup;
  private String    title;

  /**
   * Chooses the cancel button label: CLOSE when true, CANCEL otherwise.
   */
  private boolean   isReadOnly = false;

  /**
   * Authority choices by index are 0 USE, 1 CREATE, 2 CONNECT and 3 JOIN; getAuthority returns the
   * index, not the string.
   */
  private DefaultExtendedListModel authorityModel;
  /**
   * UACC choices by index run from 0 NONE to 4 CONTROL; getUACC returns the index, so READ gives
   * 1.
   */
  private DefaultExtendedListModel uaccModel;

  /**
   * listener comes from the caller; revokeListener is built in the constructor from the revoke
   * date component id.
   */
  private ITIMListener listener;
  private ITIMListener revokeListener;

  private ITIMValidator racfValidator;

  /**
   * LONG date and MEDIUM time formats in the browser locale, used only by formatDateTime.
   */
  protected DateFormat dateFormat;
  protected DateFormat timeFormat;

  /**
   * Constructor
   */
  public RACFGroupView(SessionWrapper wrapper, boolean isReadOnly,
      ITIMListener listener ) {

    this.wrapper = wrapper;
    // The cast expects a Locale under "browserLocale"; if that attribute is absent, locale is
    // null.
    locale = (Locale) wrapper.getSession().getAttribute(
        "browserLocale" );
    this.isReadOnly = isReadOnly;
    dateFormat = DateFormat.getDateInstance( DateFormat.LONG, locale );
    timeFormat = DateFormat.getTimeInstance( DateFormat.MEDIUM, locale );

    authorityModel = new DefaultExtendedListModel();
    // Insertion order fixes the index each value is reported by, so reordering these lines changes
    // what setAuthority receives.
    authorityModel.add( 0, "USE" );
    authorityModel.add( 1, "CREATE" );
    authorityModel.add( 2, "CONNECT" );
    authorityModel.add( 3, "JOIN" );

    uaccModel = new DefaultExtendedListModel();
    uaccModel.add( 0, "NONE" );
    uaccModel.add( 1, "READ" );
    uaccModel.add( 2, "UPDATE" );
    uaccModel.add( 3, "ALTER" );
    uaccModel.add( 4, "CONTROL" );

    this.listener = listener;
    // The revoke listener and the validator get the same ids that the getters use to find the
    // revoke checkbox and the two date choosers.
    revokeListener = new RACFRevokeListener( getRevokeDateId() );

    racfValidator = new RACFValidator( getResumeDateId(), getRevokeDateId(), getRevokeId() );
  }

  public void setTitle( String portfolioPrefixKey, String instructionKeyPrefixKey )
  {
    String shortTitle = "CUSTOM_FORM_RACF_GROUP";
    // Builds an arrowed path from the portfolio text of instructionKeyPrefixKey to the RACF group
    // title. When portfolioPrefixKey is non-null, its portfolio text is put in front, giving
    // portfolio(portfolioPrefixKey), then portfolio(instructionKeyPrefixKey), then the title. The
    // local title shadows the field until the final assignment.
    String title = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, instructionKeyPrefixKey),
        NLSUtils.getTitle(locale, shortTitle));

    if (portfolioPrefixKey!=null)
      title = NLSUtils.getArrowed(locale, NLSUtils.getPortfolio(locale, portfolioPrefixKey),title);
    
    this.title = title;
  }

  public void setRACFGroup( RACFGroup racfGroup ) {
    this.racfGroup = racfGroup;
  }

  public RACFGroup getRACFGroup() {
    return racfGroup;
  }

  /**
   * Copies every form value into the held group in one pass. Each getter reads the page from the
   * session, so this must run while a page is stored under ID_RACFGROUP_PAGENAME. It returns the
   * same object that was set, now changed.
   */
  public RACFGroup updateRACFGroup() {
    racfGroup.setOwner( getOwner() );
    racfGroup.setAuthority( getAuthority() );
    racfGroup.setUACC( getUACC() );
    racfGroup.setSpecial( getSpecial() );
    racfGroup.setOperations( getOperations() );
    racfGroup.setAuditor( getAuditor() );
    racfGroup.setRevoke( getRevoke() );
    racfGroup.setADSP( getADSP() );
    racfGroup.setGRPACC( getGRPACC() );
    racfGroup.setRevokeDate( getRevokeDate() );
    racfGroup.setResumeDate( getResumeDate() );

    return racfGroup;

  }

  /**
   * The page name is also the session key under which every value getter looks up the page object.
   */
  public String getPageName() {
    return ID_RACFGROUP_PAGENAME;
  }

  public String getTitle() {
    return title;
  }

  public String getMessageBoxId() {
    return ID_RACFGROUP_MBOX;
  }

  public String getDescriptionKey() {
    return "CUSTOM_FORM_RACF_GROUP";
  }

  public String getDescriptionArgsId() {
    return ID_RACFGROUP_DESCR_ARGS;
  }

  public boolean isReadOnly() {
    return isReadOnly;
  }

  public String getDateRangeValidatorId() {
    return ID_RACFGROUP_DATERANGE_VALIDATOR;
  }

  public String getNameLabelKey() {
    return "RACF_GROUP_NAME";
  }

  public String getInitCountLabelKey() {
    return "INIT_COUNT";
  }

  public String getCreateDateLabelKey() {
    return "CONNECT_CREATION_DATE";
  }

  public String getLogonDateLabelKey() {
    return "LAST_LOGON_DATE_AND_TIME";
  }

  public String getAuthorityLabelKey() {
    return "AUTHORITY";
  }

  public String getAuthorityId() {
    return ID_RACFGROUP_AUTHORITY;
  }

  /**
   * Index of the lead selection in authorityModel; for example, 2 when CONNECT is chosen.
   */
  public int getAuthority() {
    return authorityModel.getLeadSelectionIndex();
  }

  public String getOwnerLabelKey() {
    return "RACF_OWNER";
  }

  public String getOwnerId() {
    return ID_RACFGROUP_OWNER;
  }

  public String getOwner() {
    // A missing page fails on the next line with NullPointerException, and a component of another
    // type fails with ClassCastException.
    AWPage page = (AWPage)wrapper.getAttribute( getPageName() );
    Date clientDate = null;
    WTextEntry text = (WTextEntry)page.findComponentById( getOwnerId() );
    return text.getText();
  }

  public String getUACCLabelKey() {
    return "UACC";
  }

  public String getUACCId() {
    return ID_RACFGROUP_UACC;
  }

  public int getUACC() {
    return uaccModel.getLeadSelectionIndex();
  }

  public String getSpecialLabelKey() {
    return "SPECIAL";
  }

  public String getSpecialId() {
    return ID_RACFGROUP_SPECIAL;
  }

  /**
   * Same lookup as getOwner, except that the component is a checkbox and its checked state is
   * returned. getOperations, getAuditor, getRevoke, getADSP and getGRPACC follow the same pattern
   * with their own ids.
   */
  public boolean getSpecial() {
    AWPage page = (AWPage)wrapper.getAttribute( getPageName() );
    Date clientDate = null;
    WCheckBox cbox = (WCheckBox)page.findComponentById( getSpecialId() );
    return cbox.isChecked();
  }

  public String getOperationsLabelKey() {
    return "OPERATIONS";
  }

  public String getOperationsId() {
    return ID_RACFGROUP_OPERATIONS;
  }

  public boolean getOperations() {
    AWPage page = (AWPage)wrapper.getAttribute( getPageName() );
    Date clientDate = null;
    WCheckBox cbox = (WCheckBox)page.findComponentById( getOperationsId() );
    return cbox.isChecked();
  }

  public String getAuditorLabelKey() {
    return "AUDITOR";
  }

  public String getAuditorId() {
    return ID_RACFGROUP_AUDITOR;
  }

  public boolean getAuditor() {
    AWPage page = (AWPage)wrapper.getAttribute( getPageName() );
    Date clientDate = null;
    WCheckBox cbox = (WCheckBox)page.findComponentById( getAuditorId() );
    return cbox.isChecked();
  }

  public String getRevokeLabelKey() {
    return "REVOKE";
  }

  public String getRevokeId() {
    return ID_RACFGROUP_REVOKE;
  }

  public String getRevokeListenerId() {
    return ID_RACFGROUP_REVOKE_LISTENER;
  }

  public boolean getRevoke() {
    AWPage page = (AWPage)wrapper.getAttribute( getPageName() );
    Date clientDate = null;
    WCheckBox cbox = (WCheckBox)page.findComponentById( getRevokeId() );
    return cbox.isChecked();
  }

  public String getADSPLabelKey() {
    return "ADSP";
  }

  public String getADSPId() {
    return ID_RACFGROUP_ADSP;
  }

  public boolean getADSP() {
    AWPage page = (AWPage)wrapper.getAttribute( getPageName() );
    Date clientDate = null;
    WCheckBox cbox = (WCheckBox)page.findComponentById( getADSPId() );
    return cbox.isChecked();
  }

  public String getGRPACCLabelKey() {
    return "GRPACC";
  }

  public String getGRPACCId() {
    return ID_RACFGROUP_GRPACC;
  }

  public boolean getGRPACC() {
    AWPage page = (AWPage)wrapper.getAttribute( getPageName() );
    Date clientDate = null;
    WCheckBox cbox = (WCheckBox)page.findComponentById( getGRPACCId() );
    return cbox.isChecked();
  }

  public String getRevokeDateLabelKey() {
    return "REVOKE_DATE";
  }

  public String getRevokeDateId() {
    return ID_RACFGROUP_REVOKE_DATE;
  }

  /**
   * Returns null only when the chooser is in never mode and its never box is checked. Otherwise
   * the chosen date is passed to JspUtils.getDateStartOfDay together with the session, and that
   * result is returned.
   */
  public Date getRevokeDate() {
    AWPage page = (AWPage)wrapper.getAttribute( getPageName() );
    Date clientDate = null;
    WDateChooser date = (WDateChooser)page.findComponentById( getRevokeDateId() );
    if ( date.isNever() && date.getNeverCheckBox().isChecked() ) {
      return null;
    } else {
      clientDate = date.getSelectedDate();
      return JspUtils.getDateStartOfDay( clientDate, wrapper.getSession() );
    }
  }

  public String getResumeDateLabelKey() {
    return "RESUME_DATE";
  }

  public String getResumeDateId() {
    return ID_RACFGROUP_RESUME_DATE;
  }

  /**
   * Same rules as getRevokeDate, applied to the resume date chooser.
   */
  public Date getResumeDate() {
    AWPage page = (AWPage)wrapper.getAttribute( getPageName() );
    Date clientDate = null;
    WDateChooser date = (WDateChooser)page.findComponentById( getResumeDateId() );
    if ( date.isNever() && date.getNeverCheckBox().isChecked() ) {
      return null;
    } else {
      clientDate = date.getSelectedDate();
      return JspUtils.getDateStartOfDay( clientDate, wrapper.getSession() );
    }
  }

  public String getValidatorId() {
    return ID_RACFGROUP_VALIDATOR;
  }

  public String getOkLabelKey() {
    return "OK";
  }

  public String getOkId() {
    return ID_RACFGROUP_OK;
  }

  public String getCancelLabelKey() {
    return isReadOnly ? "CLOSE" : "CANCEL";
  }

  public String getCancelId() {
    return ID_RACFGROUP_CANCEL;
  }

  public String getListenerId() {
    return ID_RACFGROUP_LISTENER;
  }

  /**
   * Publishes the view under SESSION_ID, plus its validator, both listeners and both list models
   * under their ids; the page itself is not stored here.
   */
  public void set() {
    wrapper.setAttribute( SESSION_ID, this );
    wrapper.setAttribute( ID_RACFGROUP_VALIDATOR, racfValidator );
    wrapper.setAttribute( ID_RACFGROUP_LISTENER, listener );
    wrapper.setAttribute( ID_RACFGROUP_REVOKE_LISTENER, revokeListener );
    wrapper.setAttribute( ID_RACFGROUP_UACC, uaccModel );
    wrapper.setAttribute( ID_RACFGROUP_AUTHORITY, authorityModel );
  }

  /**
   * Nulls the entries set() wrote, except SESSION_ID. It also nulls the date range validator id
   * and removes the page-name entry that the value getters read.
   */
  public void unset() {
    wrapper.setAttribute( ID_RACFGROUP_UACC, null );
    wrapper.setAttribute( ID_RACFGROUP_VALIDATOR, null );
    wrapper.setAttribute( ID_RACFGROUP_AUTHORITY, null );
    wrapper.setAttribute( ID_RACFGROUP_LISTENER, null );
    wrapper.setAttribute( ID_RACFGROUP_REVOKE_LISTENER, null );
    wrapper.setAttribute( ID_RACFGROUP_DATERANGE_VALIDATOR, null );
    wrapper.removeAttribute( ID_RACFGROUP_PAGENAME );
  }

  /**
   * Formats the date as yyyy-MM-dd; a null date is taken as tomorrow.
   */
  public String formatDate( Date date ) {
    // A null date becomes the current time plus 86400000 ms, which is one day; for example, a call
    // at 10:00 formats the following day. The yyyy-MM-dd pattern ignores the locale, and the
    // Calendar only supplies the current time.
    Calendar c = Calendar.getInstance( locale );
    long tomorrow = c.getTimeInMillis() + 86400000;
    if ( date == null ) date = new Date( tomorrow );
    SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
    return simpleFormat.format(date);
  }

  public String formatDateTime( Date date ) {
    // A null date gives an empty string. Otherwise the result is the LONG date and the MEDIUM time
    // in the browser locale, joined by one space.
    if ( date == null ) return "";
    return new StringBuffer()
      .append(dateFormat.format(date))
      .append(" ")
      .append(timeFormat.format(date))
      .toString();
  }

}
