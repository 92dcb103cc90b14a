/*
 * Checks how Logger.logLongString splits a 9000-character string: a size line first, then chunks
 * of at most 4000 characters, each under tag LFF.
 */
package mjh.com.localfoodfinder.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void logsTheSizeThenPiecesOf4000Characters() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 9000; i++) {
            text.append((char) ('a' + i % 26));
        }
        Logger.logLongString(text.toString());
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LFF")) {
            logged.add(item.msg);
        }
        // 9000 splits as 4000, 4000 and 1000; the cycling letters make any shifted or overlapping
        // chunk fail the comparison.
        assertEquals(Arrays.asList("LFF String Size:  9000", "LFF " + text.substring(0, 4000),
                "LFF " + text.substring(4000, 8000), "LFF " + text.substring(8000)), logged);
    }
}
