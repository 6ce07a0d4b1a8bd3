// Stand-in for an R8-obfuscated library internal (name r2.a_2) that no public type matches; it is
// reached only by a dead constructor of the merged class solver.EventDaoImpl. Smallest type that
// compiles.
package r2;

public class a_2 {
}
