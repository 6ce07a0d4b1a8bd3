// Stand-in for the dependency-injection library's provider interface (javax.inject.Provider-like)
// that push.util.DelegatingValueSource, a copy of Dagger's DelegateFactory, implements.
package push.util;

public interface ValueProvider {
    Object get();
}
