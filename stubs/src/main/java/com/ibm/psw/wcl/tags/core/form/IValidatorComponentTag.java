// Stand-in for the tags taking validators in the web component framework's JSP tags (com.ibm.psw.wcl): not the real library.
package com.ibm.psw.wcl.tags.core.form;

import com.ibm.psw.wcl.core.form.IValidator;

/**
 * A tag whose component takes validators (from nested Validator tags).
 */
public interface IValidatorComponentTag {

    void addValidator(IValidator validator);

    void addValidator(IValidator validator, String validatorScope, String validatorScopeId);
}
