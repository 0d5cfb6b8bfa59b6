/*
 * Holds one audit record of a process or activity, with its values kept in a list whose order is
 * set by a shared static list of display columns. A static initializer builds that column list
 * once from the auditing properties and also reads the text-wrap flag. Callers construct a record
 * with its nesting depth and fill it through set(). set() also copies ID, SUBPROCESS_ID, STATE,
 * SUBTYPE and DEFINITION_ID into fields, so the getters can still answer when those columns are
 * not displayed. createRow then turns the values into an XML row of data cells: it localizes
 * selected columns, wraps RESULT_DETAIL and expands LOG entries into an inner table.
 */
package com.ibm.itim.util;

import com.ibm.itim.common.formModel.TextUtility;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.logging.JLogUtil;
import com.ibm.itim.util.xml.ProcessDataXML;
import com.ibm.itim.util.xml.Tag;
import com.ibm.itim.webclient.util.ClientDateFormatter;
import com.ibm.itim.webclient.util.LocaleUtil;
import com.ibm.log.Level;
import com.ibm.log.PDLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * Contains the various attributes of a process record. This is used to temporarily hold the process
 * record values.
 * 
 */
public class RecordDetail implements Serializable {
	/**
	 * The classname used in logging.
	 */
	private static final String CLASS_NAME = RecordDetail.class.getName();

	/**
	 * The logger for trace logs.
	 */
	private static final PDLogger traceLogger = JLogUtil.getTraceLogger(CLASS_NAME);

	/**
	 * Name of the properties set read at class load; the next two keys inside it hold the
	 * comma-separated list of display columns and the text-wrap flag.
	 */
	private static final String ENROLE_AUDITING_PROPERTY = "enrole.auditing";
	private static final String PROCESS_ATTRIBUTES = "enrole.auditing.errorpopup.fields";
	private static final String PROCESS_WRAP_TEXT = "enrole.auditing.errorpopup.textwrap";

	// Maps a log event type to its label key
	private static HashMap logMap;
	static {
		// Used by getLog: an event type listed here gets its label from this key in Labels, while
		// any other type falls back to its DATA_ID; keep its keys in step with logColumnMap.
		logMap = new HashMap();
		logMap.put("AA", "routedTo");
		logMap.put("CM", "completedBy");
		logMap.put("PD", "passwordPickedBy");
		logMap.put("AT", "timeout");
		logMap.put("AE", "escalationTimeout");
		logMap.put("AP", "unresolvedParticipant");
		logMap.put("AX",
				"unresolvedEscalationParticipant");
	}

	// Maps a log event type to the log column holding its value
	private static HashMap logColumnMap;
	static {
		// For each event type in logMap, names the log entry field whose value getLog shows next
		// to the label; a Date found there is formatted for the client.
		logColumnMap = new HashMap();
		logColumnMap.put("AA", "NEW_PARTICIPANT_ID");
		logColumnMap.put("CM", "REQUESTOR");
		logColumnMap.put("PD", "REQUESTOR");
		logColumnMap.put("AT", "CREATED");
		logColumnMap.put("AE", "CREATED");
		logColumnMap.put("AP", "NEW_PARTICIPANT_ID");
		logColumnMap.put("AX", "NEW_PARTICIPANT_ID");
	}

	// Allowed columns for populating into RecordDetail ArrayList
	// This is used for Display Columns.
	private static final ArrayList allowedColumns;
	static {
		// Filters the configured column names: any name not listed here is dropped without a
		// message.
		allowedColumns = new java.util.ArrayList(34);
		allowedColumns.add("ROOT_PROCESS_ID");
		allowedColumns.add("ID");
		allowedColumns.add("PARENT_ID");
		allowedColumns.add("PARENT_ACTIVITY_ID");
		allowedColumns.add("NAME");
		allowedColumns.add("TYPE");
		allowedColumns.add("DEFINITION_ID");
		allowedColumns.add("REQUESTER_TYPE");
		allowedColumns.add("REQUESTER_NAME");
		allowedColumns.add("DESCRIPTION");
		allowedColumns.add("PRIORITY");
		allowedColumns.add("SCHEDULED");
		allowedColumns.add("STARTED");
		allowedColumns.add("COMPLETED");
		allowedColumns.add("LASTMODIFIED");
		allowedColumns.add("SUBMITTED");
		allowedColumns.add("STATE");
		allowedColumns.add("NOTIFY");
		allowedColumns.add("REQUESTEE_NAME");
		allowedColumns.add("SUBJECT");
		allowedColumns.add("SUBJECT_PROFILE");
		allowedColumns.add("SUBJECT_SERVICE");
		allowedColumns.add("COMMENTS");
		allowedColumns.add("RESULT_SUMMARY");
		allowedColumns.add("RESULT_DETAIL");
		allowedColumns.add("TENANT");
		allowedColumns.add("PROCESS_ID");
		allowedColumns.add("ACTIVITY_INDEX");
		allowedColumns.add("LOOP_COUNT");
		allowedColumns.add("LOOP_RUNCOUNT");
		allowedColumns.add("RETRY_COUNT");
		allowedColumns.add("LOCK_COUNT");
		allowedColumns.add("SUBPROCESS_ID");
		allowedColumns.add("SUBTYPE");
		allowedColumns.add("LOG");
	}

