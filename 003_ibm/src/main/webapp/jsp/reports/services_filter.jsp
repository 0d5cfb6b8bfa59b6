<%-- The filter page of a report (FilterView.URL_SERVICES): filter.jspf. --%>
<%@ include file="filter.jspf" %>
