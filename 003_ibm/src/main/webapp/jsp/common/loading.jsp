<%@ page contentType="text/html; charset=UTF-8" %>
<%-- UIConstants.PAGE_LOADING: a task was launched in the console (e.g. from a resource's menu); the
     console is loaded again and shows it. --%>
<!DOCTYPE html>
<html><head><title></title>
<script type="text/javascript">top.location.href = "<%= request.getContextPath() %>/identity";</script>
</head><body></body></html>
