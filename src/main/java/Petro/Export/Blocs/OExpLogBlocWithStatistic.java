package Petro.Export.Blocs;

import Petri12.QDoc;

import Petro.Doc.OComponentWithRdp;

import Util.Exception.GrifException;

/**
 * Exporter of a component whose model gives statistics (states, resources) when asked.
 */
public interface OExpLogBlocWithStatistic
{
	/** Observes the data of the model giving the statistics of the component. */
	public void configureForStats(QDoc dstDoc, OComponentWithRdp comp) throws GrifException;
}
