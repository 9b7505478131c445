import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

/**
 * Starts Swirl as its host does, in MicroEmulator's headless mode, and works it as a user would:
 * taps on the canvas and soft-key commands through the host.
 */
class Handset {
    final Swirl midlet;
    final BoardCanvas canvas;
    final PuzzleController game;
    final BoardModel board;

    /**
     * A fresh MIDlet on the 240x238 stand-in (stubs/a008/device.xml), or with a008 false on
     * MicroEmulator's default device, named since the host keeps the last device otherwise.
     */
    Handset(boolean a008) throws Exception {
        System.setProperty("java.awt.headless", "true");
        String device = a008 ? "a008/device.xml" : "org/microemu/device/default/device.xml";
        Headless.main(new String[] {"--device", device, "--rms", "memory", "--appclassloader", "system", "Swirl"});
        midlet = (Swirl) MIDletBridge.getCurrentMIDlet();
        settle();
        canvas = (BoardCanvas) Display.getDisplay(midlet).getCurrent();
        game = (PuzzleController) field("game");
        board = (BoardModel) field("board");
    }

    /**
     * Returns once the host has handled every event queued before this call, and the events those
     * queued in turn (setCurrent queues the hide, show and paint of the canvas).
     */
    void settle() throws InterruptedException {
        for (int round = 0; round < 2; round++) {
            final CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            done.await();
        }
    }

    Object field(String name) throws Exception {
        Field field = Swirl.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(midlet);
    }

    /** A tap at canvas coordinates; returns once the screen it asks for is painted. */
    void tap(int x, int y) {
        canvas.pointerPressed(x, y);
        canvas.serviceRepaints();
    }

    /** A soft key: the MIDlet's command named by its field goes through the host's display. */
    void command(String name) throws Exception {
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction((Command) field(name), canvas);
        settle();
    }

    /** The label on soft button SOFT1 or SOFT2. */
    static String softKey(String name) {
        Vector buttons = DeviceFactory.getDevice().getSoftButtons();
        for (int i = 0; i < buttons.size(); i++) {
            SoftButton button = (SoftButton) buttons.elementAt(i);
            if (button.getName().equals(name)) {
                return button.getCommand() == null ? null : button.getCommand().getLabel();
            }
        }
        return null;
    }

    /** The screen as the host last painted it. */
    static Image screen() {
        return DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Start screen, main menu, level choice, then row 0 (Easy), 1 (Medium) or 2 (Hard). */
    void newGame(int row) {
        tap(120, 100);
        tap(120, 176);
        tap(110, 60 + 45 * row);
    }

    /** Tap on palette swatch c. */
    void swatch(int c) {
        tap(58 + 25 * c, 200);
    }

    /** Every tile set to value, then (x, y) set to other. */
    void fill(int value, int x, int y, int other) {
        for (byte i = 0; i < board.columns.size(); i++) {
            for (byte j = 0; j < board.getColumn(i).size(); j++) {
                board.getTile(i, j).setValue((byte) value);
            }
        }
        board.getTile((byte) x, (byte) y).setValue((byte) other);
    }

    /** True when every tile of the board shows on the screen in its own colour. */
    boolean boardShown() {
        for (byte x = 0; x < board.columns.size(); x++) {
            for (byte y = 0; y < board.getColumn(x).size(); y++) {
                if (!shows(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** True when tile (x, y) shows on the screen in its own colour. */
    boolean shows(int x, int y) {
        Image shape = canvas.shapeImages[board.getTile((byte) x, (byte) y).getValue()];
        int sx = canvas.boardOffsetX + x * canvas.tileWidth + 5;
        int sy = canvas.boardOffsetY + (BoardModel.rowCounts[game.levelIndex] - 1 - y) * canvas.tileHeight + 5;
        return pixel(screen(), sx, sy) == pixel(shape, 5, 5);
    }
}