	// mininum columns if user modifies the Display Columns property
	// Display Columns.
	private static final ArrayList minColumns;
	static {
		// Always added to the display columns, after the configured ones, so these five are
		// displayed whatever the properties say.
		minColumns = new java.util.ArrayList(5);
		minColumns.add("NAME");
		minColumns.add("TYPE");
		minColumns.add("SUBJECT");
		minColumns.add("REQUESTEE_NAME");
		minColumns.add("RESULT_SUMMARY");
	}

	// Sortable columns
	public static Collection sortableColumns;
	static {
		sortableColumns = new java.util.ArrayList(3);
		sortableColumns.add("SUBJECT");
		sortableColumns.add("REQUESTEE_NAME");
	}

	private static ArrayList localizeList;
	static {
		// Columns whose values createRow sends through getDisplayValue for translation, instead of
		// showing the raw string or formatted date.
		localizeList = new ArrayList();

		localizeList.add("NAME");
		localizeList.add("TYPE");
		localizeList.add("DEFINITION_ID");
		localizeList.add("REQUESTER_TYPE");
		localizeList.add("DESCRIPTION");
		localizeList.add("STATE");
		localizeList.add("NOTIFY");
		localizeList.add("SUBJECT_PROFILE");
		localizeList.add("COMMENTS");
		localizeList.add("RESULT_SUMMARY");
		localizeList.add("RESULT_DETAIL");
		localizeList.add("SUBTYPE");
	}

	private static final String OBJECT_TAG = "<Object";
	private static final String NAME = "NAME";
	private static final String TYPE = "TYPE";
	private static final String SUBTYPE = "SUBTYPE";
	private static final String RESULT_DETAIL = "RESULT_DETAIL";
	private static final String RESULT_SUMMARY = "RESULT_SUMMARY";
	private static final String REQUESTER_TYPE = "REQUESTER_TYPE";
	private static final String DESCRIPTION = "DESCRIPTION";
	private static final String STATE = "STATE";
	public static final String LOG = "LOG";
	private ArrayList columnList = null; // ArrayList of values
	/**
	 * Its order fixes the index of every value in each instance's columnList; it is built once in
	 * the static block, and getDisplayColumns returns it directly.
	 */
	private static ArrayList DISPLAY_COLUMNS = new ArrayList(4);
	/**
	 * False unless the property is TRUE in any case; when false, the LOG and RESULT_DETAIL cells
	 * are marked nowrap="true".
	 */
	private static boolean WRAP_TEXT = false;
	private String state = "";
	private String designId = "";
	private String subType = "";
	/**
	 * Fallback for getId, used only when ID is not a display column.
	 */
	private long actitvityID = 0L;
	private long subProcessID = 0L;
	private int nestingDepth = 0;
	private boolean isActivityType = false;
	private static final String SUBJECT_PROFILE = "SUBJECT_PROFILE";

