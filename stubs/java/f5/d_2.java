// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged lambda classes in app.actions; nothing in the app builds them.
package f5;

public class d_2 {
    public static final com.google.android.exoplayer2.metadata.id3.a_2.a_3 u = com.google.android.exoplayer2.metadata.id3.a_2.b;
}
