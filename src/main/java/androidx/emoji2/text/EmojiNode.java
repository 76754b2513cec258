package androidx.emoji2.text;

import android.util.SparseArray;

/**
 * A node of the emoji lookup tree: children by the next code point, and data, the emoji whose
 * code points end here.
 */
public final class EmojiNode {
    public final SparseArray<EmojiNode> children;
    public EmojiEntry data;

    public EmojiNode(int capacity) {
        children = new SparseArray<>(capacity);
    }

    /** Files data under its code points from start to end, one level a code point. */
    public void put(EmojiEntry data, int start, int end) {
        int codepoint = data.codepointAt(start);
        EmojiNode node = children.get(codepoint);
        if (node == null) {
            node = new EmojiNode(1);
            children.put(codepoint, node);
        }
        if (end > start) {
            node.put(data, start + 1, end);
        } else {
            node.data = data;
        }
    }
}
