// Stand-in for an R8-obfuscated crash reporter internal (a stack-trace trimming strategy, name
// x8.b_2), reached only by a dead constructor of the merged class solver.EventDaoImpl. Smallest
// type that compiles: a(trace) returns the trimmed trace.
package x8;

public interface b_2 {
    StackTraceElement[] a(StackTraceElement[] stackTrace);
}
