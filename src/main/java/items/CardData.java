package items;

/** The item bound (variable 2) to a logo-card row. */
public class CardData {
}
