// Stand-in (smallest type that compiles) for a library internal under an invented name, reached
// only by dead kinds of the R8-merged app.actions.MultiKindHandler / MultiKindTaskHandler.
package app.media.mp4;

public class Mp4StreamExtractor implements app.media.ContainerExtractor {
    public Mp4StreamExtractor(int flags) {
    }
}
