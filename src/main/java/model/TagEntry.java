/*
 * Both fields stay public and mutable after construction; nulls are accepted.
 */
package model;

/**
 * One custom tag (name and value) for CustomTagRegistrationTask.
 */
public class TagEntry {
    public String name;
    public String value;

    public TagEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
