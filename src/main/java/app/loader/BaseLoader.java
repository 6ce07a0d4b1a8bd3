package app.loader;

/** Base of the loaders of a value of type T. */
public class BaseLoader<T> {
}
