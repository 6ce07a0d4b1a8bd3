// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, a
// supertype of the R8-merged lambda classes in app.actions reached only by their dead kinds.
package p4;

public class o_2 {
    public static final f4.b_2 y = new f4.b_2();

    public static java.util.List F(android.database.Cursor cursor, Object rowMapper) {
        java.util.List list = new java.util.ArrayList();
        cursor.close();
        return list;
    }

    public interface b_2 {
    }
}