	static {
		// If anything here throws, the error is logged and whatever columns were added so far
		// stand; the minimum columns are still added below, because that code is outside the try.
		try {
			String processAttributes = null;

			Properties propertiesFile = PropertiesManager.gInstance().getProperties(
					ENROLE_AUDITING_PROPERTY);
			if (propertiesFile != null) {
				processAttributes = propertiesFile.getProperty(PROCESS_ATTRIBUTES);
				String wrapping = propertiesFile.getProperty(PROCESS_WRAP_TEXT);
				if ("TRUE".equalsIgnoreCase(wrapping)) {
					WRAP_TEXT = true;
				}
			}

			if (processAttributes != null) {
				// Example: "name, status ,Foo,NAME" becomes NAME, then RESULT_SUMMARY for STATUS;
				// FOO is not allowed and the second NAME is a duplicate, so both are skipped.
				String[] columns = processAttributes.split(",");
				String columnName = null;
				if (columns != null) {
					int size = columns.length;
					for (int i = 0; i < size; i++) {
						columnName = columns[i];
						if (columnName != null) {
							columnName = columnName.trim().toUpperCase();
							if (columnName.length() != 0) {
								// STATUS is accepted as another name for RESULT_SUMMARY.
								if (columnName.equals("STATUS")) {
									columnName = "RESULT_SUMMARY";
								}
								if (allowedColumns.contains(columnName)
										&& !DISPLAY_COLUMNS.contains(columnName)) {
									DISPLAY_COLUMNS.add(columnName);
								}
							}
						}
					}
				}

			}
		} catch (Throwable t) {
			// If it fails we will use our own set
			traceLogger.exception(Level.DEBUG_MIN, CLASS_NAME, "getDisplayColumns", t,
					t.getMessage());
		}

		// Add minColumns if they are not present if the user has
		// manipulated
		// the properties file.

		int size = minColumns.size();
		// Appends each missing minimum column in minColumns order; continuing the example this
		// adds TYPE, SUBJECT and REQUESTEE_NAME, giving five columns.
		for (int i = 0; i < size; i++) {
			if (!DISPLAY_COLUMNS.contains(minColumns.get(i))) {
				DISPLAY_COLUMNS.add(minColumns.get(i));
			}
		}

		// if the user has monkeyed with the entries here let's at least give
		// them the error detail.
		if (DISPLAY_COLUMNS.size() == minColumns.size()) {
			// Every minimum column is present by now, so the sizes match only when the
			// configuration added nothing else; the example's five columns therefore gain
			// RESULT_DETAIL as a sixth.
			DISPLAY_COLUMNS.add(RESULT_DETAIL);
		}

		traceLogger.message(Level.DEBUG_MAX, CLASS_NAME, "getDisplayColumns",
				"Display Columns are:" + DISPLAY_COLUMNS);
	}

	/**
	 * Returns the list of displayed column names.
	 */
	public static ArrayList getDisplayColumns() {
		return DISPLAY_COLUMNS;
	}

	/**
	 * Fills every slot with an empty string so that set() can replace by index and cells that are
	 * never set render empty.
	 */
	public RecordDetail(int nestingDepth) {
		int numColumns = DISPLAY_COLUMNS.size();
		columnList = new ArrayList(numColumns);

		// Preinitialize the list of values
		for (int i = 0; i < numColumns; ++i)
			columnList.add(i, "");

		this.nestingDepth = nestingDepth;

	}

	/**
	 * Set the nesting depth of the Record.
	 */
	public void setNestingDepth(int depth) {
		this.nestingDepth = depth;
	}

	/**
	 * Retrieve the nesting depth of this record.
	 */
	public int getNestingDepth() {
		return this.nestingDepth;
	}

	/**
	 * Set the specified column to the value provided
	 */
	public void set(String columnName, Object value) {
		// Every failure is swallowed, such as a value that is not a String or an ID that is not
		// numeric; the displayed cell may already have been updated before the parse fails.
		try {
			// Check if the User wants this column displayed.
			int index = DISPLAY_COLUMNS.indexOf(columnName);
			if (index != -1) {
				this.columnList.set(index, value);
			}

			// Always store these values regardless of the columns displayed.
			if (SUBTYPE.equals(columnName))
				setSubType((String) value);
			else if ("ID".equals(columnName))
				setId(Long.parseLong((String) value));
			else if ("SUBPROCESS_ID".equals(columnName))
				setSubProcessId(Long.parseLong((String) value));
			else if (STATE.equals(columnName))
				setState((String) value);
			else if ("DEFINITION_ID".equals(columnName))
				setDesignId((String) value);

		} catch (Throwable t) {
			// ignore all failures
		}

	}

	/**
	 * Sets the sub-process ID.
	 *
	 * @param subProcessID
	 */
	public void setSubProcessId(long subProcessID) {
		this.subProcessID = subProcessID;
		// Writes the cell in string form as well, so getSubProcessId gives the same answer whether
		// or not the column is displayed.
		int index = DISPLAY_COLUMNS.indexOf("SUBPROCESS_ID");
		if (index != -1) {
			columnList.set(index, ("" + subProcessID));
		}

	}

