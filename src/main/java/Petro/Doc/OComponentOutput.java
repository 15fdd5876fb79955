package Petro.Doc;

/**
 * Output of production of the document (an output bloc or a piquage).
 */
public interface OComponentOutput extends OComponentWithFlow
{
}
