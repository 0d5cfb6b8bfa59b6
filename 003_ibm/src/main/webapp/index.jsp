<%-- The start page: the console's front controller. --%><% response.sendRedirect(request.getContextPath() + "/identity"); %>
