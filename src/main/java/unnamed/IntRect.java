/*
 * Mutable rectangle with four public int edges; nothing checks that left ≤ right or top ≤ bottom.
 */
package unnamed;

public final class IntRect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public IntRect() {}

    public IntRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
