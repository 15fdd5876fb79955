package Cvt.Logical;

/**
 * Marks the managers of network models, whose logicals are nodes joined by links.
 */
public interface NetManager
{
}
