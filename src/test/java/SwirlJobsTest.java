import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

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

    @Test
    public void inGamePanelResumesHelpsAndQuits() throws Exception {
        Handset phone = new Handset(true);
        phone.newGame(0);
        phone.tap(200, 225);
        assertTrue(phone.game.panelOpen);
        phone.tap(110, 60);
        assertFalse(phone.game.panelOpen);
        assertTrue(phone.boardShown());

        phone.tap(200, 225);
        phone.tap(110, 105);
        assertTrue(phone.game.pressed);
        phone.tap(120, 215);
        assertTrue(phone.game.confirming);
        phone.tap(120, 215);
        assertFalse(phone.game.panelOpen || phone.game.confirming);
        assertTrue(phone.boardShown());

        // Quit Game from a won game: the next game is played, not won.
        int origin = phone.board.getTile((byte) 0, (byte) 0).getValue();
        phone.fill(origin, 9, 9, (origin + 1) % 6);
        phone.swatch((origin + 1) % 6);
        assertTrue(phone.game.won);
        phone.tap(200, 225);
        phone.tap(110, 150);
        assertTrue(phone.game.atStart);
        phone.newGame(0);
        assertTrue(phone.game.placing && !phone.game.won && !phone.game.turnDone);
    }

    @Test
    public void pauseAndResumeRedrawTheWholeBoard() throws Exception {
        Handset phone = new Handset(true);
        phone.newGame(0);
        phone.command("pauseCommand");
        assertEquals("Resume", Handset.softKey("SOFT2"));
        Graphics g = Handset.screen().getGraphics();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 240, 238);
        phone.command("resumeCommand");
        assertEquals("Pause", Handset.softKey("SOFT2"));
        assertTrue(phone.boardShown());
    }
}
