/*
 * Points a component to the Petri12 net file of its model and to the exporter that writes the
 * component into the net.
 */
package Petro.Doc;

import Cvt.Appl;
import Cvt.Option.OptionsTools;

import Petro.Export.OComponentExportPetri12;

/**
 * Component whose behaviour is a Petri12 net model (a prototype file), pasted in the exported
 * net under the component's name.
 */
public interface OComponentWithRdp extends OComponent
{
	/** @return the path of the file of its model */
	public String getPetriFilePath();

	/**
	 * @return the path of the file of the model of that kind in the options ("Path", pathKey) of
	 *         the document, else of the application
	 */
	public default String getPetriFilePath(String pathKey)
	{
		// A component not yet in a document reads the application's options instead, so the path
		// can be looked up before the component is added.
		OptionsTools opts = (getDoc() != null) ? getDoc().getDocOptions() : Appl.getAppl().getDocOptions();
		return (String) opts.getProperty("Path", pathKey);
	}

	/** @return the exporter of the component to the Petri12 net */
	public OComponentExportPetri12 getPetri12Exporter();
}
