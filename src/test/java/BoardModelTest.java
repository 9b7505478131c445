/*
 * These tests check BoardModel's flood fill, recolouring, colour count, refill and layout on an
 * Easy board that setUp rebuilds before each test. Colour 0 covers column 0 and (1, 0), which form
 * one region of 11 tiles, and also (3, 3), which stands apart from it. Every other tile is colour
 * 1, so each expected count can be worked out by hand.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The flood fill and the counts that a move rests on, on an Easy board of chosen colours.
 */
public class BoardModelTest {
    private BoardModel board;

    /** An Easy board of colour 1 with colour 0 on all of column 0, on (1, 0) and on (3, 3). */
    @Before
    public void setUp() {
        board = new BoardModel();
        // The fixed bounds of 10 in the loops below rely on init(0) giving at least 10 columns of
        // 10 tiles.
        board.init(0);
        for (byte x = 0; x < 10; x++) {
            for (byte y = 0; y < 10; y++) {
                board.getTile(x, y).setValue((byte) (x == 0 ? 0 : 1));
            }
        }
        board.getTile((byte) 1, (byte) 0).setValue((byte) 0);
        board.getTile((byte) 3, (byte) 3).setValue((byte) 0);
    }

    private int flagged() {
        int count = 0;
        // The bounds are read from the board on every pass, so a column cut by setSize or dropped
        // by refill is counted only by the tiles it still has.
        for (byte x = 0; x < board.columns.size(); x++) {
            for (byte y = 0; y < board.getColumn(x).size(); y++) {
                if (board.getTile(x, y).isFlagged()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void floodStopsAtOtherColoursEdgesAndShorterColumns() {
        // Column 1 is cut to two tiles, so the flood must not read past its new size; from (0, 9)
        // it reaches the 10 tiles of column 0 plus (1, 0), making 11.
        board.getColumn((byte) 1).setSize(2);
        board.flood((byte) 0, (byte) 9, (byte) 0);
        assertEquals(11, flagged());
        assertTrue(board.getTile((byte) 1, (byte) 0).isFlagged());
        assertFalse(board.getTile((byte) 1, (byte) 1).isFlagged());
        assertFalse(board.getTile((byte) 3, (byte) 3).isFlagged());

        // The flags are cleared first so the second count starts from zero; the region of (9, 9)
        // and (9, 8) sits in the corner and must stop at both board edges, giving 2.
        board.clearFlags();
        board.getTile((byte) 9, (byte) 9).setValue((byte) 2);
        board.getTile((byte) 9, (byte) 8).setValue((byte) 2);
        board.flood((byte) 9, (byte) 9, (byte) 2);
        assertEquals(2, flagged());
    }

    @Test
    public void recolorFlaggedKeepsFlagsUntilClearFlags() {
        board.flood((byte) 0, (byte) 0, (byte) 0);
        // This recolours only the 11 flagged tiles, leaving (3, 3) at 0 and (2, 0) at 1, and the
        // flags stay set until clearFlags.
        board.recolorFlagged((byte) 4);
        assertEquals(4, board.getTile((byte) 1, (byte) 0).getValue());
        assertEquals(4, board.getTile((byte) 0, (byte) 9).getValue());
        assertEquals(0, board.getTile((byte) 3, (byte) 3).getValue());
        assertEquals(1, board.getTile((byte) 2, (byte) 0).getValue());
        assertEquals(11, flagged());
        board.clearFlags();
        assertEquals(0, flagged());
    }

    @Test
    public void countColorCountsTheOriginsColourOverTheWholeBoard() {
        // The count is 12 rather than 11 because (3, 3) is counted although it is not joined to
        // the origin's region; the colour 1 tiles fill the rest, 100 - 12 = 88.
        assertEquals(12, board.countColor((byte) 0, (byte) 0));
        assertEquals(88, board.countColor((byte) 5, (byte) 5));
    }

    @Test
    public void refillAfterAClearedColumnTopsUpTheColumnsLeft() {
        // All of column 0 is flagged, and the assertions expect one column fewer after refill,
        // with the new column 0 back at 10 tiles.
        board.flood((byte) 0, (byte) 9, (byte) 0);
        board.refill();
        assertEquals(9, board.columns.size());
        assertEquals(10, board.getColumn((byte) 0).size());
    }

    @Test
    public void resetLayoutOnHardStartsMinXAtTheLastColumn() {
        // init(2) selects Hard, and the layout reset is expected to leave minX at 176.
        board.init(2);
        board.resetLayout();
        assertEquals(176, board.minX);
    }
}
