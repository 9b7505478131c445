/*
 * Each test runs one job end to end through the MIDlet as the headless host runs it: launch,
 * device check, main menu, dealing each level, a move, running out of moves, a win, the in-game
 * panel, pause and resume, and exit. Every test builds a new Handset so that no game state carries
 * over from another. Most tests reset tiles with fill to force a known result, then check both the
 * controller's fields and pixels of the painted screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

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

        // The default device is 176 wide instead of 240, so the first tap sets sizeMismatch, and
        // later taps reach neither the menu, the level choice nor the panel.
        phone = new Handset(false);
        assertEquals(176, phone.canvas.getWidth());
        phone.tap(100, 100);
        assertTrue(phone.game.sizeMismatch);
        phone.tap(120, 170);
        phone.tap(120, 100);
        assertFalse(phone.game.onMenu || phone.game.chooseLevel || phone.game.panelOpen);
    }

    @Test
    public void mainMenuOpensPanelAndLevelChoice() throws Exception {
        Handset phone = new Handset(true);
        phone.tap(100, 100);
        phone.tap(120, 200);
        assertTrue(phone.game.panelOpen);
        // The panel opened from the main menu shows a black pixel in its first rows but only white
        // at (55, 135), where the in-game panel has its Quit Game row.
        assertEquals(0x000000, Handset.pixel(Handset.screen(), 55, 90));
        assertEquals("no Quit Game row", 0xFFFFFF, Handset.pixel(Handset.screen(), 55, 135));
        phone.tap(110, 60);
        assertTrue(phone.game.onMenu && !phone.game.panelOpen);
        phone.tap(120, 176);
        assertTrue(phone.game.chooseLevel);
        assertEquals(1, phone.game.level);
    }

    @Test
    public void newGameDealsEachLevelsBoard() throws Exception {
        // Each row holds the expected column count, tiles per column and move budget for Easy,
        // Medium and Hard.
        int[][] sizes = {{10, 10, 30}, {14, 14, 40}, {23, 18, 60}};
        for (int row = 0; row < 3; row++) {
            Handset phone = new Handset(true);
            phone.newGame(row);
            assertTrue(phone.game.placing);
            assertEquals(sizes[row][0], phone.board.columns.size());
            assertEquals(sizes[row][1], phone.board.getColumn((byte) 0).size());
            assertEquals(sizes[row][2], phone.game.stepLimit);
            assertEquals(0, phone.game.placedCount);
            // With 10-pixel tiles the board is centred: Easy gives (240 - 100) / 2 = 70 and Hard
            // gives (240 - 230) / 2 = 5.
            assertEquals((240 - 10 * sizes[row][0]) / 2, phone.canvas.boardOffsetX);
            assertTrue(phone.boardShown());
            int origin = phone.board.getTile((byte) 0, (byte) 0).getValue();
            for (int c = 0; c < 6; c++) {
                int swatch = Handset.pixel(Handset.screen(), 58 + 25 * c, 200);
                // The swatch matching the origin's colour is painted white, and each other swatch
                // shows the centre colour of its shape image.
                assertEquals(c == origin ? 0xFFFFFF : Handset.pixel(phone.canvas.shapeImages[c], 5, 5), swatch);
            }
        }
    }

    @Test
    public void moveFloodsTheOriginsRegion() throws Exception {
        Handset phone = new Handset(true);
        phone.newGame(0);
        int origin = phone.board.getTile((byte) 0, (byte) 0).getValue();
        int other = (origin + 1) % 6;
        int pick = (origin + 2) % 6;
        // Only (0, 0), (1, 0) and the detached (5, 5) keep the origin's colour, so a move to a
        // third colour must take (1, 0) along but not (5, 5).
        phone.fill(other, 0, 0, origin);
        phone.board.getTile((byte) 1, (byte) 0).setValue((byte) origin);
        phone.board.getTile((byte) 5, (byte) 5).setValue((byte) origin);

        phone.swatch(pick);
        assertEquals(1, phone.game.placedCount);
        assertEquals(pick, phone.board.getTile((byte) 0, (byte) 0).getValue());
        assertEquals(pick, phone.board.getTile((byte) 1, (byte) 0).getValue());
        assertEquals(origin, phone.board.getTile((byte) 5, (byte) 5).getValue());
        assertTrue(phone.shows(1, 0));
        assertEquals(0xFFFFFF, Handset.pixel(Handset.screen(), 58 + 25 * pick, 200));

        // The repeat pick is now the origin's own colour, and neither it nor the tap at (71, 200)
        // may count as a move.
        phone.swatch(pick);
        phone.tap(71, 200);
        assertEquals(1, phone.game.placedCount);
        assertEquals(pick, phone.board.getTile((byte) 0, (byte) 0).getValue());
    }

    @Test
    public void usingTheBudgetEndsTheGame() throws Exception {
        Handset phone = new Handset(true);
        phone.newGame(0);
        int origin = phone.board.getTile((byte) 0, (byte) 0).getValue();
        phone.fill(origin, 9, 9, (origin + 1) % 6);
        // All 30 alternating picks avoid the colour of (9, 9), so the budget runs out with the
        // board unfinished.
        for (int move = 0; move < 30; move++) {
            phone.swatch((origin + 2 + move % 2) % 6);
        }
        assertTrue(phone.game.turnDone && !phone.game.placing && !phone.game.won);
        // A tap on the game-over screen returns to the start screen, and the next game must begin
        // with a fresh count and without turnDone.
        phone.tap(120, 100);
        assertTrue(phone.game.atStart);
        phone.newGame(0);
        assertTrue(phone.game.placing && !phone.game.turnDone);
        assertEquals(0, phone.game.placedCount);
    }

    @Test
    public void winDealsTheNextBoardWithOneMoveLess() throws Exception {
        Handset phone = new Handset(true);
        phone.newGame(0);
        int origin = phone.board.getTile((byte) 0, (byte) 0).getValue();
        int last = (origin + 1) % 6;
        phone.fill(origin, 9, 9, last);
        // A single move wins, and the next tap deals another Easy-sized board at level 2 with a
        // budget of 30 - 1 = 29.
        phone.swatch(last);
        assertTrue(phone.game.won && !phone.game.placing);
        phone.tap(120, 100);
        assertTrue(phone.game.placing && !phone.game.won);
        assertEquals(29, phone.game.stepLimit);
        assertEquals(2, phone.game.level);
        assertEquals(0, phone.game.placedCount);
        assertEquals(10, phone.board.columns.size());
        assertTrue(phone.boardShown());
    }

    @Test
    public void inGamePanelResumesHelpsAndQuits() throws Exception {
        Handset phone = new Handset(true);
        phone.newGame(0);
        phone.tap(200, 225);
        assertTrue(phone.game.panelOpen);
        // The panel's top row resumes play, the row at (110, 105) opens help, and two taps at
        // (120, 215) page through help back to the board, which must be fully repainted.
        phone.tap(110, 60);
        assertFalse(phone.game.panelOpen);
        assertTrue(phone.boardShown());

        phone.tap(200, 225);
        phone.tap(110, 105);
        assertTrue(phone.game.onHelpPage1);
        phone.tap(120, 215);
        assertTrue(phone.game.onHelpPage2);
        phone.tap(120, 215);
        assertFalse(phone.game.panelOpen || phone.game.onHelpPage2);
        assertTrue(phone.boardShown());

        // Quit Game from a won game: the next game is played, not won.
        int origin = phone.board.getTile((byte) 0, (byte) 0).getValue();
        phone.fill(origin, 9, 9, (origin + 1) % 6);
        phone.swatch((origin + 1) % 6);
        assertTrue(phone.game.won);
        phone.tap(200, 225);
        // The Quit Game row returns to the start screen, and the won flag must not carry into the
        // next game.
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
        // The whole host image is painted white, so boardShown can only pass if resuming repaints
        // every tile.
        g.fillRect(0, 0, 240, 238);
        phone.command("resumeCommand");
        assertEquals("Pause", Handset.softKey("SOFT2"));
        assertTrue(phone.boardShown());
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Handset phone = new Handset(true);
        phone.command("exitCommand");
        assertNotEquals(phone.midlet, MIDletBridge.getCurrentMIDlet());
        // After exit the host's current MIDlet is its launcher, not Swirl.
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
