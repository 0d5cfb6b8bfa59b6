/*
 * Shows a list of persons as a selectable results table whose rows link to person details. Callers
 * supply the rows with setPersonList and must then call doFinalSetup, which needs both the list
 * and a title. The class keeps two sets of title and instruction accessors. getTitle, setTitle and
 * the instruction methods act on the inner results view. The getPage and setPage methods act on
 * the page-level values inherited from the parent. getUrl falls back to a fixed JSP when no URL is
 * set.
 */
package com.ibm.itim.ui.view.person;

import com.ibm.itim.ui.api.Person;
import com.ibm.itim.ui.common.NLSUtils;
import com.ibm.itim.ui.common.SessionWrapper;
import com.ibm.itim.ui.listener.person.PersonDetailsLinkListener;
import com.ibm.itim.ui.renderer.HyperlinkTableCell;
import com.ibm.itim.ui.resources.UIInstructionResources;
import com.ibm.itim.ui.view.FilterResultsPageView;
import com.ibm.itim.ui.viewmodel.ItimExtendedTableModel;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PersonTableView extends FilterResultsPageView
{

    private static final String[] TABLE_COLUMN_KEYS = { "SELECTABLE", "COMMON_NAME",
            "LAST_NAME", "TELEPHONE_NUMBER", "E_MAIL" };

    /**
     * Passed to the results view in the constructor as the initial sort column index.
     */
    private static final int VIEW_COLUMNINDEX_LAST_NAME = 3;

    private static final String URL = "/jsp/person/person_table.jsp";

    private List _personList;

    public PersonTableView( final SessionWrapper wrapper, final Locale locale )
    {
        super( wrapper, locale );

        _resultsView.setTableModel( _resultsView.createTableModel( TABLE_COLUMN_KEYS ) );
        _resultsView.setSortColumnIndex( PersonTableView.VIEW_COLUMNINDEX_LAST_NAME );
    }

    public List getPersonList()
    {
        return _personList;
    }

    /**
     * The list is stored before the table is cleared. Each person becomes one initially selected
     * row, with the person as the row object. A null list makes the iterator call throw a
     * NullPointerException after the table has already been cleared.
     */
    public void setPersonList( final List personList )
    {
        _personList = personList;

        final ItimExtendedTableModel tableModel = _resultsView.getTableModel();
        tableModel.clear();

        for ( final Iterator it = personList.iterator(); it.hasNext(); )
        {
            final Person person = (Person) it.next();
            final Object[] row = { Boolean.TRUE, person.getName(), person.getLastName(), person.getTelephoneNumber(), person.getEmail() };

            tableModel.addRow( row, person );
        }
    }

    public void doFinalSetup()
    {

        // The results view's title takes priority. The page-level title is used only when it is
        // null.
        final String title = getTitle() != null ? getTitle() : getPageTitle();

        // Throws IllegalStateException when setPersonList has not been called or no title of
        // either kind is set.
        if ( ( title != null ) && ( _personList != null ) )
        {
            final HyperlinkTableCell[] linkCells = new HyperlinkTableCell[1];
            // The link listener is given the same list that backs the table rows, so it can work
            // from the row data.
            linkCells[0] = new HyperlinkTableCell( new PersonDetailsLinkListener( _personList, NLSUtils.getArrowed( _locale, title, NLSUtils.getTitle( _locale,
                    "PERSON_DETAILS" ) ), getUrl() ) );

            _resultsView.setHyperlinkCells( linkCells );
        }
        else
        {
            throw new IllegalStateException();
        }

    }

    public void setTitleFromTaskKeys( final String groupKey, final String taskKey )
    {
        // Builds a three-part arrowed title: the group portfolio name, then the task portfolio
        // name, then the localized SELECT_PERSON title.
        _resultsView.setTitleKey( NLSUtils.getArrowed( _locale, NLSUtils.getPortfolio( _locale, groupKey ), NLSUtils.getPortfolio( _locale, taskKey ), NLSUtils.getTitle( _locale,
                "SELECT_PERSON" ) ) );
    }

    public String getTitle()
    {
        return _resultsView.getTitleKey();
    }

    public void setTitle( final String title )
    {
        _resultsView.setTitleKey( title );
    }

    public String getInstructions()
    {
        return _resultsView.getInstructions();
    }

    public String getInstructionKey()
    {
        return _resultsView.getInstructionKey();
    }

    public void setInstructionKey( final String instructionKey )
    {
        _resultsView.setInstructionKey( instructionKey );
    }

    public String[] getInstructionArgs()
    {
        return _resultsView.getInstructionArgs();
    }

    public void setInstructionArgs( final String[] instructionArgs )
    {
        _resultsView.setInstructionArgs( instructionArgs );
    }

    public String getPageTitle()
    {
        return super.getTitle();
    }

    public void setPageTitle( final String title )
    {
        super.setTitle( title );
    }

    public String getPageInstructionKey()
    {
        return super.getInstructionKey();
    }

    public void setPageInstructionKey( final String instructionKey )
    {
        super.setInstructionKey( instructionKey );
    }

    public String[] getPageInstructionArgs()
    {
        return super.getInstructionArgs();
    }

    public void setPageInstructionArgs( final String[] instructionArgs )
    {
        super.setInstructionArgs( instructionArgs );
    }

    public String getPageInstructions()
    {
        String instructions = null;

        // Checks the inherited args field directly. With args, the page instruction key is
        // formatted from UIInstructionResources. Without args, the plain instruction text for the
        // key is returned.
        if ( _instructionArgs != null )
        {
            instructions = NLSUtils.getLocalizedString( _locale, UIInstructionResources.class.getName(), getPageInstructionKey(), getPageInstructionArgs() );
        }
        else
        {
            instructions = NLSUtils.getInstruction( _locale, getPageInstructionKey() );
        }

        return instructions;
    }

    public String getUrl()
    {
        return ( _url != null ) ? _url : PersonTableView.URL;
    }

}
