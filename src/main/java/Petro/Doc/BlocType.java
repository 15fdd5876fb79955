package Petro.Doc;

/**
 * Kind of a bloc among several of the same data type: its label, the base of its names, and the
 * other kinds it may change to.
 */
public interface BlocType
{
	/** @return the resource key of its label */
	public String getKeyName();

	/** @return the base of the automatic names of the blocs of this kind */
	public String getBaseName();

	/** @return the kinds of the same family */
	public BlocTypeWithIcon[] getValues();
}
