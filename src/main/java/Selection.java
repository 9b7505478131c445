/**
 * Holds a state byte and an offset measured back from total. remaining() returns total minus
 * offset, so setOffset(p) or setStates(s, p) makes remaining() return p. reset sets state 6 and
 * offset 3, which gives 7 when total is 10, and results wrap on the byte cast.
 */
public class Selection {
    private byte state;
    private byte offset;
    private byte start;
    private byte total;

    public Selection(byte start, byte total) {
        this.start = start;
        this.total = total;
        reset();
    }

    public byte getState() {
        return state;
    }

    public byte remaining() {
        return (byte) (total - offset);
    }

    public void reset() {
        state = 6;
        offset = 3;
    }

    public void setState(byte selectionState) {
        state = selectionState;
    }

    public void setStates(byte selectionState, byte protectedColor) {
        state = selectionState;
        offset = (byte) (total - protectedColor);
    }

    public void setOffset(byte protectedColor) {
        offset = (byte) (total - protectedColor);
    }
}
