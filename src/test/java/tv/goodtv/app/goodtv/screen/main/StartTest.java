package tv.goodtv.app.goodtv.screen.main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import testsupport.AppTest;

/** Start: MainActivity loads the managers' data from the stub server, builds the side menu and shows Home. */
public class StartTest extends AppTest {
    @Test
    public void startShowsSideMenuAndHomeRows() throws Exception {
        startApp();
        waitForText("Staff picks");
        assertEquals(7, sideMenu().menuItems.size());
    }

    @Test
    public void qrLogin() throws Exception {
        startApp();
        login();
        waitForText("測試會員");
    }
}
