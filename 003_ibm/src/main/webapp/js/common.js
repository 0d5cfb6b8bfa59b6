/* Scripts the console pages and their components call. */

/* Marks a form as submitted: its buttons are disabled so that it is posted once. */
function disableForm(button, form) {
    if (!form && button) form = button.form;
    if (!form) return;
    if (form.submitted) return false;
    form.submitted = true;
    for (var i = 0; i < form.elements.length; i++) {
        var e = form.elements[i];
        if (e.type == "submit" || e.type == "button") {
            if (e != button) e.disabled = true;
        }
    }
    return true;
}

/* Before a post: the browser's offset from UTC goes with the form (browserOffset, minutes). */
function prepForSubmit() {
    var offset = -new Date().getTimezoneOffset();
    for (var f = 0; f < document.forms.length; f++) {
        var form = document.forms[f];
        var field = form.elements["browserOffset"];
        if (!field) {
            field = document.createElement("input");
            field.type = "hidden";
            field.name = "browserOffset";
            form.appendChild(field);
        }
        field.value = offset;
    }
    return true;
}

/* Enter in a text field presses the button of the given id. */
function submitEnter(field, event, buttonId) {
    var key = event ? (event.keyCode || event.which) : 0;
    if (key != 13) return true;
    var button = document.getElementById(buttonId) || (field.form && field.form.elements[buttonId]);
    if (button) button.click();
    return false;
}

/* The values typed into the task frame's forms, kept while another task is shown. */
var savedTaskForms = null;
function taskDocument() {
    var frame = top.frames && top.frames["task"];
    try { return frame ? frame.document : null; } catch (e) { return null; }
}
function saveTaskFormElements() {
    var doc = taskDocument();
    if (!doc) return;
    savedTaskForms = [];
    for (var f = 0; f < doc.forms.length; f++) {
        var values = {};
        var elements = doc.forms[f].elements;
        for (var i = 0; i < elements.length; i++) {
            var e = elements[i];
            if (e.name) values[e.name] = (e.type == "checkbox" || e.type == "radio") ? e.checked : e.value;
        }
        savedTaskForms.push(values);
    }
}

/* True when the page may be left: no form of the task frame has been changed, or the user agrees. */
function confirmPageChange() {
    var doc = taskDocument();
    if (!doc || !doc.pageChanged) return true;
    return confirm("Leave this page? The changes you made are not saved.");
}

/* Shows or hides the list of tasks. */
function slidePortfolio() {
    var portfolio = document.getElementById("portfolio") || document.querySelector(".portfolio");
    if (portfolio) portfolio.style.display = portfolio.style.display == "none" ? "" : "none";
}

/* Shows the task of the taskbar button (its URL), or the list of open tasks. */
function switchTask(url) {
    saveTaskFormElements();
    if (url) top.location.href = url;
    else {
        var all = document.getElementById("allTasks");
        if (all) all.style.display = all.style.display == "none" ? "" : "none";
    }
}

/* After the taskbar loads: the selected task's button is scrolled into view. */
function loadTaskButtons() {
    var selected = document.querySelector(".selected");
    if (selected && selected.scrollIntoView) selected.scrollIntoView(false);
}

/* Opens the window that shows a report. */
function launchReport(url) {
    return window.open(url, "report", "width=800,height=600,resizable=yes,scrollbars=yes,toolbar=no");
}

/* Bubble help: shown at the element after a short delay, hidden when the pointer leaves. */
var bubbleTimer = null;
function help_show(text, wevent, element, eventType) {
    var bubble = document.getElementById("bubbleHelp");
    if (!bubble) {
        bubble = document.createElement("div");
        bubble.id = "bubbleHelp";
        bubble.className = "bubbleHelp";
        document.body.appendChild(bubble);
    }
    bubble.innerHTML = text;
    var r = element.getBoundingClientRect();
    bubble.style.left = (r.left + window.pageXOffset) + "px";
    bubble.style.top = (r.bottom + window.pageYOffset + 2) + "px";
    bubble.style.visibility = "visible";
}
function delayBubbleHelp(show, text, wevent, element, eventType) {
    if (bubbleTimer) { clearTimeout(bubbleTimer); bubbleTimer = null; }
    if (show) {
        bubbleTimer = setTimeout(function() { help_show(text, wevent, element, eventType); }, 500);
    } else {
        var bubble = document.getElementById("bubbleHelp");
        if (bubble) bubble.style.visibility = "hidden";
    }
}

/* The entitlement page: an entitlement that cannot be given; the page stays for another choice. */
function invalidEntitlementMsgDisplay(message) {
    alert(message);
}

/* The entitlement page: the entitlement is in the policy; the policy page shows it, the popup closes. */
function refreshPolicyParent(message) {
    alert(message);
    if (window.opener && !window.opener.closed) {
        window.opener.location.reload();
        window.close();
    }
}

/* The account list: a non-compliant account's flag shows its compliance (read only) in a popup. */
function showCompliancePopup(accountDN) {
    window.open("account_compliance?modify=readonly&account_dn=" + encodeURIComponent(accountDN), "compliance");
}

/* The account compliance popup: a message, then the popup closes. */
function closeWindowAfterAlert(message) {
    alert(message);
    window.close();
}

/* The to-do list: an item (or a group) opens on its page, the list's form posted there. */
function getRequestItem(form, url) {
    form.action = url;
    form.submit();
}
