/*
 * MIDlet that builds the model, canvas and controller, then routes lifecycle events and soft-key
 * commands to the controller. The Pause and Resume commands swap places on the canvas and call
 * pauseApp or startApp; Exit destroys the MIDlet and then notifies the platform.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point; wires up the UI screens and game controller.
 */
public class Swirl extends MIDlet {

    private PuzzleController game;
    private BoardCanvas canvas;
    private BoardModel board;
    private Selection menu;
    private Display display;

    private boolean paused = false;

    public int level;

    public static final int STATE_MENU = 2;
    public static final int STATE_GAME = 3;

    private Command pauseCommand = new Command("Pause", Command.SCREEN, 1);
    private Command resumeCommand = new Command("Resume", Command.SCREEN, 1);
    private Command aboutCommand = new Command("About", Command.SCREEN, 11);
    private Command exitCommand = new Command("Exit", Command.EXIT, 12);

    /**
     * Pause and Resume toggle which command the canvas offers, so only one of them is shown at a
     * time.
     */
    private CommandListener commandListener = new CommandListener() {
        public void commandAction(Command command, Displayable displayable) {
            if (command == pauseCommand) {
                canvas.removeCommand(pauseCommand);
                canvas.addCommand(resumeCommand);
                paused = true;
                pauseApp();
            } else if (command == resumeCommand) {
                canvas.removeCommand(resumeCommand);
                canvas.addCommand(pauseCommand);
                paused = false;
                startApp();
            } else if (command == exitCommand) {
                // destroyApp runs first and calls the controller's refresh; notifyDestroyed then
                // tells the platform the MIDlet has finished.
                destroyApp(true);
                notifyDestroyed();
            }
        }
    };

    /**
     * The canvas is built before the cell size is set because the tile size comes from its loaded
     * shape images.
     */
    public Swirl() {
        this.display = Display.getDisplay(this);
        this.level = 3;

        board = new BoardModel();
        canvas = new BoardCanvas(this, board, menu);
        canvas.addCommand(pauseCommand);
        canvas.addCommand(exitCommand);
        canvas.setCommandListener(commandListener);
        game = new PuzzleController(this, canvas, board, menu);
        board.setCellSize(canvas.tileWidth, canvas.tileHeight);
    }

    public void destroyApp(boolean unconditional) {
        game.refresh();
    }

    public void pauseApp() {
        game.requestRedraw();
    }

    public void update() {
        game.tick();
    }

    /**
     * Shows the canvas, repaints it unless it is paused, and ticks the controller through update.
     */
    public void startApp() {
        display.setCurrent(canvas);
        resumeRequest();
        if (!canvas.paused) {
            canvas.repaint();
        }
        update();
    }
}
