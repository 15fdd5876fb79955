package Cvt.Logical;

/**
 * A utility logical of a page (comment, dynamic field, curve...): never renamed automatically,
 * and known in comparisons by its creation index rather than by a name.
 */
public abstract class LogicalUtil extends Logical
{
}
