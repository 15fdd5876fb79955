package Util;

/**
 * A filter that can be joined to others in a Filters.
 */
public abstract class FilterComposite implements Filter {
}
