// Stand-in (smallest type that compiles) for a library internal under an invented name, reached
// only by dead kinds of the R8-merged app.actions.MultiKindHandler / MultiKindTaskHandler.
package app.crash;

public class ComponentHandlers {
    public static final app.inject.DeferredValue.Handler<Object> DEFAULT = new app.inject.DeferredValue.Handler<Object>() {
    };
}
