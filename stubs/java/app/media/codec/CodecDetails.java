// Stand-in (smallest type that compiles) for a library internal under an invented name, reached
// only by dead kinds of the R8-merged app.actions.MultiKindHandler / MultiKindTaskHandler.
package app.media.codec;

public class CodecDetails {
    public String name = "";
}
