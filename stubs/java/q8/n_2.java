// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged lambda classes in app.actions; nothing in the app builds them.
package q8;

public class n_2 {
    public n_2(Long baseAddress, Long size, String name, String uuid, Object next) {
    }
}
