package com.ibm.itim.ui.listener.policy;

import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.ui.api.IdentityPolicy;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.PSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.common.SessionWrapperUtils;
import com.ibm.itim.ui.constants.FilterConstants;
import com.ibm.itim.ui.customizer.DisplayableValue;
import com.ibm.itim.ui.customizer.widgets.CustomMessageInfo;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.RelatedTasksListener;
import com.ibm.itim.ui.resources.UISuccessResources;
import com.ibm.itim.ui.view.SuccessView;
import com.ibm.itim.ui.view.policy.IPDetailsView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;
import com.ibm.psw.wcl.core.AWPage;
import com.ibm.psw.wcl.core.CommandEvent;
import com.ibm.psw.wcl.core.TriggerContext;
import com.ibm.psw.wcl.core.WComponent;
import com.ibm.psw.wcl.core.form.AWInputComponent;
import com.ibm.psw.wcl.core.form.DefaultExtendedListModel;
import com.ibm.psw.wcl.core.form.WTextArea;
import com.ibm.psw.wcl.core.form.WTextEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IPDetailsActionsListener extends ITIMListener
{
			private static final String copyright = "Example Corp Confidential - OCO Source Materials (C) COPYRIGHT Example Corp. 2006" + //$NON-NLS-1$
					" The source code for this program is not published or otherwise divested of its trade" + //$NON-NLS-1$
					" secrets, irrespective of what has been deposited with the U.S. Copyright Office."; //$NON-NLS-1$

			private String action = "id_identity_policy_change"; //$NON-NLS-1$

			/**
			 * The handler for the OK, Apply and Cancel buttons in the IP details page.
			 */
			public void commandPerformed(CommandEvent ce)
			{
						super.commandPerformed(ce);
						TriggerContext tc = ce.getTriggerContext();
						try
						{
									safeCommandPerformed(ce);
						}
						catch (ITIMUIException e)
						{
									// Authorization failures go to the error page; any other
									// exception is shown as a message on the current page.
									Throwable cause = e.getCause();
									// Only an authorization failure leaves the page; other
									// failures keep the user on the details page with a message so
									// the entered values are not lost.
									if (cause instanceof EnroleAuthorizationException)
									{
												forwardToErrorPage(ce, e);
									}
									else addMessageInfoForException(e, tc.getLocale());
						}
						catch (NumberFormatException e)
						{
									// A character limit that is not a number is shown as a message on
									// the page; nothing is saved.
									addMessageInfo(PSUtils.createTMSErrorMessage("FIELD_NOT_NUMERIC", tc.getLocale())); //$NON-NLS-1$
						}
			}

			public void safeCommandPerformed(CommandEvent ce) throws ITIMUIException
			{
						SessionWrapper wrapper = SessionWrapperUtils.getSessionWrapper(ce.getTriggerContext());
						IPDetailsView view = (IPDetailsView) wrapper.getAttribute("ipdetails_sessionid"); //$NON-NLS-1$

						// The command name is kept in the field, so the listener remembers the
						// last action taken rather than the initial default.
						action = ce.getCommandName();
						if (action.equals("OK_id_identity_policy_detail_ok")) //$NON-NLS-1$
						{
									// update the identity policy associated with this view with the user-
									// specified values.
									IdentityPolicy identityPolicy = processIdentityPolicyChanges(ce, view);

									// Save the identity policy object.
									identityPolicy.save();

									// Need to clear out the data from the view so that
									// it doesn't show up as the default next time
									// a view of this type is created. Note that this works on
									// the assumption that there is one instance of an
									// IP details view per session.
									view.clearPage();

									// Display a success message.
									SuccessView successView = new SuccessView(wrapper, ce.getTriggerContext().getLocale(), "MANAGE_SERVICES", //$NON-NLS-1$
														"MANAGE_IDENTITY_POLICIES"); //$NON-NLS-1$

									// A global policy applies to no particular service, so its
									// message takes no name or service list arguments.
									if (identityPolicy.isGlobal())
									{
												successView.setSuccessMessageKey("IDENTITY_GLOBAL_POLICY"); //$NON-NLS-1$
									}
									else
									{
												successView.setSuccessMessageKey("IDENTITY_POLICY"); //$NON-NLS-1$

												// Service names go into HTML markup, so they are
												// escaped by convertServicesToHtml before display.
												successView.setSuccessMessageArgs(new String[]
												{ escapeHtml(identityPolicy.getName()), convertServicesToHtml(identityPolicy) });
									}

									ArrayList taskIds = new ArrayList();
									taskIds.add("MANAGE_POLICIES-MANAGE_IDENTITY_POLICIES"); //$NON-NLS-1$
									RelatedTasksListener otherTasksListener = new RelatedTasksListener(taskIds);
									successView.addOtherTask("MANAGE_IDENTITY_POLICIES", otherTasksListener); //$NON-NLS-1$

									successView.set();
									setForward(ce, successView.getUrl());
						}
						else if (action.equals("OK_id_identity_policy_detail_apply")) //$NON-NLS-1$
						{
									// update the identity policy associated with this view with the user-
									// specified values and save the policy to the backend.
									IdentityPolicy identityPolicy = processIdentityPolicyChanges(ce, view);
									// Apply saves without clearing the view, unlike OK, because
									// the user stays on the same page to keep editing.
									identityPolicy.save();

									// Stay on the same page, but display results in a Message Box.
									CustomMessageInfo messageInfo = new CustomMessageInfo(ce.getTriggerContext().getLocale(),
														"IDENTITY_POLICY_APPLY", UISuccessResources.class.getName(), null, //$NON-NLS-1$
														3, 0, new String[]
														{ escapeHtml(identityPolicy.getName()) }, false);

									// Ties the message to the view's apply message box so it
									// appears there rather than in the page-level message area.
									messageInfo.setId(view.getApplyMessageBoxId());
									addMessageInfo(messageInfo);
						}
						else if (action.equals("id_identity_policy_detail_cancel")) //$NON-NLS-1$
						{
									// Need to clear out the data from the view so that
									// it doesn't show up as the default next time
									// a view of this type is created. Note that this works on
									// the assumption that there is one instance of an
									// IP details view per session.
									view.clearPage();

									// Display the filter page.
									setForward(ce, FilterConstants.URL_IDENTITY_POLICY_FILTER);
						}
			}

			/**
			 * Update the identity policy of the given view with user-specified values.
			 * 
			 * @param ce
			 *          the command event that was sent
			 * @param view
			 *          the identity policy details view about which the command
			 *          originated
			 * @return the updated identity policy
			 */
			public IdentityPolicy processIdentityPolicyChanges(CommandEvent ce, IPDetailsView view)
			{
						// Get the AW page containing all components in which the identity
						// policy details are displayed. The page is derived from the source
						// of the command sent by the client.
						WComponent eventSource = (WComponent) ce.getSource();
						AWPage page = AWInputComponent.findAWPage(eventSource);

						IdentityPolicy identityPolicy = view.getIdentityPolicy();

						// Retrieve the values entered by the user.
						// Get the name and description from the General notebook page.

						WTextEntry textField = ((WTextEntry) page.findComponentById(view.getNotebookGeneralNameId()));
						String name = textField.getText();
						identityPolicy.setName(name);

						WTextArea textArea = ((WTextArea) page.findComponentById(view.getNotebookGeneralDescriptionId()));
						String description = textArea.getText();
						identityPolicy.setDescription(description);

						// Get the services defined via the Services notebook page.
						ItimExtendedTableModel servicesModel = view.getNotebookServicesTableModel();
						// Passing through a set drops duplicate service rows; the order of
						// services on the policy is therefore not kept.
						Set currentServices = new HashSet(servicesModel.getAllObjects());
						identityPolicy.setServices(new ArrayList(currentServices));

						// Determine which attribute was selected on the left-hand side of the Rules
						// notebook page.
						DefaultExtendedListModel firstAttrModel = view.getNotebookRulesFirstModel();
						int firstLeadIndex = firstAttrModel.getLeadSelectionIndex();
						// With no lead selection the first entry is used, so the first attribute
						// always has a value; an empty list would fail on get(0).
						identityPolicy.setSelectedFirstAttribute((String) ((DisplayableValue) firstAttrModel
											.get(((firstLeadIndex != -1) ? firstLeadIndex : 0))).getValue());

						// Determine which attribute was selected on the right-hand side of the Rules
						// notebook page.
						DefaultExtendedListModel secondAttrModel = view.getNotebookRulesSecondModel();
						int secondLeadIndex = secondAttrModel.getLeadSelectionIndex();
						// Index 0 of the second list is treated as "no second attribute" and
						// stored as an empty string, as is no selection at all.
						if (secondLeadIndex == -1 || secondLeadIndex == 0)
						{
									identityPolicy.setSelectedSecondAttribute(""); //$NON-NLS-1$
						}
						else
						{
									identityPolicy.setSelectedSecondAttribute((String) ((DisplayableValue) secondAttrModel
														.get(((secondLeadIndex != -1) ? secondLeadIndex : 0))).getValue());
						}

						// Retrieve the value selected via the drop-down box on the left-hand side
						// of the Rules notebook page. If this combo box did not have the lead selection,
						// then set the value to 0.
						DefaultExtendedListModel firstCaseModel = view.getNotebookRulesFirstCaseModel();
						int firstCaseLeadIndex = firstCaseModel.getLeadSelectionIndex();
						// The case value stored is the list index itself, with -1 (nothing
						// selected) mapped to 0.
						int firstCase = ((firstCaseLeadIndex != -1) ? firstCaseLeadIndex : 0);
						identityPolicy.setFirstCase(firstCase);

						// Retrieve the value selected via the drop-down box on the right-hand side
						// of the Rules notebook page. If this combo box did not have the lead selection,
						// then set the value to 0.
						DefaultExtendedListModel secondCaseModel = view.getNotebookRulesSecondCaseModel();
						int secondCaseLeadIndex = secondCaseModel.getLeadSelectionIndex();
						int secondCase = ((secondCaseLeadIndex != -1) ? secondCaseLeadIndex : 0);
						identityPolicy.setSecondCase(secondCase);

						// Retrieve the character limit specified for the first string. It may be
						// undefined.
						textField = ((WTextEntry) page.findComponentById(view.getNotebookRulesFirstCharLimitId()));
						String charLimit = textField.getText();

						// An empty or missing limit is stored as 0; non-numeric text makes
						// parseInt throw NumberFormatException, which commandPerformed shows as a
						// message.
						if (charLimit == null || charLimit.length() == 0)
									identityPolicy.setFirstCharLimit(0);
						else
						{
									int firstCharLimit = Integer.parseInt(charLimit);
									identityPolicy.setFirstCharLimit(firstCharLimit);
						}

						// Retrieve the character limit specified for the second string. It may be
						// undefined.
						textField = ((WTextEntry) page.findComponentById(view.getNotebookRulesSecondCharLimitId()));
						charLimit = textField.getText();

						if (charLimit == null || charLimit.length() == 0)
									identityPolicy.setSecondCharLimit(0);
						else
						{
									int secondCharLimit = Integer.parseInt(charLimit);
									identityPolicy.setSecondCharLimit(secondCharLimit);
						}

						return identityPolicy;
			}

			/**
			 * Given an identity policy, form and return an HTML string representing the
			 * list of services referenced by the policy.
			 */
			public String convertServicesToHtml(IdentityPolicy identityPolicy)
			{
						List services = identityPolicy.getServices();
						StringBuffer buff = new StringBuffer();
						buff.append("<UL>"); //$NON-NLS-1$

						for (int i = 0; i < services.size(); i++)
						{
									Service service = (Service) services.get(i);

									buff.append("<LI>").append(escapeHtml(service.getName())).append("</LI>"); //$NON-NLS-1$ //$NON-NLS-2$
						}

						buff.append("</UL>"); //$NON-NLS-1$

						return buff.toString();
			}

			/**
			 * Escapes HTML special characters so that text is shown literally.
			 */
			private static String escapeHtml(String text)
			{
						// Null passes through unchanged, so a service without a name is appended
						// as the text "null" by the caller.
						if (text == null)
									return null;
						StringBuffer escaped = new StringBuffer();
						for (int i = 0; i < text.length(); i++)
						{
									char c = text.charAt(i);
									switch (c)
									{
												case '<': escaped.append("&lt;"); break; //$NON-NLS-1$
												case '>': escaped.append("&gt;"); break; //$NON-NLS-1$
												case '&': escaped.append("&amp;"); break; //$NON-NLS-1$
												case '"': escaped.append("&quot;"); break; //$NON-NLS-1$
												// Single and double quotes are escaped too, so the
												// result is also safe inside an attribute value; for
												// example a<b becomes a&lt;b.
												case '\'': escaped.append("&#39;"); break; //$NON-NLS-1$
												default: escaped.append(c);
									}
						}
						return escaped.toString();
			}
}