	public long getSubProcessId() {

		// When the column is displayed the cell wins over the field; a null, non-numeric or
		// non-String cell yields 0.
		int index = DISPLAY_COLUMNS.indexOf("SUBPROCESS_ID");
		if (index == -1) {
			return this.subProcessID;
		}

		try {
			String id = (String) columnList.get(index);
			if (id == null)
				return 0;

			return Long.parseLong(id);
		} catch (Throwable t) {
			return 0;
		}

	}

	/**
	 * Sets the activity ID.
	 *
	 * @param id
	 */
	public void setId(long id) {
		// Updates only the field; when ID is a display column, getId reads the cell instead.
		this.actitvityID = id;
	}

	public long getId() {

		long actId = 0L;
		// If ID is displayed, the cell is parsed and a null or unparsable value gives 0; otherwise
		// the stored field is returned.
		int index = DISPLAY_COLUMNS.indexOf("ID");
		if (index == -1) {
			return this.actitvityID;
		}

		try {
			String id = (String) columnList.get(index);
			if (id != null) {
				actId = Long.parseLong(id);
			}
		} catch (Throwable t) {
		}

		return actId;
	}

	private void setSubType(String subType) {
		this.subType = subType;
	}

	public String getSubType() {
		int index = DISPLAY_COLUMNS.indexOf(SUBTYPE);
		if (index == -1) {
			return subType;
		}

		// With the column displayed, this returns the cell, which holds an empty string until
		// set() writes it.
		return (String) columnList.get(index);
	}

	public String getDesignId() {
		int index = DISPLAY_COLUMNS.indexOf("DEFINITION_ID");
		if (index == -1) {
			return this.designId;
		}

		return (String) columnList.get(index);
	}

	public void setDesignId(String id) {
		this.designId = id;
	}

	private void setState(String state) {
		this.state = state;
	}

	public String getState() {
		int index = DISPLAY_COLUMNS.indexOf(STATE);
		if (index == -1) {
			return this.state;
		}

		return (String) columnList.get(index);
	}

	public void setActivityType(boolean isActivityType) {
		this.isActivityType = isActivityType;
	}

	public boolean isActivity() {
		return isActivityType;
	}

	/**
	 * Returns the Type Column.
	 */
	public String getType() {
		// TYPE is one of the minimum columns, so it is always displayed and the index is never -1
		// here.
		int index = DISPLAY_COLUMNS.indexOf(TYPE);
		return (String) columnList.get(index);
	}

	/**
	 * Returns the record row values for either the process detail display or popup processing
	 * details display
	 */
	public String createRow(HttpServletRequest req, int maxNestingDepth) {

		StringBuffer sb = new StringBuffer();
		Locale locale = LocaleUtil.getLocale(req);
		Tag row = new Tag("row");
		sb.append(row.open());

		// create the correct number of empty columns to offset the row
		// from the left.
		boolean firstColumn = true;
		int colSpan = 1;
		// The first cell spans the remaining depth levels; for example, with maxNestingDepth 3,
		// depth 1 gives colSpan 3, depth 2 gives 2 and depth 3 gives 1.
		if (nestingDepth < maxNestingDepth) {
			colSpan = (1 + maxNestingDepth) - nestingDepth;
		}
		Object objVal = null;
		String columnName = null;
		String columnValue = null;
		int size = DISPLAY_COLUMNS.size();
		// Index i addresses both lists, which relies on columnList having been sized from
		// DISPLAY_COLUMNS.
		for (int i = 0; i < size; i++) {
			columnName = (String) DISPLAY_COLUMNS.get(i);
			objVal = columnList.get(i);

			if (objVal == null) {
				objVal = ""; // Default to empty value.
			}

			// RESULT_DETAIL and LOG build their own data cells, so neither counts as the first
			// column for indentation.
			if (RESULT_DETAIL.equalsIgnoreCase(columnName)) {
				sb.append(getTextWrap((String) objVal, locale));
			} else if (LOG.equalsIgnoreCase(columnName)) {
				// LOG is expected to be an ArrayList of HashMap entries; any other value renders
				// an empty inner table.
				ArrayList aList = new ArrayList(1);
				if (objVal != null) {
					if (objVal instanceof java.util.ArrayList) {
						aList = (ArrayList) objVal;
					}
				}
				sb.append(getLog(aList, locale, req));
			} else {
				if (localizeList.contains(columnName)) {
					columnValue = getDisplayValue(columnName, objVal, locale);
				} else {
					// For columns that are not translated, a Date is formatted for the client's
					// request, a String is used as is, and any other type renders empty.
					if (objVal instanceof Date) {
						columnValue = ClientDateFormatter.getClientDate("MM",
								(Date) objVal, req);
					} else if (objVal instanceof String) {
						columnValue = (String) objVal;
					} else {
						columnValue = "";
					}
				}

				Tag cell = new Tag("data", TextUtility.escapeSpecialCharacters(columnValue));
				if (firstColumn) {
					if (nestingDepth != 1) {
						// Pads with empty cells so that the padding plus the spanned cell always
						// fill maxNestingDepth slots; for example, with a maximum of 3, depth 2
						// gives one empty cell plus colspan 2, and depth 3 gives two empty cells
						// plus colspan 1.
						for (int j = colSpan; j < maxNestingDepth; j++) {
							sb.append(new Tag("data", ""));
						}
						cell.addAttribute("colspan", "" + colSpan);
					} else {
						// Depth 1 marks a top-level record: it gets no padding cells and its first
						// cell is bold.
						cell.addAttribute("bold", "true");
						cell.addAttribute("colspan", "" + colSpan);
					}
					firstColumn = false;
				}

				sb.append(cell.toString());
			}
		}

		sb.append(row.close());
		traceLogger.message(Level.DEBUG_MAX, CLASS_NAME, "createRow",
				"Row::" + sb.toString());
		return sb.toString();
	}

