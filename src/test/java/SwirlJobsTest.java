import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * One short test for each job of shared/JOBS.md, through the MIDlet as MicroEmulator runs it.
 */
public class SwirlJobsTest {

    @Test
    public void launchShowsStartScreenWithExitAndPause() throws Exception {
        Handset phone = new Handset(true);
        assertTrue(phone.game.atStart);
        assertEquals("Exit", Handset.softKey("SOFT1"));
        assertEquals("Pause", Handset.softKey("SOFT2"));
    }

    @Test
    public void firstTapChecksTheDevice() throws Exception {
        Handset phone = new Handset(true);
        phone.tap(100, 100);
        assertTrue(phone.game.onMenu);

        phone = new Handset(false);
        assertEquals(176, phone.canvas.getWidth());
        phone.tap(100, 100);
        assertTrue(phone.game.sizeMismatch);
        phone.tap(120, 170);
        phone.tap(120, 100);
        assertFalse(phone.game.onMenu || phone.game.chooseLevel || phone.game.panelOpen);
    }
}
