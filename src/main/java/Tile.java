/**
 * Represents a single tile on the board.
 */
public class Tile {

    private byte value; // index of the shape shown by this tile
    private boolean flagged; // if true, the cell is waiting to be cleared

    public Tile(byte value) {
        this.value = value;
        flagged = false;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public byte getValue() {
        return value;
    }

    /**
     * This reuses the tile for a new shape and always clears the flag, whereas setValue leaves the
     * flag as it is.
     */
    public void reset(byte value) {
        this.value = value;
        flagged = false;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setValue(byte value) {
        this.value = value;
    }
}
