package com.brirovio.sina.libcommon.crs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirovio.sina.libcommon.crs.req.CrsChatRQRS;

import org.junit.Test;

/**
 * The room hands every message on as its id and JSON; CRSBase.parse must give back the message
 * class of that id, so that RoomInBin can dispatch it under its own id.
 */
public class CRSBaseParseTest {

    @Test
    public void aMessageIdGivesItsClassFilledFromTheJson() {
        // The id picks the class and the JSON fills its fields; getMsg gives back the id the
        // message was parsed under.
        CRSBase chat = CRSBase.parse(5555, "{\"srcUid\":5,\"srcName\":\"bob\",\"chatmsg\":\"hi\"}");
        assertTrue(chat instanceof CrsChatRQRS);
        assertEquals(5555, chat.getMsg());
        assertEquals("hi", ((CrsChatRQRS) chat).getChatmsg());
        assertEquals(5L, ((CrsChatRQRS) chat).getSrcUid());

        CRSBase note = CRSBase.parse(5667, "{\"type\":0,\"content\":\"notice\"}");
        assertTrue(note instanceof CrsSystemNote);
        assertEquals("notice", ((CrsSystemNoteBase) note).getContent());
    }

    @Test
    public void theMicAndPkInvitationsThatRoomsListenForAreRead() {
        // An empty object is enough here, since only the class chosen by the id is checked.
        assertTrue(CRSBase.parse(5656, "{}") instanceof com.brirovio.sina.libcommon.crs.connectmic.CrsAnchorConnectMicRQ);
        assertTrue(CRSBase.parse(5678, "{}") instanceof com.brirovio.sina.libcommon.crs.connectmic.AnchorStartPKModeRQ);
        assertTrue(CRSBase.parse(5474, "{}") instanceof com.brirovio.sina.libcommon.crs.connectmic.CrsStopMicRQ);
    }

    @Test
    public void anUnknownIdOrBrokenJsonGivesNothing() {
        // An id with no class and JSON that fails to parse both give null rather than an
        // exception.
        assertNull(CRSBase.parse(1, "{}"));
        assertNull(CRSBase.parse(5555, "{not json"));
    }
}
