// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged lambda classes in app.actions; nothing in the app builds them.
package i4;

public class j_2 {
    public static class b_2 extends r_2.a_2 {
        public byte[] b;

        public Object a() {
            return this;
        }
    }
}
