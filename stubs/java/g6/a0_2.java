// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, a
// supertype of the R8-merged lambda classes in app.actions reached only by their dead kinds.
package g6;

public class a0_2 {
    public static final int a = android.os.Build.VERSION.SDK_INT;
}
