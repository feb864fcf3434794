package app.layout;

/** Told when focus leaves a header or footer view towards the content beside it. */
public interface FocusSiblingListener {
    void onFocusUp();

    void onFocusDown();
}
