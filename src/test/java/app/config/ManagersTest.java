/*
 * Runs the app through AppTest and waits for RefDataManager's first successful load. It then
 * points the API URL at a port where nothing answers, to test the failure path. Two failed fetches
 * must leave the held data and its stored preference unchanged, count two failures and record a
 * failure time. A third fetch against the restored URL must reset the count and replace the data
 * object.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.common.AppLog;
import app.model.MediaItem;
import testsupport.AppTest;

/** The managers' rules for failed replies: the data they hold stays, failures are counted for the back-off, a success resets them. */
public class ManagersTest extends AppTest {

    @Test
    public void failedReplyKeepsTheDataAndCountsTowardTheRetryLimit() throws Exception {
        startApp();
        RefDataManager manager = RefDataManager.getInstance();
        waitFor("ref data from the server", () -> manager.refData != null && manager.failureCount == 0);
        MediaItem before = manager.refData;
        String stored = PreferenceCache.getInstance().getString("SP_KEY_REF_DATA");
        String server = AppLog.apiServerUrl;
        // The real URL is put back in finally, so the third fetch and later tests reach the
        // configured server again.
        AppLog.apiServerUrl = "http://127.0.0.1:9/api/";             // nothing answers there
        try {
            RefDataManager.fetchRefData(manager);
            RefDataManager.fetchRefData(manager);
        } finally {
            AppLog.apiServerUrl = server;
        }
        assertSame(before, manager.refData);
        assertEquals(stored, PreferenceCache.getInstance().getString("SP_KEY_REF_DATA"));
        assertEquals(2, manager.failureCount);
        assertTrue(manager.lastFailureTime > 0);
        RefDataManager.fetchRefData(manager);
        assertEquals(0, manager.failureCount);
        assertTrue(manager.refData != before);
    }
}
