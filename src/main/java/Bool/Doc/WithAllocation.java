package Bool.Doc;

/**
 * A logical with a target value ("TgtValue") and the part of it allocated to it ("AllocValue"),
 * both reached by the scripts ("target", "allocation").
 */
public interface WithAllocation {
}
