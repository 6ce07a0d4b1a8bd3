// Stand-in (smallest type that compiles) for a library internal under an invented name, reached
// only by dead kinds of the R8-merged app.actions.MultiKindHandler / MultiKindTaskHandler.
package app.report;

public class ReportThread {
    public ReportThread(String name, Integer importance, ApiVersion frames, Object next) {
    }
}
