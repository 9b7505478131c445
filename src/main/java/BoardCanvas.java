/*
 * Draws every screen of the puzzle game onto a fixed 240 by 238 area and passes touches to the
 * controller. paint checks the controller's mode flags in a fixed priority order and draws only
 * the first matching screen: panel, help pages, start logo, menu, level choice, then the board
 * states. In board states it then adds the status bar, and on most screens the menu icon. Tiles
 * come from the BoardModel column vectors and are placed with the offsets that layoutBoard
 * computes. setGame must be called before the first paint, because paint and pointerPressed read
 * the controller without a null check; the partial-redraw path clears the model's flags after
 * drawing them.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BoardCanvas extends Canvas {

    /* Colors */
    public static final int COLOR_RED = 0xFF0000;
    public static final int COLOR_GREEN = 0x00FF00;
    public static final int COLOR_BLUE = 0x0000FF;
    public static final int COLOR_WHITE = 0xFFFFFF;
    public static final int COLOR_BLACK = 0x000000;
    public static final int COLOR_GRAY = 0x808080;
    public static final int COLOR_DARK_GRAY = 0x808080;

    /**
     * Declared before the layout fields because Java runs field initializers in order: menuX,
     * menuY and scoreY read width and height, giving 180, 218 and 216.
     */
    public short width = 240;
    public short height = 238;

    private BoardModel model;
    private Selection menu;
    private PuzzleController game;
    private Swirl midlet;

    /* Layout constants */
    public static final int ANCHOR_TOP_LEFT = Graphics.TOP | Graphics.LEFT;
    public static final int MENU_GAP = 14;
    public static final int COL_SPACING = 7;
    public static final int TEXT_SPACING = 12;
    public static final int BUTTON_ID_CONFIRM = 2;

    public int menuX = width - 60;
    public int menuY = height - 20;

    public int buttonWidth = 50;
    public int buttonHeight = 18;

    /**
     * Top-left of the button strip under the board; with 21-pixel slots and 4-pixel gaps, slot n
     * starts at 48 + n * 25, so slot 2 starts at x 98.
     */
    public int boardX = 48;
    public int boardY = 190;
    public int tileSize = 21;
    public int tileGap = 4;

    public int menuLeft = 55;
    public int menuRowY = 45;
    public int menuWidth = 120;
    public int menuHeight = 30;

    public int scoreX = 5;
    public int scoreY = height - 22;

    /* Stores the offset of the top left point */
    public int boardOffsetX;
    public int boardOffsetY;

    public static final int HUD_ROW = 18;
    public static final int HUD_HEIGHT = 25;
    public static final int MESSAGE_Y = 200;

    /* Button state values */
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    /**
     * Gates pointerPressed: only a press while STATE_OFF reaches the controller, and nothing in
     * this class sets it back to STATE_OFF.
     */
    public int pressState;

    public short cursorX;
    public short cursorY;

    /**
     * Taken from the first shape image in the constructor; the byte cast keeps only sizes up to
     * 127 pixels intact.
     */
    public byte tileWidth; // Used when drawing the board
    public byte tileHeight; // Used when drawing the board

    public Image[] shapeImages;

    private Image buffer;
    private Image logoImage;
    private Image titleImage;
    private Image ssinst1Image;
    private Image ssinst2Image;
    private Image pieceImage;
    private Image menuImage;
    private Image buttonsImage;
    private Graphics bufferGraphics;

    public boolean needsRedraw;
    public boolean inGame;
    public boolean firstFrame;

    public boolean paused;

    /**
     * Loads all images inside one try, so the first load that throws leaves every later image in
     * the block unset, and the failure is only printed. The cursor starts at the centre, (120,
     * 119).
     */
    public BoardCanvas(Swirl midlet, BoardModel model, Selection menu) {
        this.midlet = midlet;
        this.cursorX = (short) (width / 2);
        this.cursorY = (short) (height / 2);
        this.model = model;
        this.menu = menu;
        this.needsRedraw = false;
        this.pressState = STATE_OFF;
        shapeImages = new Image[BoardModel.SHAPE_COUNT];
        buffer = Image.createImage(width, height);
        bufferGraphics = buffer.getGraphics();
        paused = false;
        firstFrame = true;
        try {
            logoImage = Image.createImage("/morpheme.png");
            titleImage = Image.createImage("/title.png");
            menuImage = Image.createImage("/menu.png");
            ssinst1Image = Image.createImage("/ssinst1.png");
            ssinst2Image = Image.createImage("/ssinst2.png");
            buttonsImage = Image.createImage("/buttons.png");
            // Tile values 0 to 5 index this array directly, so the order here must match the shape
            // values BoardModel generates.
            shapeImages[0] = Image.createImage("/shapes/1_10.png");
            shapeImages[1] = Image.createImage("/shapes/2_10.png");
            shapeImages[2] = Image.createImage("/shapes/3_10.png");
            shapeImages[3] = Image.createImage("/shapes/4_10.png");
            shapeImages[4] = Image.createImage("/shapes/5_10.png");
            shapeImages[5] = Image.createImage("/shapes/6_10.png");
        }

        catch (Exception e) {
            System.out.println("Shapes NOT loaded" + e);
        }

        /* Width and height of one tile/shape */
        tileWidth = (byte) shapeImages[0].getWidth();
        tileHeight = (byte) shapeImages[0].getHeight();
    }

    /**
     * Opens the named resource through Connector, allocates exactly size bytes and fills them with
     * one read call; if opening or reading throws, the message is printed and null is returned.
     */
    public byte[] loadBytes(String fname, int size, int dummy) {
        byte[] data = null;
        InputStream ins;
        try {
            ins = Connector.openInputStream("resource:" + fname);
            data = new byte[size];
            ins.read(data);
            ins.close();
        } catch (Exception e) {
            System.out.println("Exception: please copy the sprite-files from \\res"
                    + " to your class-files directory (CLASSPATH)!\n" + e);
        }
        return data;
    }

    /**
     * Called by the platform when the canvas leaves the screen; routes to the MIDlet's pauseApp,
     * which asks the controller for a redraw.
     */
    protected void hideNotify() {
        midlet.pauseApp();
    }

    /**
     * Maps directional key codes and number keys 2, 4, 6 and 8 to Canvas game actions, number key
     * 3 to 4321, and the fire keys plus number key 1 to FIRE; with no controller set, nothing is
     * mapped.
     */
    protected void keyPressed(int keyCode) {
        if (game != null) {
            int action = 0;
            switch (keyCode) {
                case -62:
                case -4:
                case KEY_NUM6:
                    action = RIGHT;
                    break;
                case -61:
                case -3:
                case KEY_NUM4:
                    action = LEFT;
                    break;
                case -60:
                case -2:
                case KEY_NUM8:
                    action = DOWN;
                    break;
                case -59:
                case -1:
                case KEY_NUM2:
                    action = UP;
                    break;
                case -7:
                case KEY_NUM3:
                    action = 4321;
                    break;
                case -6:
                case -5:
                case KEY_NUM1:
                    action = FIRE;
                    break;
                default:
                    break;
            }
        }
    }

    protected void keyRepeated(int keyCode) {
        keyReleased(keyCode);
    }

    /**
     * An open panel wins over everything; otherwise the start logo, size warning, title menu,
     * level choice and the two board-drawing cases are tried in that order. Only the status bar
     * and menu icon are drawn after the chosen screen.
     */
    public void paint(Graphics g) {
        if (game.panelOpen) {
            if (game.onHelpPage1 || game.onHelpPage2) {
                if (game.onHelpPage1) {
                    g.setColor(COLOR_WHITE);
                    g.setClip(0, 0, this.width, this.height);
                    g.fillRect(0, 0, width, height);
                    g.setColor(COLOR_BLACK);
                    g.drawImage(ssinst1Image, 0, 0, ANCHOR_TOP_LEFT);
                } else if (game.onHelpPage2) {
                    g.setColor(COLOR_WHITE);
                    g.setClip(0, 0, this.width, this.height);
                    g.fillRect(0, 0, width, height);
                    g.setColor(COLOR_BLACK);
                    g.drawImage(ssinst2Image, 0, 0, ANCHOR_TOP_LEFT);
                }
            } else {
                g.setColor(COLOR_WHITE);
                g.setClip(0, 0, this.width, this.height);
                g.fillRect(0, 0, width, height);

                g.setColor(COLOR_BLACK);
                g.drawRect(menuLeft, menuRowY, menuWidth, menuHeight);
                g.drawRect(menuLeft, menuRowY * 2, menuWidth, menuHeight);
                g.drawString("Resume", menuLeft + 25, menuRowY + 5, ANCHOR_TOP_LEFT);
                g.drawString("Help", menuLeft + 37, menuRowY * 2 + 5, ANCHOR_TOP_LEFT);

                // The Quit Game row appears only when a full redraw is pending or the controller
                // is placing, lost or won.
                if (needsRedraw || game.placing || game.turnDone || game.won) {
                    g.drawRect(menuLeft, menuRowY * 3, menuWidth, menuHeight);
                    g.drawString("Quit Game", menuLeft + 5, menuRowY * 3 + 5, ANCHOR_TOP_LEFT);
                }
            }
        } else { // Do this when not panelOpen
            if (game.atStart) {
                g.setColor(COLOR_WHITE);
                g.setClip(0, 0, this.width, this.height);
                g.fillRect(0, 0, width, height);
                g.drawImage(logoImage, 0, 0, ANCHOR_TOP_LEFT);
            } else if (game.sizeMismatch) {
                g.setColor(COLOR_WHITE);
                g.setClip(0, 0, this.width, this.height);
                g.fillRect(0, 0, width, height);
                g.setColor(COLOR_BLACK);
                g.drawString("This game will only", 2, 5, ANCHOR_TOP_LEFT);
                g.drawString("run on the Motorola", 2, 15, ANCHOR_TOP_LEFT);
                g.drawString("Accompli A008", 2, 25, ANCHOR_TOP_LEFT);
            } else if (game.onMenu) {
                g.setColor(COLOR_WHITE);
                g.setClip(0, 0, this.width, this.height);
                g.fillRect(0, 0, width, height);
                g.drawImage(titleImage, 0, 0, ANCHOR_TOP_LEFT);
            } else if (game.chooseLevel) {
                g.setColor(COLOR_WHITE);
                g.setClip(0, 0, this.width, this.height);
                g.fillRect(0, 0, width, height);

                g.setColor(COLOR_BLACK);
                g.drawRect(menuLeft, menuRowY, menuWidth, menuHeight);
                g.drawRect(menuLeft, menuRowY * 2, menuWidth, menuHeight);
                g.drawRect(menuLeft, menuRowY * 3, menuWidth, menuHeight);
                g.drawString("Easy", menuLeft + 37, menuRowY + 5, ANCHOR_TOP_LEFT);
                g.drawString("Medium", menuLeft + 25, menuRowY * 2 + 5, ANCHOR_TOP_LEFT);
                g.drawString("Hard", menuLeft + 37, menuRowY * 3 + 5, ANCHOR_TOP_LEFT);
            } else if (needsRedraw) {
                g.setClip(0, 0, width, height);
                g.setColor(COLOR_BLACK);
                g.fillRect(0, 0, width, height);
                // Draw the board
                for (byte x = 0; x < model.columnCounts[game.levelIndex]; x++) {
                    if (x < model.columns.size()) {
                        Vector column = model.getColumn(x);
                        for (byte y = (byte) (column.size() - 1); y >= 0; y--) {
                            if (y < column.size()) {
                                g.drawImage(
                                        shapeImages[model.getTile(x, y).getValue()], // Fetch the correct tile image
                                        (x * tileWidth + boardOffsetX), // The left-most point; is constant for a column
                                        ((model.rowCounts[game.levelIndex] - 1 - y) * tileHeight + boardOffsetY),
                                        ANCHOR_TOP_LEFT
                                );
                            }
                        }
                    }
                }
                g.setColor(COLOR_WHITE);
                // Clears the button strip between the board and the status bar before the buttons
                // are drawn again.
                g.fillRect(0, 185, width, 30);
                // Buttons show only while a shape is selected and the game is neither lost nor
                // won; a white square then covers the selected slot.
                if (game.selected != -1 && !game.turnDone && !game.won) {
                    g.setColor(COLOR_WHITE);
                    g.drawImage(buttonsImage, boardX, boardY, ANCHOR_TOP_LEFT);
                    g.fillRect(boardX + game.selected * (tileSize + tileGap), boardY, tileSize, tileSize);
                }
                needsRedraw = false;
            } else if (game.placing || game.paused || game.locked || game.turnDone || game.won) {
                for (byte x = 0; x < model.columnCounts[game.levelIndex]; x++) {
                    if (x < model.columns.size()) {
                        Vector column = model.getColumn(x);
                        for (byte y = (byte) (column.size() - 1); y >= 0; y--) {
                            if (y < column.size()) {
                                if (model.getTile(x, y).isFlagged()) {
                                    g.drawImage(
                                            shapeImages[model.getTile(x, y).getValue()],
                                            (x * tileWidth + boardOffsetX),
                                            ((model.rowCounts[game.levelIndex] - 1 - y) * tileHeight + boardOffsetY),
                                            ANCHOR_TOP_LEFT);
                                }
                            }
                        }
                    }
                }
                g.setColor(COLOR_WHITE);
                g.fillRect(0, 185, width, 30);
                if (game.selected != -1 && !game.turnDone && !game.won) {
                    g.setColor(COLOR_WHITE);
                    g.drawImage(buttonsImage, boardX, boardY, ANCHOR_TOP_LEFT);
                    g.fillRect(boardX + game.selected * (tileSize + tileGap), boardY, tileSize, tileSize);
                }
                // Painting consumes the flags: after this call the model has no flagged tiles, so
                // code that needs them must run before the repaint.
                model.clearFlags();
            }
            // Status bar along the bottom: the red fill from y 215 is clipped to the screen, and
            // the text shows placed turns against the step limit, plus the level.
            if (!game.atStart && !game.onMenu && !game.chooseLevel && !game.onHelpPage1 && !game.panelOpen) {
                g.setClip(0, 0, this.width, this.height);
                g.setColor(COLOR_RED);
                g.fillRect(0, 215, width, height);
                g.setColor(COLOR_WHITE);
                g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString(
                        "Turns: " + game.placedCount + " / " + game.stepLimit + "  L: " + game.level,
                        scoreX,
                        scoreY,
                        ANCHOR_TOP_LEFT);
                // Win and game-over messages are written over the cleared button strip at boardY.
                if (game.won) {
                    g.setColor(COLOR_BLACK);
                    g.drawString("You won! <Click to continue>", 8, boardY, ANCHOR_TOP_LEFT);
                }
                if (game.turnDone) {
                    g.setColor(COLOR_BLACK);
                    g.drawString("Game Over <Click to continue>", 5, boardY, ANCHOR_TOP_LEFT);
                }
            }
            // The menu icon at (180, 218) appears on every non-panel screen except the start logo
            // and the title menu.
            if (!game.atStart && !game.onMenu) {
                g.drawImage(menuImage, menuX, menuY, ANCHOR_TOP_LEFT);
            }
        }
    }

    /**
     * Forwards only the first press while pressState is STATE_OFF, then sets it to STATE_ON, so
     * later presses are dropped until other code sets it back.
     */
    protected void pointerPressed(int x, int y) {
        if (pressState == STATE_OFF) {
            pressState = STATE_ON;
            game.handleTouch(x, y);
        }
    }

    /**
     * Must be called before the canvas is painted, touched or laid out, because paint,
     * pointerPressed and layoutBoard read the controller without a null check.
     */
    public void setGame(PuzzleController game) {
        this.game = game;
    }

    /**
     * Centers the board horizontally in the 240-pixel width and vertically within an area 18 tiles
     * plus 4 pixels tall, using the current level's column and row counts, so call it after the
     * level is chosen. With 20-pixel tiles on the 10 by 10 level: x offset (240 - 200) / 2 = 20, y
     * offset (360 + 4 - 200) / 2 = 82.
     */
    public void layoutBoard() {
        // Centered...
        boardOffsetX = (width - model.columnCounts[game.levelIndex] * tileWidth) / 2;
        boardOffsetY = (18 * tileHeight + 4 - model.rowCounts[game.levelIndex] * tileHeight) / 2;
    }

    /**
     * The platform calls this when the canvas becomes visible; it runs the MIDlet's update, which
     * ticks the controller.
     */
    protected void showNotify() { // Called when this canvas is shown again
        midlet.update();
    }
}
