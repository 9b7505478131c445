/*
 * Holds the puzzle grid and its scoring counters; it has no drawing code. The grid is a Vector of
 * column Vectors of Tile, with row 0 at the bottom of each column, so removing a tile lets the
 * ones above drop and removing an empty column shifts later columns left. A move flags a
 * same-value region with flood or floodWithMode, which also grow the score bonus and the flagged
 * pixel bounding box; removeFlagged or refill then delete the flagged tiles. init must run before
 * any grid method, and setCellSize and resetLayout must run before flagging so that updateBounds
 * has sizes.
 */
import java.util.Random;
import java.util.Vector;

/**
 * Represents the logical board state and pure computation.
 */
public class BoardModel {

    /**
     * Static and recreated by each constructor, so all instances share the most recently created
     * generator.
     */
    public static Random random;

    public static final byte SHAPE_COUNT = 6;
    public static final byte LEVEL_MEDIUM = 3;
    public static final byte LEVEL_HARD = 5;

    /* Indexed by difficulty level: [easy, medium, hard] */
    public static final byte[] columnCounts = { 10, 14, 23 };
    public static final byte[] rowCounts = { 10, 14, 18 };

    public int tilesRemaining;
    public int turnsTaken;
    public int tilesCleared;
    public int bonusTurns;
    public int bonusScore;
    public int scoreBase;
    public int combo;
    public int refillCount;
    public int totalCells; // total number of shapes on the board, also = columnCount * rowCount
    public int targetScore;
    public int pendingMoves;
    public int pendingClears;

    /**
     * Pixel bounding box of flagged tiles, grown by updateBounds; minimums start high and maximums
     * at zero so the first flagged tile sets them.
     */
    public short minX;
    public short minY;
    public short maxX;
    public short maxY;
    public short boardWidth;
    public short boardHeight;

    public short cellWidth;
    public short cellHeight;
    public int level;

    public Vector columns; // Stores columns that represent the state of the board

    public BoardModel() {
        random = new Random();
        resetCounters();
    }

