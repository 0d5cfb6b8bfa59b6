/*
 * After an account search for a single service, builds the list of account owners and hands it to
 * the person-details hyperlink column so each row's link can open the owner's details.
 */
package com.ibm.itim.ui.listener.service;

import com.ibm.itim.ui.api.Account;
import com.ibm.itim.ui.api.Service;
import com.ibm.itim.ui.common.ITIMUIException;
import com.ibm.itim.ui.listener.account.AccountFilterFindByServiceListener;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.view.service.ManageServicesAccountsView;
import com.ibm.psw.wcl.core.TriggerContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the finding of accounts.
 */
public class ManageServicesAccountFilterFindListener extends AccountFilterFindByServiceListener {

  public ManageServicesAccountFilterFindListener(ManageServicesAccountsView view,
      Service service) {
    super(view, service);
  }

  /**
   * The owner list is built in the same order as resultList, so owner i belongs to account i. The
   * listener on the hyperlink cell at index 1 must be a PersonDetailsLinkListener, or the cast
   * throws.
   */
  protected void doAfterSearch(List resultList, TriggerContext tc) throws ITIMUIException {
    // set the person resource list onto the hyperlink to display
    // account person details for each account
    //
    HyperlinkTableCell[] linkCells = _view.getResultsView().getHyperlinkCells();
    List personList = new ArrayList();
    for (int i = 0; i < resultList.size(); i++) {
      Account account = (Account) resultList.get(i);
      personList.add(account.getOwner());
    }
    PersonDetailsLinkListener listener =
        (PersonDetailsLinkListener) linkCells[1].getListener();
    listener.setPersonList(personList);
  }
}
