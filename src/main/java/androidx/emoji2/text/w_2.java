package androidx.emoji2.text;

import android.util.SparseArray;

/**
 * A node of the emoji lookup tree: children by the next code point, and data, the emoji whose
 * code points end here.
 */
public final class w_2 {
    public final SparseArray<w_2> children;
    public q_2 data;

    public w_2(int capacity) {
        children = new SparseArray<>(capacity);
    }

    /** Files data under its code points from start to end, one level a code point. */
    public void a(q_2 data, int start, int end) {
        int codepoint = data.codepointAt(start);
        w_2 node = children.get(codepoint);
        if (node == null) {
            node = new w_2(1);
            children.put(codepoint, node);
        }
        if (end > start) {
            node.a(data, start + 1, end);
        } else {
            node.data = data;
        }
    }
}
