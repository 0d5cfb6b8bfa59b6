/*
 * Loads one formElement node of a form template into a field: the name and label come from its
 * attributes, each constraint child goes into the constraint list, and the other element children
 * become the form content through createContent. After the children are read, the direction and
 * the modify flags on the formElement node are passed to that content. The setters keep name,
 * label and the template flag in step with the content, and changeFormContent swaps the widget
 * while carrying some of them over. toString writes the field back as XML, and isRequired merges
 * the schema flag with any REQUIRED constraint.
 */
package com.ibm.itim.common.formModel;

import com.ibm.itim.util.xml.Tag;

import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One field of a form: its name and label, its widget (the form content) and its constraints.
 * In a template: {@code <formElement name="data.cn" label="$cn"><input .../><constraint>...
 * </constraint></formElement>}.
 */
public class FormElement {
    /**
     * Compared with each constraint's type name, case ignored, in hasRequiredConstraint.
     */
    private static final String REQUIRED = "REQUIRED";

    private String name;
    private String label;
    private FormContent formContent;
    /**
     * Kept non-null: setConstraints turns null into an empty Vector, so the iterating methods need
     * no null check.
     */
    private Vector constraints = new Vector();
    /**
     * Only setIsRequired changes it; isRequired ORs it with any REQUIRED constraint, so clearing
     * this flag does not make a field with such a constraint optional.
     */
    private boolean isRequired = false;
    private boolean isReadWriteable = true;
    /**
     * When false, toString returns an empty string and the field is left out of the written form
     * entirely.
     */
    private boolean isVisible = true;
    /**
     * load never sets this field, because load gives the hidden flag to the content; toString ORs
     * the two.
     */
    private boolean isHiddenOnModify = false;
    private boolean isRFIField = false;
    /**
     * Passed to the content by setIsTemplate and changeFormContent; in toString it chooses between
     * writing constraints (template) and writing required (display).
     */
    private boolean isTemplate = false;

    public FormElement() {
    }

