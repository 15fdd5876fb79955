/*
 * Flags every resource bloc as both a source and a target from construction, and lets a resource
 * hold a document without joining it.
 */
package Petro.Doc;

/**
 * Bloc of a resource shared by the components (team, spare parts, common cause, timer, statistic):
 * it is both a source and a target, joined to no flow.
 */
public abstract class OLogBlocRessource extends OLogBloc implements OComponentWithRdp
{
	public OLogBlocRessource()
	{
		setProperty("Src", new Util.Bean.CvtBool(true));
		setProperty("Tgt", new Util.Bean.CvtBool(true));
	}

	/**
	 * Gives the resource its document without a creation index: it reads the options of the
	 * document without being one of its logicals (the unlimited resources of the export).
	 */
	public void setDocOnly(PetroDoc doc)
	{
		_doc = doc;
	}
}
