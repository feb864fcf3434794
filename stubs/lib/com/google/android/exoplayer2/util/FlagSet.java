package com.google.android.exoplayer2.util;

import android.util.SparseBooleanArray;

/** Stand-in for ExoPlayer 2.17's FlagSet (ExoPlayer is not served here): a set of int flags. */
public final class FlagSet {
    private final SparseBooleanArray flags;

    private FlagSet(SparseBooleanArray flags) {
        this.flags = flags;
    }

    public boolean contains(int flag) {
        return flags.get(flag);
    }

    public int size() {
        return flags.size();
    }

    /** Returns the flag at the given index, in ascending order. */
    public int get(int index) {
        return flags.keyAt(index);
    }

    /** Builds a FlagSet. */
    public static final class Builder {
        private final SparseBooleanArray flags = new SparseBooleanArray();

        public Builder add(int flag) {
            flags.append(flag, true);
            return this;
        }

        public FlagSet build() {
            return new FlagSet(flags.clone());
        }
    }
}
