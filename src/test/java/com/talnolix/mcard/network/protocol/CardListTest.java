package com.talnolix.mcard.network.protocol;

import static org.junit.Assert.assertEquals;

import com.talnolix.mcard.network.NetworkProcessor;
import com.talnolix.mcard.network.data.AbstractCardData;
import com.talnolix.mcard.network.data.Card;
import com.talnolix.mcard.network.util.StreamReader;
import com.talnolix.mcard.stub.server.StubServer;
import com.talnolix.mcard.stub.server.StubServerTest;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card list (MC01) that card management reads: fixed 120-character records, each after its type. */
@RunWith(RobolectricTestRunner.class)
public class CardListTest {

    @Test
    public void recordOfAnUnknownTypeIsSkippedWhole() throws Exception {
        String body = "02" + "3F" + pad("", 120) + "01" + pad("01Y" + pad("card-2", 32) + "9410000000000002", 120);
        StubServer server = StubServerTest.startServer();
        MC01 mc01 = new MC01(NetworkProcessor.getinstance(RuntimeEnvironment.getApplication()), "000000001", 1, 2);
        server.stop();
        mc01.parseData(new StreamReader(body.getBytes("euc-kr")));
        List<AbstractCardData> cards = mc01.getReceiveData().cardList;
        assertEquals(1, cards.size());
        assertEquals("9410000000000002", ((Card) cards.get(0)).getNumber());
    }

    private static String pad(String text, int width) {
        return String.format("%-" + width + "s", text);
    }
}
