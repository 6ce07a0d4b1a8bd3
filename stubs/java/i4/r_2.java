// Stand-in (smallest type that compiles) for a library internal under its obfuscated name, reached
// only by dead kinds of the R8-merged lambda classes in app.actions; nothing in the app builds them.
package i4;

public class r_2 {
    public static a_2 a() {
        return new j_2.b_2();
    }

    public static class a_2 {
        public String backendName;
        public Object priority;

        public a_2 b(String backendName) {
            this.backendName = backendName;
            return this;
        }

        public a_2 c(Object priority) {
            this.priority = priority;
            return this;
        }
    }
}