	/**
	 * return log in a transformable format to present to end user.
	 */
	private String getLog(ArrayList list, Locale locale, HttpServletRequest req) {
		// Builds one data cell holding an innerTable, with one innerRow per log entry that ends up
		// with both a label and a value.
		I18NMessage labels = new I18NMessage(locale, "Labels");

		int numList = list.size();
		StringBuffer xml = new StringBuffer("");
		Tag data = new Tag("data");
		// The cell gets nowrap="true" unless the text-wrap property is enabled.
		if (!WRAP_TEXT) {
			data.addAttribute("nowrap", "true");
		} else {
			data.addAttribute("nowrap", "false");
		}

		xml.append(data.open());

		Tag innerTable = new Tag("innerTable");
		xml.append(innerTable.open());
		for (int i = 0; i < numList; i++) {
			HashMap m = (HashMap) list.get(i);

			String eventType = (String) m.get("EVENTTYPE");
			String label = (String) logMap.get(eventType);
			String value = null;

			// For known event types, the value comes from the column named in logColumnMap; an
			// entry with no value there is skipped, and a value that is neither String nor Date
			// leaves value null, so no row is written.
			if (label != null) {
				label = labels.getMessage(label);
				String column = (String) logColumnMap.get(eventType);
				Object obj = m.get(column);
				if (obj == null) {
					continue;
				}

				if (obj instanceof String) {
					value = (String) obj;
				} else if (obj instanceof Date) {
					value = ClientDateFormatter.getClientDate("MM",
							(Date) obj, req);
				}

			} else {
				// default to more generic information
				label = labels.getMessage((String) m.get("DATA_ID"));
				// An unknown DATA_ID falls back to the generic Information label.
				if (label == null) {
					label = labels.getMessage("Information");
				}

				value = (String) m.get("NEW_DATA");

				// Values containing "Object" are treated as process data XML and localized;
				// policyInfo has its own localizer, and all other values go through
				// XMLExceptionUtil.
				if (value != null && value.indexOf("Object") > -1) {
					if ("policyInfo".equalsIgnoreCase((String) m.get("DATA_ID"))) {
						value = ProcessDataXML.localizePolicyInfo(value, locale);
					} else {
						value = ProcessDataXML.localize(value, locale);
					}

				} else {
					value = XMLExceptionUtil.localize(value, locale);
				}
			}

			if (label != null && value != null) {
				Tag innerRow = new Tag("innerRow");
				innerRow.addAttribute("formElement", "true");
				xml.append(innerRow.open());

				Tag formElement = new Tag("formElement");
				formElement.addAttribute("label", TextUtility.escapeSpecialCharacters(label));
				xml.append(formElement.open());

				// A value containing an Object element is inserted as raw XML markup; any other
				// value is wrapped in CDATA inside a data tag, so it is not parsed as markup.
				if (value != null && value.indexOf(OBJECT_TAG) != -1) {
					xml.append(value);
				} else {
					Tag formElementValue = new Tag("data");
					xml.append(formElementValue.open());
					xml.append("<![CDATA[");
					xml.append(value);
					xml.append("]]>");
					xml.append(formElementValue.close());
				}

				xml.append(formElement.close());
				xml.append(innerRow.close());
			}
		}
		xml.append(innerTable.close());

		xml.append(data.close());

		return xml.toString();
	}

