// Stand-in for the button that opens the console portfolio (com.ibm.psw.wcc): not the real library.
package com.ibm.psw.wcc.portfolio;

import com.ibm.psw.wcl.core.form.WImageButton;

/**
 * The button of the title bar that shows the portfolio again.
 */
public class WccOpenPortfolioButton extends WImageButton {

    public WccOpenPortfolioButton() {
    }
}
