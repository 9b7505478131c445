/**
 * Drives a touch-screen puzzle by routing each tap through a chain of UI states kept in boolean
 * flags: start screen, main menu, level chooser, placing moves, a lost turn, a win, and an overlay
 * panel with two help pages. It registers itself with the BoardCanvas and reads that canvas's
 * layout fields for every hit test. Each branch clears screen.pressState and usually requests a
 * repaint. While placing, a tap on a palette column recolors the origin tile and floods from it
 * through BoardModel. It then counts the move and checks both the step limit and whether one color
 * covers the whole board.
 */
public class PuzzleController {
    private BoardModel board;
    private Selection selector;
    private BoardCanvas screen;
    private Swirl swirl;

    public static final int RED   = 0xFF0000;
    public static final int GREEN = 0x00FF00;
    public static final int BLUE  = 0x0000FF;
    public static final int WHITE = 0xFFFFFF;
    public static final int BLACK = 0x000000;
    public static final int GRAY = 0x808080;
    public static final int MID_GRAY = 0x808080;

    public int score;
    public int timer;

    public static final short SCREEN_WIDTH  = 240;
    public static final short SCREEN_HEIGHT = 238;

    public boolean placing;
    public boolean paused;
    public boolean locked;
    public boolean turnDone;
    public boolean needsRedraw;
    public boolean atStart;
    public boolean onMenu;
    public boolean onHelpPage1;
    public boolean sizeMismatch;
    public boolean waiting;
    public boolean won;
    public boolean panelOpen;
    public boolean dirty;
    public boolean ended;
    public boolean switched;
    public boolean cleared;
    public boolean chooseLevel;
    public boolean onHelpPage2;

    public int stage;
    public int moveCount;
    public int retries;
    public int placedCount;
    public byte mode;
    public byte lastKey;

    public byte originX;
    public byte originY;
    public byte touchLock;
    public byte tick;
    public byte cursorX;
    public byte hover;
    public byte selected;
    public int stepLimit;
    public int levelIndex;
    
    /**
     * Indexed by levelIndex, so the level chooser's three rows give 30, 40 or 60 moves; a win
     * lowers the current stepLimit by one instead of rereading this table.
     */
    public int[] stepLimits = {30, 40, 60};

    public int level;

    public PuzzleController(Swirl swirl, BoardCanvas screen, BoardModel board, Selection selector) {
        this.swirl = swirl;
        this.screen = screen;
        this.screen.setGame(this);
        this.board = board;
        this.selector = selector;

        // -1 matches no palette column, since columns are numbered from 0, so the selected != col
        // test rejects no column.
        selected = -1;
        originX = 0;
        originY = 0;
        resetState();
    }

    /**
     * Returns to the start screen. It leaves originX, originY, levelIndex and stepLimit untouched.
     */
    public void resetState() {
        atStart = true;
        onMenu = false;
        onHelpPage1 = false;
        cleared = false;
        placing = false;
        turnDone = false;
        won = false;
        dirty = false;
        ended = false;
        stage = 1;
        retries = 0;
        placedCount = 0;
    }

    /**
     * All four edges are inclusive, so (10,5) lies inside (10,0)-(20,5), unlike the strict
     * comparisons used in handleTouch.
     */
    public boolean inRect(int tx, int ty, int x1, int y1, int x2, int y2) {
        return x1 <= tx && tx <= x2 && y1 <= ty && ty <= y2;
    }

