/*
 * Mutable pair of an int index and a float scale.
 */
package app.playcontent.listener;

public final class ValuePair {

    public int index;
    public float scale;

    public ValuePair(int newIndex, float newValue) {
        index = newIndex;
        scale = newValue;
    }
}