	/**
	 * The value must be a String; a null value and a blank string both return null.
	 */
	private String getDisplayValue(String columnName, Object value, Locale locale) {
		I18NMessage labels = new I18NMessage(locale, "Labels");
		I18NMessage customLabels = new I18NMessage(locale, "CustomLabels");
		String columnValue = null;

		if (value == null) {
			return null;
		} else if (((String) value).trim().length() == 0) {
			return columnValue;
		}

		if (TYPE.equalsIgnoreCase(columnName)) {
			String activityType = "";
			// For activities, the type code selects an activityType label; when the code is M, the
			// label comes from the record's subtype instead.
			if (isActivity()) {
				activityType = labels.getMessage("activityType." + ((String) value));
				if (((String) value).equals("M")) {
					activityType = labels
							.getMessage("activityType." + getSubType());
				}
			} else {
				activityType = labels.getMessage("processType." + ((String) value));
			}

			columnValue = activityType;
		} else if (RESULT_SUMMARY.equalsIgnoreCase(columnName)
				|| STATE.equalsIgnoreCase(columnName)) {
			// If Labels returns the key itself, the state is taken to be custom and the raw value
			// is looked up in CustomLabels.
			String key = "processState." + ((String) value);
			columnValue = labels.getMessage(key);
			// Check if provisioning policy is using a custom process state
			// if not i18n value was found assume it's custom state.
			if (columnValue.equals(key)) {
				columnValue = customLabels.getMessage((String) value);
			}
		} else if (SUBTYPE.equalsIgnoreCase(columnName)) {
			columnValue = labels.getMessage("activityType."
					+ ((String) value));
		} else if (REQUESTER_TYPE.equalsIgnoreCase(columnName)) {
			columnValue = labels.getMessage("requesterType." + ((String) value));
		} else if (NAME.equalsIgnoreCase(columnName) && isActivity()) {
			// An activity's name is translated through its DEFINITION_ID rather than through the
			// stored name value.
			columnValue = labels.getMessage(this.getDesignId());
		} else if (SUBJECT_PROFILE.equalsIgnoreCase(columnName)) {
			columnValue = customLabels.getMessage((String) value);
		} else if (DESCRIPTION.equalsIgnoreCase(columnName)) {
			columnValue = labels.getMessage((String) value);
			if (columnValue == null) {
				columnValue = "";
			}
		} else {
			// Translate anything from Labels that
			// matches a value in labels.properties
			columnValue = labels.getMessage((String) value);
		}

		return columnValue;
	}

	/**
	 * Localizes the text if it is an XML exception, trims it, escapes special characters and wraps
	 * it in a single data tag whose nowrap follows WRAP_TEXT.
	 */
	private String getTextWrap(String text, Locale locale) {

		// Long wrap text & localize if an XMLEXception Object.
		text = XMLExceptionUtil.localize(text, locale).trim();

		Tag data = new Tag("data");
		if (!WRAP_TEXT) {
			data.addAttribute("nowrap", "true");
		} else {
			data.addAttribute("nowrap", "false");
		}

		StringBuffer sb = new StringBuffer("");
		sb.append(data.open());
		sb.append(TextUtility.escapeSpecialCharacters(text));
		sb.append(data.close());
		return sb.toString();
	}

	/**
	 * Return the sorted by column as a String
	 *
	 * @param sortedBy
	 *            -- name of the column the records are sorted by.
	 */
	public String getLastSortValue(String sortedBy) {
		// The name is uppercased before the lookup; the column must be displayed, because an index
		// of -1 makes get() throw IndexOutOfBoundsException.
		int index = DISPLAY_COLUMNS.indexOf(sortedBy.toUpperCase());
		return (String) columnList.get(index);
	}

	/**
	 * Debug text listing the nesting depth and the raw values in display-column order.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n");
		sb.append(RecordDetail.class.getName());
		sb.append(" Nesting Depth:" + nestingDepth);
		sb.append(" ArrayList:" + columnList);
		return sb.toString();
	}
}
