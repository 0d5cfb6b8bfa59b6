<%-- The filter page of a report (FilterView.URL_INDIVIDUAL_ACCOUNTS): filter.jspf. --%>
<%@ include file="filter.jspf" %>
