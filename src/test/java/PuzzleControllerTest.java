/*
 * These tests drive PuzzleController's tap handling through a fresh Handset on the 240x238 device,
 * each starting an Easy game. They cover a win on the last move of the budget, a panel that
 * swallows taps while open, and button bounds that exclude their edges.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The tap rules of the controller that the jobs rest on, through the MIDlet on the stand-in.
 */
public class PuzzleControllerTest {

    @Test
    public void winningLastMoveReportsWonNotGameOver() throws Exception {
        Handset phone = new Handset(true);
        phone.newGame(0);
        int origin = phone.board.getTile((byte) 0, (byte) 0).getValue();
        // fill turns every tile into the origin's colour except (9, 9), so only picking last can
        // finish the board.
        int last = (origin + 1) % 6;
        phone.fill(origin, 9, 9, last);
        // The picks alternate between origin+2 and origin+3 mod 6, which differ from both origin
        // and last, so 29 moves use up all but one of the 30 without winning.
        for (int move = 0; move < 29; move++) {
            phone.swatch((origin + 2 + move % 2) % 6);
        }
        assertTrue(phone.game.placing);
        // Move 30 both empties the budget and makes the board one colour, and the win must take
        // precedence over game over.
        phone.swatch(last);
        assertEquals(30, phone.game.placedCount);
        assertTrue(phone.game.won);
        assertFalse(phone.game.turnDone || phone.game.placing);
    }

    @Test
    public void openPanelTakesEveryTap() throws Exception {
        Handset phone = new Handset(true);
        phone.newGame(0);
        // While the panel is open, the swatch tap, a second tap at (200, 225) and the tap at (120,
        // 82) must leave the board, the move count and the open panel unchanged.
        phone.tap(200, 225);
        int origin = phone.board.getTile((byte) 0, (byte) 0).getValue();
        phone.swatch((origin + 1) % 6);
        phone.tap(200, 225);
        phone.tap(120, 82);
        assertTrue(phone.game.panelOpen);
        assertEquals(0, phone.game.placedCount);
        assertEquals(origin, phone.board.getTile((byte) 0, (byte) 0).getValue());
    }

    @Test
    public void panelAndHelpButtonEdgesAreStrict() throws Exception {
        Handset phone = new Handset(true);
        phone.newGame(0);
        phone.tap(200, 225);
        // Each point lies on a bound of a panel row; none of them may act, so the panel stays open
        // with no help page and no start screen.
        int[][] edges = {{120, 45}, {120, 75}, {55, 60}, {175, 60}, {120, 90}, {120, 120}, {120, 135}, {120, 165}};
        for (int i = 0; i < edges.length; i++) {
            phone.tap(edges[i][0], edges[i][1]);
        }
        assertTrue(phone.game.panelOpen && phone.game.placing);
        assertFalse(phone.game.onHelpPage1 || phone.game.atStart);

        // (56, 91) lies just inside a row and opens help page 1, while the four points that follow
        // lie on the edges of the help button and are ignored.
        phone.tap(56, 91);
        assertTrue(phone.game.onHelpPage1);
        int[][] button = {{89, 215}, {149, 215}, {120, 204}, {120, 226}};
        for (int i = 0; i < button.length; i++) {
            phone.tap(button[i][0], button[i][1]);
        }
        assertTrue(phone.game.onHelpPage1);
        phone.tap(90, 205);
        assertTrue(phone.game.onHelpPage2);
    }
}
