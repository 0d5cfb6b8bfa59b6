<%-- The filter page of a report (FilterView.URL_SUSPENDED_INDIVIDUALS): filter.jspf. --%>
<%@ include file="filter.jspf" %>
