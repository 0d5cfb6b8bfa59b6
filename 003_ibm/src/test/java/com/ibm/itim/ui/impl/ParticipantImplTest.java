package com.ibm.itim.ui.impl;

import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.ibm.itim.workflow.definition.Participant;

/**
 * A participant read from a workflow definition keeps its escalation role in the console's wrapper.
 */
public class ParticipantImplTest {

    @Test(timeout = 10000)
    public void wrappedEscalationParticipantIsEscalation() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<ESCALATION_PARTICIPANT PARTICIPANTID=\"e\" TYPE=\"SU\"/>")));

        ParticipantImpl participant = new ParticipantImpl(null, Participant.parse(doc.getDocumentElement()));

        assertTrue(participant.isEscalationType());
    }
}
