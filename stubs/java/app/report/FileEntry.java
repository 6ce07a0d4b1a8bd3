// Stand-in (smallest type that compiles) for a library internal under an invented name, reached
// only by dead kinds of the R8-merged app.actions.MultiKindHandler / MultiKindTaskHandler.
package app.report;

public class FileEntry {
    public final String filename;
    public final byte[] contents;

    public FileEntry(String filename, byte[] contents, Object next) {
        this.filename = filename;
        this.contents = contents;
    }
}
