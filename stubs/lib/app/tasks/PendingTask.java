package app.tasks;

/**
 * Stand-in for an unidentified library type (the tree's name is kept): something DispatchTask case 2
 * runs later through perform(). No served library could be matched to it.
 */
public interface PendingTask {
    void perform();
}