    /**
     * Name and label are read before the children so that each created content receives them.
     * Constraints are added to the existing vector, so loading the same element twice doubles
     * them.
     */
    public void load(Node node) {
        name = FormContent.getAttribute(node, "name");
        label = FormContent.getAttribute(node, "label");
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Skips text and comment nodes, such as the whitespace between tags.
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if ("constraint".equals(child.getNodeName())) {
                Constraint constraint = new Constraint();
                constraint.load(child);
                constraints.add(constraint);
            } else {
                // A tag createContent does not know gives null and is ignored, which leaves any
                // earlier content in place; if several content tags are known, the last one read
                // is kept.
                FormContent content = createContent(child.getNodeName());
                if (content != null) {
                    content.setName(name);
                    content.setLabel(label);
                    content.load(child);
                    formContent = content;
                }
            }
        }
        // These attributes are read from the formElement node, not from the content tag. They are
        // applied only when some content was created; with no known widget they are dropped. Case
        // is ignored, so "TRUE" gives true, and an absent attribute gives false.
        if (formContent != null) {
            formContent.setDirection(FormContent.getAttribute(node, "direction"));
            formContent.setReadOnlyOnModify("true".equalsIgnoreCase(FormContent.getAttribute(node, "isReadOnlyOnModify")));
            formContent.setHiddenOnModify("true".equalsIgnoreCase(FormContent.getAttribute(node, "isHiddenOnModify")));
        }
    }

    /**
     * The content read from a template tag, or null for a tag the form model does not hold.
     */
    static FormContent createContent(String tag) {
        // Tags are compared with case, so "Input" gives null. In a template, "dateInput" maps to
        // DateInput and "optDateInput" maps to OptionalDateInput.
        if ("input".equals(tag)) return new Input();
        if ("select".equals(tag)) return new Select();
        if ("dateInput".equals(tag)) return new DateInput();
        if ("optDateInput".equals(tag)) return new OptionalDateInput();
        if ("editableTextList".equals(tag)) return new EditableTextList();
        if ("searchFilter".equals(tag)) return new SearchFilter();
        if ("searchControl".equals(tag)) return new SearchControl();
        if ("searchMatch".equals(tag)) return new SearchMatch();
        if ("subForm".equals(tag)) return new SubForm();
        if ("loginHours".equals(tag)) return new LoginHours();
        if ("radioGroup".equals(tag)) return new RadioGroup();
        if ("mover".equals(tag)) return new Mover();
        return null;
    }

    /**
     * Replaces the content by a new one of the given widget type, keeping name and label; the
     * widget types are those of the form designer ("textfield" is called "input" here).
     */
    public void changeFormContent(String type) {
        FormContent content;
        // A null type becomes "" and falls to the last Input branch. Matching ignores case, so
        // "TextField" becomes "textfield" and gives a text Input.
        String t = (type == null) ? "" : type.toLowerCase();
        if (t.equals("input") || t.equals("textfield")) {
            content = new Input("text");
        } else if (t.equals("select") || t.equals("dropdownbox")) {
            content = new Select();
        } else if (t.equals("listbox")) {
            Select select = new Select();
            select.setMultiple(true);
            content = select;
        } else if (t.equals("dateinput")) {
            content = new OptionalDateInput();
        } else if (t.equals("moverbox")) {
            content = new Mover();
        } else if (t.equals("searchcontrol")) {
            content = new SearchControl();
        } else if (t.equals("searchmatch")) {
            content = new SearchMatch();
        } else if (t.equals("searchfilter")) {
            content = new SearchFilter();
        } else if (t.equals("loginhours")) {
            content = new LoginHours();
        } else if (t.equals("editabletextlist")) {
            content = new EditableTextList();
        } else if (t.equals("subform")) {
            content = new SubForm();
        } else {
            // Any other type becomes an Input of that lowercased type, so "Password" gives
            // Input("password") and a null type gives Input("").
            content = new Input(t);
        }
        // The new content starts empty. Only name, label, the template flag and direction carry
        // over; the old content's values, settings and modify flags are lost.
        content.setName(name);
        content.setLabel(label);
        content.setIsTemplate(isTemplate);
        // Direction carries over only when there was a content before; on a first call the new
        // content keeps its own default.
        if (formContent != null) {
            content.setDirection(formContent.getDirection());
        }
        formContent = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        if (formContent != null) {
            formContent.setName(name);
        }
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        if (formContent != null) {
            formContent.setLabel(label);
        }
    }

    public FormContent getFormContent() {
        return formContent;
    }

    public void setFormContent(FormContent formContent) {
        // Unlike changeFormContent, this copies no name, label, template flag or direction into
        // the given content.
        this.formContent = formContent;
    }

    public Vector getConstraints() {
        // Returns the live vector, so a caller's changes to it change this field's constraints.
        return constraints;
    }

    public void setConstraints(Vector constraints) {
        // The given vector is used as it is, not copied.
        this.constraints = (constraints == null) ? new Vector() : constraints;
    }

    public void addConstraint(Constraint constraint) {
        constraints.add(constraint);
    }

    /**
     * Removes every constraint of the type name, case ignored.
     */
    public void removeConstraint(String typeName) {
        // Iterator.remove lets items be dropped during the loop without a
        // ConcurrentModificationException. Constraints with a null type name are always kept, and
        // a null typeName removes nothing.
        Iterator it = constraints.iterator();
        while (it.hasNext()) {
            Constraint constraint = (Constraint) it.next();
            if (constraint.getTypeName() != null && constraint.getTypeName().equalsIgnoreCase(typeName)) {
                it.remove();
            }
        }
    }

    /**
     * Whether the element has a REQUIRED constraint set to true.
     */
    public boolean hasRequiredConstraint() {
        Iterator it = constraints.iterator();
        while (it.hasNext()) {
            Constraint constraint = (Constraint) it.next();
            // Calling equalsIgnoreCase on the constant allows a null type name. The parameter must
            // also be "true" (case ignored), so a REQUIRED constraint set to "false" does not
            // count.
            if (REQUIRED.equalsIgnoreCase(constraint.getTypeName())
                    && "true".equalsIgnoreCase(constraint.getParameter())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Required by the schema (setIsRequired) or by a REQUIRED constraint.
     */
    public boolean isRequired() {
        // Example: with setIsRequired(false) and a constraint REQUIRED/"TRUE", the result is true;
        // with neither, it is false.
        return isRequired || hasRequiredConstraint();
    }

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public boolean isReadWriteable() {
        return isReadWriteable;
    }

    public void setIsReadWriteable(boolean isReadWriteable) {
        this.isReadWriteable = isReadWriteable;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean isHiddenOnModify() {
        return isHiddenOnModify;
    }

    public void setIsHiddenOnModify(boolean isHiddenOnModify) {
        this.isHiddenOnModify = isHiddenOnModify;
    }

    public boolean isRFIField() {
        return isRFIField;
    }

    public void setIsRFIField(boolean isRFIField) {
        this.isRFIField = isRFIField;
    }

    public void setIsTemplate(boolean isTemplate) {
        this.isTemplate = isTemplate;
        // A content given later through setFormContent does not get this flag until setIsTemplate
        // is called again.
        if (formContent != null) {
            formContent.setIsTemplate(isTemplate);
        }
    }

    /**
     * The element as XML; an element that is not visible is left out, and constraints are
     * written only in a template.
     */
    public String toString() {
        // Invisible fields give "" in template output too, so getTemplateString also drops them.
        if (!isVisible) {
            return "";
        }
        Tag tag = new Tag("formElement");
        tag.addAttribute("name", name);
        // The label is escaped but the name is written as it stands.
        tag.addAttribute("label", TextUtility.escapeSpecialCharacters(label));
        if (formContent != null) {
            tag.addAttribute("direction", formContent.getDirection());
            // The modify flags are written only when true; load reads an absent attribute as
            // false, so a round trip keeps them.
            if (formContent.isReadOnlyOnModify()) {
                tag.addAttribute("isReadOnlyOnModify", "true");
            }
            if (formContent.isHiddenOnModify() || isHiddenOnModify) {
                tag.addAttribute("isHiddenOnModify", "true");
            }
        }
        // Written only for display. In a template the REQUIRED constraints are written instead, so
        // a schema-only isRequired is not kept in the template.
        if (!isTemplate && isRequired()) {
            tag.addAttribute("required", "true");
        }
        // Writes the open tag, then the content, then each constraint on its own line (in a
        // template only), then the close tag.
        StringBuffer sb = new StringBuffer(tag.open()).append('\n');
        if (formContent != null) {
            sb.append(formContent.toString());
        }
        if (isTemplate) {
            Iterator it = constraints.iterator();
            while (it.hasNext()) {
                sb.append(it.next().toString()).append('\n');
            }
        }
        sb.append(tag.close()).append('\n');
        return sb.toString();
    }
}
