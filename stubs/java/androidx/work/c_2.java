// Stand-in (smallest type that compiles) for a WorkManager internal under its obfuscated name
// (an operation-state constant), read only by app.actions.MultiKindTaskHandler's BiConsumer.
package androidx.work;

public class c_2 {
    public static final c_2 c = new c_2();
}
