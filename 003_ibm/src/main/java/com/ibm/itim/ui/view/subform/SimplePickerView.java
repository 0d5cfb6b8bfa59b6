/*
 * Lists what a simple picker page reads from its view: description and title keys, the ids of the
 * message box, validator and table model, a table selection value, commands, column customizers,
 * and read-only and sorting flags. getTitle, isReadOnly and isSortable come from SubFormView in
 * the shown views.
 */
package com.ibm.itim.ui.view.subform;

import com.ibm.itim.ui.common.CommandInfo;

import java.util.List;

public interface SimplePickerView
{
    public abstract String getDescriptionKey();

    public abstract String getDescriptionArgsId();

    public abstract String getTitle();

    public abstract String getMessageBoxId();

    public abstract String getSimpleValidatorId();

    public abstract String getErrorMessageKey();

    public abstract String getTableModelId();

    public abstract int getTableModelSelection();

    public abstract List getCommandInfos();

    public abstract List getColumnCustomizerInfos();

    public abstract String isResultsTableCommandInfoEnabled(CommandInfo commandInfo);

    public abstract boolean isReadOnly();

    public abstract boolean isSortable();
}