    /**
     * Returns false as soon as any tile has an equal-valued orthogonal neighbour; an empty board
     * has no moves and returns true.
     */
    public boolean hasNoMoves() {
        for (byte x = 0; x < columns.size(); x++) {
            for (byte y = (byte) (getColumn(x).size() - 1); y >= 0; y--) {
                if (isConnected(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gives every flagged tile the new value but leaves the flags set, so clearFlags is still
     * needed afterward.
     */
    public void recolorFlagged(byte value) {
        for (byte x = 0; x < columns.size(); x++) {
            for (byte y = (byte) (getColumn(x).size() - 1); y >= 0; y--) {
                if (getTile(x, y).isFlagged()) {
                    getTile(x, y).setValue(value);
                }
            }
        }
    }

    /**
     * Counts every tile on the board whose value equals the one at (x, y), the tile itself
     * included, so the result is at least 1.
     */
    public int countColor(byte x, byte y) {
        int result = 0;
        byte value = getTile(x, y).getValue();
        for (byte i = 0; i < columns.size(); i++) {
            for (byte j = (byte) (getColumn(i).size() - 1); j >= 0; j--) {
                if (getTile(i, j).getValue() == value) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Folds the current move into the running totals; call it after the flood and before resetTurn
     * or resetBonus, or the move's counts are lost.
     */
    public void addScore() {
        combo += turnsTaken + tilesCleared;
        scoreBase += bonusTurns + bonusScore;
    }

    public int getProgress() {
        return targetScore;
    }

    public int getMoves() {
        return pendingMoves;
    }

    public int getScore() {
        return scoreBase;
    }

    public Tile getTile(byte x, byte y) {
        return (Tile) getColumn(x).elementAt(y);
    }

    public int getCount() {
        return tilesRemaining;
    }

    public int getCapacity() {
        return totalCells;
    }

    public int getCombo() {
        return combo;
    }

    public Vector getColumn(byte x) {
        return (Vector) columns.elementAt(x);
    }

    /**
     * Rebuilds the grid from scratch with random values 0 to SHAPE_COUNT - 1 for the given level,
     * for example 10 * 10 = 100 cells on level 0. The score counters are not touched, except
     * pendingClears.
     */
    public void init(int level) {
        this.level = level;

        minX = 5;
        minY = 5;
        maxX = 0;
        maxY = 0;
        boardWidth = 0;
        boardHeight = 0;

        totalCells = columnCounts[this.level] * rowCounts[this.level];
        pendingClears = 0;

        /* Initialize the board with random values */
        columns = new Vector(columnCounts[this.level]);
        for (byte x = 0; x < columnCounts[this.level]; x++) {
            Vector column = new Vector(rowCounts[this.level]);
            for (byte y = 0; y < rowCounts[this.level]; y++) {
                column.addElement(new Tile((byte) (Math.abs(random.nextInt()) % SHAPE_COUNT)));
            }
            columns.addElement(column);
        }
    }

    /**
     * Clears combo and raises targetScore by one per call, stopping once it reaches 95 percent of
     * totalCells (95 on a 100-cell board, 393 on 414).
     */
    public void tick() {
        combo = 0;
        if (targetScore < totalCells * 95 / 100) {
            targetScore++;
        }
    }

    /**
     * Scans each column from its top index down, so removing element y only shifts tiles already
     * visited, and tiles above a gap fall into it. When a column empties, x is decremented so the
     * column that moved into index x is checked next.
     */
    public void removeFlagged() {
        for (byte x = 0; x < columns.size(); x++) {
            for (byte y = (byte) (getColumn(x).size() - 1); y >= 0; y--) {
                if (getTile(x, y).isFlagged()) {
                    getColumn(x).removeElementAt(y);
                    getColumn(x).trimToSize();
                }
            }

            // If there are no more tiles in the column, remove the column
            if (getColumn(x).size() == 0) {
                columns.removeElementAt(x);
                columns.trimToSize();
                x--;
            }
        }
    }

    /**
     * Deletes flagged tiles as removeFlagged does, then tops each surviving column back up at its
     * upper end. The fill loop runs rowCounts - 1 times, which is enough because every surviving
     * column keeps at least one tile: with 10 rows, a column left with 3 tiles gains 7. Removed
     * columns are not restored, so the board can narrow.
     */
    public void refill() {

        // Remove all flagged tiles
        for (byte x = 0; x < columns.size(); x++) {
            for (byte y = (byte) (getColumn(x).size() - 1); y >= 0; y--) {
                if (getTile(x, y).isFlagged()) {
                    getColumn(x).removeElementAt(y);
                    getColumn(x).trimToSize();
                }
            }
            // If there are no more tiles in the column, remove the column
            if (getColumn(x).size() == 0) {
                columns.removeElementAt(x);
                x--;
            }
        }

        // Refill the board
        for (byte x = 0; x < columns.size(); x++) {
            Vector column = getColumn(x);
            for (byte y = 0; y < rowCounts[level] - 1; y++) {
                if (column.size() < rowCounts[level]) {
                    column.addElement(new Tile((byte) (Math.abs(random.nextInt()) % SHAPE_COUNT)));
                }
            }
        }
    }

    public void resetCounters() {
        turnsTaken = 0;
        tilesCleared = 0;
        bonusTurns = 0;
        bonusScore = 0;
        scoreBase = 0;
        combo = 0;
        pendingMoves = 0;
        pendingClears = 0;
    }

    /* This has to be done before the first time a tile is set to flagged */
    public void resetLayout() {
        minY = 0;
        minX = (short) ((columnCounts[level] - 1) * 8);
        maxX = 0;
        maxY = 0;
        boardWidth = 8;
        boardHeight = 0;
    }

    public void resetPending() {
        pendingMoves = 0;
    }

    public void resetBonus() {
        bonusTurns = 0;
        bonusScore = 0;
    }

    public void resetTurn() {
        turnsTaken = 0;
        tilesCleared = 0;
    }

    /**
     * Compares the tile with its left, right, lower and upper neighbours; the side checks test y
     * against the neighbour's size because adjacent columns can be shorter.
     */
    public boolean isConnected(byte x, byte y) {
        byte value = getTile(x, y).getValue();
        byte xi = x;

        if (x > 0) {
            x--;
            if (y < getColumn(x).size()) {
                if (getTile(x, y).getValue() == value) {
                    return true;
                }
            }
        }
        x = xi;
        if (x < columns.size() - 1) {
            x++;
            if (y < getColumn(x).size()) {
                if (getTile(x, y).getValue() == value) {
                    return true;
                }
            }
        }
        x = xi;

        if (y > 0) {
            if (getTile(x, (byte) (y - 1)).getValue() == value) {
                return true;
            }
        }

        if (y < (getColumn(x).size() - 1)) {
            if (getTile(x, (byte) (y + 1)).getValue() == value) {
                return true;
            }
        }
        return false;
    }

    /* Flags every connected tile of the given value and updates the clear bonus */
    public void flood(byte x, byte y, byte oldValue) {
        // Depth-first recursion: a tile is flagged before its neighbours are visited, which stops
        // revisits, and the recursion depth can reach the region size. The bonus follows the tile
        // count n: -100 at 1, 4 at 2, then adding (n - 1) * 8, so 3 tiles give 20 and 4 give 44.
        // tilesCleared is not reset here, so resetTurn must run between moves.
        byte xi = x;
        byte yi = y;

        if (getTile(x, y).isFlagged()) {
            return;
        }
        getTile(x, y).setFlagged(true);
        updateBounds(x, y);

        tilesCleared++;
        if (tilesCleared == 1) {
            bonusScore = -100;
        }
        if (tilesCleared == 2) {
            bonusScore = 4;
        }
        if (tilesCleared > 2) {
            bonusScore += (tilesCleared - 1) * 8;
        }

        if (x > 0) {
            x--;
            if (y < getColumn(x).size()) {
                if (getTile(x, y).getValue() == oldValue) {
                    flood(x, y, oldValue);
                }
            }
        }
        x = xi;
        if (x < columns.size() - 1) {
            x++;
            if (y < getColumn(x).size()) {
                if (getTile(x, y).getValue() == oldValue) {
                    flood(x, y, oldValue);
                }
            }
        }
        x = xi;

        if (y > 0) {
            y--;
            if (getTile(x, y).getValue() == oldValue) {
                flood(x, y, oldValue);
            }
        }
        y = yi;

        if (y < (getColumn(x).size() - 1)) {
            y++;
            if (getTile(x, y).getValue() == oldValue) {
                flood(x, y, oldValue);
            }
        }

    }

    /**
     * Walks the region exactly as flood does, but mode 1 counts into turnsTaken and bonusTurns
     * while any other mode uses tilesCleared and bonusScore, with the same -100, 4, +(n - 1) * 8
     * progression.
     */
    public void floodWithMode(byte x, byte y, byte oldValue, int game_mode) {
        byte xi = x;
        byte yi = y;

        if (getTile(x, y).isFlagged()) {
            return;
        }
        getTile(x, y).setFlagged(true);

        updateBounds(x, y);

        if (game_mode == 1) {
            turnsTaken++;
            if (turnsTaken == 1) {
                bonusTurns = -100;
            }
            if (turnsTaken == 2) {
                bonusTurns = 4;
            }
            if (turnsTaken > 2) {
                bonusTurns += (turnsTaken - 1) * 8;
            }
        } else {
            tilesCleared++;
            if (tilesCleared == 1) {
                bonusScore = -100;
            }
            if (tilesCleared == 2) {
                bonusScore = 4;
            }
            if (tilesCleared > 2) {
                bonusScore += (tilesCleared - 1) * 8;
            }
        }

        if (x > 0) {
            x--;
            if (y < getColumn(x).size()) {
                if (getTile(x, y).getValue() == oldValue) {
                    floodWithMode(x, y, oldValue, game_mode);
                }
            }
        }
        x = xi;
        if (x < columns.size() - 1) {
            x++;
            if (y < getColumn(x).size()) {
                if (getTile(x, y).getValue() == oldValue) {
                    floodWithMode(x, y, oldValue, game_mode);
                }
            }
        }
        x = xi;

        if (y > 0) {
            y--;
            if (getTile(x, y).getValue() == oldValue) {
                floodWithMode(x, y, oldValue, game_mode);
            }
        }
        y = yi;

        if (y < (getColumn(x).size() - 1)) {
            y++;
            if (getTile(x, y).getValue() == oldValue) {
                floodWithMode(x, y, oldValue, game_mode);
            }
        }
    }

    /* Set the width and height of a cell in the grid */
    public void setCellSize(short width, short height) { // This is called with the width and height of an individual shape
        // Must be set before updateBounds runs, since the bounding box is measured in these pixel
        // units.
        this.cellWidth = width;
        this.cellHeight = height;
    }

    /**
     * Starts the target at 75 percent of the board, 75 on 100 cells and 310 on 414; tick then
     * raises it.
     */
    public void setTarget() {
        targetScore = totalCells * 75 / 100;
    }

    /**
     * Swaps only the values, so the flags stay with their positions.
     */
    public void swapTiles(byte x1, byte y1, byte x2, byte y2) {
        byte temp = getTile(x1, y1).getValue();
        getTile(x1, y1).setValue(getTile(x2, y2).getValue());
        getTile(x2, y2).setValue(temp);
    }

    public void clearFlags() {
        for (byte i = 0; i < columns.size(); i++) {
            for (byte j = (byte) (getColumn(i).size() - 1); j >= 0; j--) {
                getTile(i, j).setFlagged(false);
            }
        }
    }

    /**
     * Grows the pixel box to include cell (x, y), with height measured from the bottom: with 10
     * rows and 20-pixel cells, y = 7 gives 60. Once a tile in row 0 is included, the height equals
     * the full board and the width is stretched from minX to the board's right edge.
     */
    public void updateBounds(byte x, byte y) {
        /* Set new min_x if needed */
        if (x * cellWidth < minX) {
            minX = (short) (x * cellWidth);
        }
        /* Set new max_x if needed */
        if ((x + 1) * cellWidth > maxX) {
            maxX = (short) ((x + 1) * cellWidth);
        }
        /* Set the new width */
        boardWidth = (short) (maxX - minX);

        /* Set the new height */
        if ((rowCounts[level] - y) * cellHeight > boardHeight) {
            boardHeight = (short) ((rowCounts[level] - y) * cellHeight);
        }

        /* If the new height is equal the full board-height, the new width is set up accordingly */
        if (boardHeight == rowCounts[level] * cellHeight) {
            boardWidth = (short) (columnCounts[level] * cellWidth - minX);
        }
    }

    /**
     * Recomputes the bonus without flagging anything. The loop index lags the count by one, so
     * bonusFor(n) equals the flood bonus after n - 1 tiles: bonusFor(2) is -100, bonusFor(3) is 4
     * and bonusFor(4) is 20, while 0 or 1 give 0.
     */
    public int bonusFor(int n) {
        int result = 0;
        for (byte i = 0; i < n; i++) {
            if (i == 1) {
                result = -100;
            }
            if (i == 2) {
                result = 4;
            }
            if (i > 2) {
                result += (i - 1) * 8;
            }
        }
        return result;
    }
}
