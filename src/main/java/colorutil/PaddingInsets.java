/*
 * Immutable value holding four edge sizes, convertible to and from android.graphics.Rect and
 * Insets. The factory of returns the shared NONE instance whenever all four values are zero, but
 * equals and hashCode still compare by the four fields.
 */
package colorutil;

import android.graphics.Insets;
import android.graphics.Rect;

public final class PaddingInsets {
    public static final PaddingInsets NONE = new PaddingInsets(0, 0, 0, 0);

    public final int left;

    public final int top;

    public final int right;

    public final int bottom;

    /**
     * Takes the maximum edge by edge. Example: (4,0,4,0) and (0,8,2,8) give (4,8,4,8).
     */
    public static PaddingInsets maxOf(PaddingInsets a, PaddingInsets b) {
        return of(
                Math.max(a.left, b.left), Math.max(a.top, b.top),
                Math.max(a.right, b.right), Math.max(a.bottom, b.bottom)
        );
    }

    /**
     * Private, so every instance is created through of, which applies the NONE shortcut.
     */
    private PaddingInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static PaddingInsets of(int left, int top, int right, int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return NONE;
        }
        return new PaddingInsets(left, top, right, bottom);
    }

    /**
     * Uses the rect's four fields as edge sizes, not as the corners of a box.
     */
    public static PaddingInsets fromRect(Rect rect) {
        return of(rect.left, rect.top, rect.right, rect.bottom);
    }

    public static PaddingInsets fromInsets(Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public Insets toPlatformInsets() {
        return Insets.of(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PaddingInsets insets = (PaddingInsets) obj;
        if (bottom != insets.bottom || left != insets.left || right != insets.right || top != insets.top) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A 31-based mix of the four fields in a fixed order, consistent with equals. Example:
        // (1,2,3,4) hashes to ((1×31+2)×31+3)×31+4 = 31810.
        return (((((left * 31) + top) * 31) + right) * 31) + bottom;
    }

    @Override
    public String toString() {
        return "Insets{left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + '}';
    }
}
