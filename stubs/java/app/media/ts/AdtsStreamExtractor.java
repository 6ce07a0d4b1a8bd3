// Stand-in (smallest type that compiles) for a library internal under an invented name, reached
// only by dead kinds of the R8-merged app.actions.MultiKindHandler / MultiKindTaskHandler.
package app.media.ts;

public class AdtsStreamExtractor implements app.media.ContainerExtractor {
    public AdtsStreamExtractor(int flags) {
    }
}
