/*
 * Wraps the list of cell acceptability logicals of a risk matrix into a FormatLogicals created
 * unattached; the caller sets its parent and then attaches it.
 */
package Bool.Utils;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import java.util.List;

/**
 * The cells of a risk matrix (property "MatrixAcceptability" of LogMatrixModel).
 */
public final class MatrixAcceptabilityUtils {

	private MatrixAcceptabilityUtils() {
	}

	/**
	 * @param cells the acceptability of each cell, a level may come several times.
	 * @return the format listing them, not yet a user of them (its parent to set, then attachs()).
	 */
	public static FormatLogicals createFormatLogical(List<Logical> cells) {
		return FormatLogicals.createUnAttachedFormatLogicals(cells, null);
	}
}
