/*
 * Runs host.Start.launch and expects the channel names it reports into the list to equal
 * MainActivity.CHANNEL_NAMES, in the same order.
 */
package hu.syrono.app;

import static org.junit.Assert.assertEquals;

import host.Start;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchRegistersTheFiveChannels() throws Exception {
        List<String> answered = new ArrayList<>();
        Start.launch(answered);
        assertEquals(MainActivity.CHANNEL_NAMES, answered);
    }
}
