/*
 * Base of the diagram blocs: it adds a utility flag to the logical bloc, plus commands that move a
 * bloc between the utilities and the process. Both moves are refused here, so a subclass allows
 * one by overriding changeToUtilityAllowed or changeToProcessAllowed. The flag is written and read
 * with the same default, false, that the constructor sets.
 */
package Petro.Doc;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Bloc.LogBloc;
import Cvt.Import.XMLHelperReader;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Bloc of a production diagram.
 */
public abstract class OLogBloc extends LogBloc implements OComponent
{
	public OLogBloc()
	{
		setProperty(PROP_UTILITY, new CvtBool(false));
	}

	/** @return the kind of bloc (with its icon), null for a bloc of a single kind */
	public BlocTypeWithIcon getComponentSubType()
	{
		return null;
	}

	public void setIsUtility(boolean isUtility)
	{
		setProperty(PROP_UTILITY, new CvtBool(isUtility));
	}

	public boolean changeToUtilityAllowed()
	{
		return false;
	}

	public boolean changeToProcessAllowed()
	{
		return false;
	}

	/** @return the command moving the component to the utilities, null when refused */
	public Command changeToUtility()
	{
		// A null return also covers a bloc that is already a utility, so callers cannot tell a
		// refusal from a move that was not needed.
		if (!changeToUtilityAllowed() || isUtility())
			return null;
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, this, PROP_UTILITY, new CvtBool(true));
		// firstdo applies the change at once, so the returned command has already taken effect.
		cmd.firstdo();
		return cmd;
	}

	/** @return the command moving the component to the process, null when refused */
	public Command changeToProcess()
	{
		if (!changeToProcessAllowed() || !isUtility())
			return null;
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, this, PROP_UTILITY, new CvtBool(false));
		cmd.firstdo();
		return cmd;
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		OComponent.writeExternalXML(this, out);
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		// The default passed here matches the one readExternalXML uses and the one the constructor
		// sets.
		writePropertyXML(out, PROP_UTILITY, CvtBool.False);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, PROP_UTILITY, false);
	}
}
