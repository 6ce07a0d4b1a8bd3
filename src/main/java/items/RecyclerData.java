package items;

/** The item bound (variable 2) to a heading-list row. */
public class RecyclerData {
}
