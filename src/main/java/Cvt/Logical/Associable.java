package Cvt.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Logging.GRIFMessages;

/**
 * A logical to which other logicals associate a value (an attribute), see AssocValue.
 */
public interface Associable
{
	/**
	 * Checks the value that parent associates to this one, adding a message for each fault.
	 */
	public boolean isCorrectValue(GRIFMessages mess, OptionsToolsInterface opts, Logical parent, CloneableLogProperty value);
}
