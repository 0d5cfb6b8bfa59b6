<%-- The admin questions page reached from the login (LoginListener), with what the define page needs in the session. --%>
<jsp:forward page="define_admin_questions.jsp"/>
