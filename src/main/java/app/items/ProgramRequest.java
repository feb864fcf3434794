package app.items;

/** One program content request: the node to open, its parent and the root program's name. */
public final class ProgramRequest {
    public final int nodeId;
    public final int parentId;
    public final String rootProgram;

    public ProgramRequest(int nodeId, int parentId, String rootProgram) {
        this.nodeId = nodeId;
        this.parentId = parentId;
        this.rootProgram = rootProgram;
    }
}
