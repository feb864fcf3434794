package app.callbacks;

/**
 * Stand-in for an unidentified library type (the tree's name is kept): a result that DispatchTask case 5
 * completes with set(null). No served library could be matched to it.
 */
public interface SettableResult {
    /** Completes the result with value; false if it was already complete. */
    boolean set(Object value);
}
