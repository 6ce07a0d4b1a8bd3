package app.list;

/** The item bound (variable 2) to a members-list row. */
public class MembersData {
}
