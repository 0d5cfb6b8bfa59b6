<%-- The filter page of a report (FilterView.URL_LAST_RECONCILIATION): filter.jspf. --%>
<%@ include file="filter.jspf" %>