    /**
     * Only the first matching branch of the else-if chain handles a tap. The open panel is tested
     * first, so its taps never reach the menu button or the game states, and every hit test uses
     * strict bounds, so edge pixels miss.
     */
    public void handleTouch(int tx, int ty) {
        byte col;
        byte prev;

        if (panelOpen) {
            if (!onHelpPage1) {
                if (!onHelpPage2) {
                    // Panel rows sit at y = k * menuRowY for k = 1 to 3, each menuHeight tall and
                    // all sharing one horizontal span; with menuRowY 60 and height 30, a tap at y
                    // = 125 falls in row 2 (120 to 150).
                    if (screen.menuLeft < tx && tx < screen.menuLeft + screen.menuWidth) {
                        if (screen.menuRowY < ty && ty < screen.menuRowY + screen.menuHeight) {
                            panelOpen = false;
                            // The board is flagged for redrawing only when a game screen lies
                            // under the panel.
                            if (placing || won || turnDone) {
                                screen.needsRedraw = true;
                            }
                            screen.pressState = BoardCanvas.STATE_OFF;
                            screen.repaint();
                        }

                        // The second row opens the first help page, which sends the next tap to the
                        // fixed button below.
                        if (2 * screen.menuRowY < ty && ty < 2 * screen.menuRowY + screen.menuHeight) {
                            onHelpPage1 = true;
                            screen.pressState = BoardCanvas.STATE_OFF;
                            screen.repaint();
                        }

                        // The third row abandons play and returns to the start screen with the
                        // origin reset to 0,0; unlike resetState, it leaves stage, retries and
                        // onMenu as they are.
                        if (3 * screen.menuRowY < ty && ty < 3 * screen.menuRowY + screen.menuHeight) {
                            panelOpen = false;
                            screen.needsRedraw = false;
                            placing = false;
                            chooseLevel = false;
                            atStart = true;
                            turnDone = false;
                            won = false;
                            placedCount = 0;
                            originX = 0;
                            originY = 0;
                            screen.pressState = BoardCanvas.STATE_OFF;
                            screen.repaint();
                        }
                    }
                    screen.pressState = BoardCanvas.STATE_OFF;
                } else {
                    // Both help pages use the same fixed button box, x 90 to 148 and y 205 to 225;
                    // here it closes the panel.
                    if (tx > 89 && tx < 149 && ty > 204 && ty < 226) {
                        onHelpPage2 = false;
                        panelOpen = false;
                        if (placing || won || turnDone) {
                            screen.needsRedraw = true;
                            screen.repaint();
                        }
                    }
                    screen.pressState = BoardCanvas.STATE_OFF;
                }
            } else {
                // On page 1 the button moves to page 2 and keeps the panel open.
                if (tx > 89 && tx < 149 && ty > 204 && ty < 226) {
                    onHelpPage1 = false;
                    onHelpPage2 = true;
                    screen.repaint();
                }
                screen.pressState = BoardCanvas.STATE_OFF;
            }
        } else if (screen.menuX < tx && tx < screen.menuX + screen.buttonWidth
                && screen.menuY < ty && ty < screen.menuY + screen.buttonHeight) {
            // The menu button opens the panel only after the start screen and main menu are left;
            // on those screens the tap is consumed and does nothing.
            if (!atStart && !onMenu) {
                panelOpen = true;
                screen.repaint();
            }

            screen.pressState = BoardCanvas.STATE_OFF;
        } else if (atStart) {
            // Any tap leaves the start screen, but the main menu opens only when the canvas is
            // exactly 240 by 238; otherwise sizeMismatch is set and no menu opens.
            atStart = false;

            if (screen.getWidth() != SCREEN_WIDTH || screen.getHeight() != SCREEN_HEIGHT) {
                sizeMismatch = true;
            } else {
                onMenu = true;
            }

            screen.pressState = BoardCanvas.STATE_OFF;
            screen.repaint();
        } else if (onMenu) {
            // The upper fixed button opens the level chooser and restarts the level counter at 1,
            // and the lower one opens the panel.
            if (tx > 94 && tx < 154 && ty > 166 && ty < 187) {
                onMenu = false;
                chooseLevel = true;
                level = 1;
                screen.repaint();
            } else if (tx > 94 && tx < 154 && ty > 194 && ty < 215) {
                panelOpen = true;
                screen.repaint();
            }

            screen.pressState = BoardCanvas.STATE_OFF;
        } else if (chooseLevel) {
            // Row k of the chooser, using the panel's row geometry, sets levelIndex to k - 1. That
            // index picks the board passed to init, the step limit and the board size used in the
            // win test.
            if (screen.menuLeft < tx && tx < screen.menuLeft + screen.menuWidth) {
                if (screen.menuRowY < ty && ty < screen.menuRowY + screen.menuHeight) {
                    levelIndex = 0;
                    chooseLevel = false;
                    placing = true;

                    board.init(0);
                    board.resetCounters();

                    board.setTarget();

                    stepLimit = stepLimits[0];

                    // Starting selected at the origin's current color makes a tap on that same
                    // color a non-move.
                    selected = board.getTile(originX, originY).getValue();
                    board.setTarget();
                    screen.pressState = BoardCanvas.STATE_OFF;
                    screen.layoutBoard();
                    screen.needsRedraw = true;
                    chooseLevel = false;
                    screen.repaint();
                }

                if (2 * screen.menuRowY < ty && ty < 2 * screen.menuRowY + screen.menuHeight) {
                    levelIndex = 1;
                    chooseLevel = false;
                    placing = true;

                    board.init(1);
                    board.resetCounters();

                    board.setTarget();

                    stepLimit = stepLimits[1];

                    selected = board.getTile(originX, originY).getValue();
                    board.setTarget();
                    screen.pressState = BoardCanvas.STATE_OFF;
                    screen.layoutBoard();
                    screen.needsRedraw = true;
                    chooseLevel = false;
                    screen.repaint();
                }

                if (3 * screen.menuRowY < ty && ty < 3 * screen.menuRowY + screen.menuHeight) {
                    levelIndex = 2;
                    chooseLevel = false;
                    placing = true;

                    board.init(2);
                    board.resetCounters();

                    stepLimit = stepLimits[2];

                    selected = board.getTile(originX, originY).getValue();
                    board.setTarget();
                    screen.pressState = BoardCanvas.STATE_OFF;
                    screen.layoutBoard();
                    screen.needsRedraw = true;
                    chooseLevel = false;
                    screen.repaint();
                }
            }
            // The press state is cleared even when the tap missed every row.
            screen.pressState = BoardCanvas.STATE_OFF;
        } else if (placing) {
            // The palette is one row of SHAPE_COUNT tiles starting at boardX. Column col spans
            // from boardX + col*(tileSize+tileGap) to boardX + (col+1)*tileSize + col*tileGap, so
            // with boardX 10, tileSize 20 and gap 4, column 2 covers x 59 to 77.
            if (screen.boardY < ty && ty < screen.boardY + screen.tileSize) {
                for (col = 0; col < BoardModel.SHAPE_COUNT; col++) {
                    if (screen.boardX + col * (screen.tileSize + screen.tileGap) < tx
                            && screen.boardX + (col + 1) * screen.tileSize + col * screen.tileGap > tx
                            && selected != col) {
                        selected = col;
                        // The origin's old color is read before it is overwritten, because flood
                        // is given that old color together with the origin.
                        prev = board.getTile(originX, originY).getValue();
                        board.getTile(originX, originY).setValue(selected);
                        board.flood(originX, originY, prev);
                        board.recolorFlagged(board.getTile(originX, originY).getValue());
                        // Each accepted tap is one move; at level index 0 the 30th move reaches
                        // stepLimit and ends the turn.
                        placedCount++;
                        if (placedCount >= stepLimit) {
                            turnDone = true;
                            placing = false;
                        }
                        // The win test runs after the limit test, so a move that both fills the
                        // board and uses the last step ends as a win with turnDone cleared; it
                        // compares the origin's color count to rows times columns.
                        if (board.countColor(originX, originY) == BoardModel.rowCounts[levelIndex]
                                * BoardModel.columnCounts[levelIndex]) {
                            placing = false;
                            turnDone = false;
                            won = true;
                        }
                        screen.repaint();
                        screen.serviceRepaints();
                    }
                }
            }
            screen.pressState = BoardCanvas.STATE_OFF;
        } else if (turnDone) {
            // After a lost turn any tap returns to the start screen, keeping levelIndex and
            // stepLimit.
            atStart = true;
            turnDone = false;
            placedCount = 0;
            selected = -1;
            originX = 0;
            originY = 0;
            screen.pressState = BoardCanvas.STATE_OFF;
            screen.repaint();
        } else if (won) {
            // After a win any tap rebuilds the same level with one fewer move, so level index 1
            // starts at 40 and allows 38 after two wins.
            board.init(levelIndex);
            board.tick();
            level++;
            placing = true;
            won = false;
            stepLimit--;
            placedCount = 0;
            originX = 0;
            originY = 0;
            // The origin is reset before reading its color, so selected matches the rebuilt
            // board's top-left tile.
            selected = board.getTile(originX, originY).getValue();
            screen.needsRedraw = true;
            screen.pressState = BoardCanvas.STATE_OFF;
            screen.repaint();
        }
    }

    private void restart() {
        resetState();
    }

    public void tick() {
    }

    /**
     * Only sets the canvas flag and requests no repaint.
     */
    public void requestRedraw() {
        screen.needsRedraw = true;
    }

    public void refresh() {
        requestRedraw();
    }
}
