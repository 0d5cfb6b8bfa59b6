/*
 * Backs the request type details page: it holds one request, formats its submission date and
 * service data, and builds a three-column requested-changes table labelled in the browser's
 * locale. Callers set the subject, request and back URL, then call set() to publish this view and
 * its listeners, table model and description arguments as session attributes under the ID
 * constants; unset() later clears those helper attributes. The subject must be set before
 * setRequest, and the back URL before set(), because both values are read at those moments.
 */
package com.ibm.itim.ui.view.todo;

import com.ibm.itim.ui.api.Request;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.common.JspUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.BackListener;
import com.ibm.itim.ui.listener.ITIMListener;
import com.ibm.itim.ui.listener.todo.RequestTypeDetailsListener;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class RequestTypeDetailsView {

	public static final String URL = "/jsp/todo/request_type_details.jsp";

	public static final String SESSION_ID =
		"todo_request_types_details_session_id";

	public static final String ID_REQUEST_TYPE_DETAILS_PAGE =
		"id_request_type_details_page";

	public static final String ID_REQUEST_TYPE_DETAILS_DESCRIPTION_ARGS =
		"id_request_type_details_description_args";

	public static final String ID_REQUEST_TYPE_DETAILS_CLOSE =
		"id_request_type_details_close";

	public static final String ID_REQUEST_TYPE_DETAILS_LISTENER =
		"id_request_type_details_listener";

	public static final String ID_REQUEST_TYPE_ACTIONS_LISTENER =
		"id_request_type_actions_listener";

	public static final String ID_REQUEST_TYPE_DETAILS_REQUESTED_CHANGES_TABLE =
		"id_request_type_details_requested_changes_table";

	protected SessionWrapper wrapper;

	protected Locale locale;

	protected Request request;

	protected ITIMListener backListener = null;

	protected ITIMListener requestDetailsListener;

	protected DateFormat dateFormat, timeFormat;

	//properties for requested Changes Table
	protected ItimExtendedTableModel requestedChangesTableModel;

	protected int type = -1;

	private String title;

	private String subject;

	private String backUrl;

	/**
	 * Five message arguments filled by setRequest in this order: request name, service name,
	 * subject, requester name, requested-for name.
	 */
	private Object[] descriptionArgs = new Object[5];

	/**
	 * The locale comes from the session's "browserLocale" attribute and drives the long date
	 * format, the medium time format and the column headings.
	 */
	public RequestTypeDetailsView(SessionWrapper wrapper, int type) {
		this.requestDetailsListener = new RequestTypeDetailsListener();
		this.requestedChangesTableModel = new ItimExtendedTableModel();
		this.wrapper = wrapper;
		this.type = type;

		this.locale =
			(Locale) wrapper.getSession().getAttribute("browserLocale");
		this.dateFormat =
			DateFormat.getDateInstance(DateFormat.LONG, this.locale);
		this.timeFormat =
			DateFormat.getTimeInstance(DateFormat.MEDIUM, this.locale);

		requestedChangesTableModel.addColumn(JspUtils.getText(locale,
			"ATTRIBUTE"));

		requestedChangesTableModel.addColumn(JspUtils.getText(locale,
			"ACTION"));

		requestedChangesTableModel.addColumn(JspUtils.getText(locale,
			"VALUE"));

	}

	public int getType() {
		return type;
	}

	/**
	 * The close button posts to the actions listener ID, which set() binds to a BackListener built
	 * from the back URL.
	 */
	public String getCloseListenerId() {
		return ID_REQUEST_TYPE_ACTIONS_LISTENER;

	}

	public String getCloseName() {
		return ID_REQUEST_TYPE_DETAILS_CLOSE;

	}

	public String getCloseLabelKey() {
		return "CLOSE";

	}

	public Request getRequest() {
		return request;
	}

	/**
	 * The request and its requester and requested-for objects are dereferenced here, so they must
	 * be non-null; the subject is copied now, so a later setSubject does not change the argument.
	 */
	public void setRequest(Request req) {
		this.request = req;
		descriptionArgs[0] = request.getName();
		descriptionArgs[1] = getServiceName();
		descriptionArgs[2] = getSubject();
		descriptionArgs[3] = request.getRequestedBy().getName();
		descriptionArgs[4] = request.getRequestedFor().getName();
	}

	public String getPageName() {
		return ID_REQUEST_TYPE_DETAILS_PAGE;
	}

	//Messages

	public String getDescriptionArgsId() {
		return ID_REQUEST_TYPE_DETAILS_DESCRIPTION_ARGS;
	}

	public String getRequestTypeLabelKey() {
		return "REQUEST_TYPE";
	}

	public String getServiceNameLabelKey() {
		return "SERVICE_NAME";
	}

	public String getDateSubmittedLabelKey() {
		return "DATE_SUBMITTED";
	}

	public String getServiceDescriptionLabelKey() {
		return "SERVICE_INFORMATION";
	}

	/**
	 * Any ITIMUIException from looking up the service is swallowed, leaving an empty string, so
	 * the description arguments still get a value.
	 */
	public String getServiceName() {
		String serviceName = "";

		try {
			serviceName = getRequest().getService().getName();
		} catch (ITIMUIException e) {}

		return serviceName;
	}

	/**
	 * Joins the two formatted parts with one space, giving "<long date> <medium time>" in the
	 * browser locale.
	 */
	public String getDateSubmitted() {
		Date dateSubmitted = getRequest().getDateSubmitted();

		return dateFormat.format(dateSubmitted).toString()
			+ " "
			+ timeFormat.format(dateSubmitted).toString();
	}

	public String getServiceDescription() {
		String serviceDescription = "";
		try {
			// Only a Service result yields a profile name; any other result, or an
			// ITIMUIException, leaves the empty string.
			if ((getRequest().getService() instanceof Service)) {
				serviceDescription =
					((Service) getRequest().getService()).getServiceProfileName();
			}
		} catch (ITIMUIException e) {
		}
		return serviceDescription;
	}

	public String getDescriptionKey() {
		return "REQUEST_TYPE_DETAILS_INFO";
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}

	//Requested Changes labels
	public String getRequestedChangesLabelKey() {
		return "REQUESTED_CHANGES";
	}

	public String getRequestedChangesTitle() {
		return "REQUESTED_CHANGES";
	}

	public String getRequestedChangesDescriptionKey() {
		return "VIEW_REQUEST_TYPE_DETAILS_REQUESTED_CHANGES";
	}

	public String getRequestedChangesTableModelId() {
		return ID_REQUEST_TYPE_DETAILS_REQUESTED_CHANGES_TABLE;
	}

	/**
	 * Publishes this view, a new BackListener for the current back URL, the details listener, the
	 * table model and the argument array; setBackUrl must come first or the listener gets whatever
	 * value the field holds.
	 */
	public void set() {
		wrapper.setAttribute(SESSION_ID, this);
		wrapper.setAttribute(ID_REQUEST_TYPE_ACTIONS_LISTENER,
			new BackListener(backUrl));
		wrapper.setAttribute(ID_REQUEST_TYPE_DETAILS_LISTENER,
			requestDetailsListener);
		wrapper.setAttribute(
			ID_REQUEST_TYPE_DETAILS_REQUESTED_CHANGES_TABLE,
			requestedChangesTableModel);
		wrapper.setAttribute(ID_REQUEST_TYPE_DETAILS_DESCRIPTION_ARGS,
			descriptionArgs);
	}

	/**
	 * Clears the four helper attributes that set() stored; the entry under SESSION_ID is not
	 * touched here.
	 */
	public void unset() {
		wrapper.setAttribute(ID_REQUEST_TYPE_DETAILS_LISTENER, null);
		wrapper.setAttribute(ID_REQUEST_TYPE_ACTIONS_LISTENER, null);
		wrapper.setAttribute(
			ID_REQUEST_TYPE_DETAILS_REQUESTED_CHANGES_TABLE, null);
		wrapper.setAttribute(ID_REQUEST_TYPE_DETAILS_DESCRIPTION_ARGS, null);
	}
}
