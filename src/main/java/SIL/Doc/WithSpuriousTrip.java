package SIL.Doc;

/**
 * A variable that has, besides its dangerous failure, a spurious trip (safe failure) variable in
 * the boolean model.
 */
public interface WithSpuriousTrip {

	/** @return the quoted engine name of the spurious trip variable */
	String getSpuriousVarName();
}
