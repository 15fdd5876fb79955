/*
 * Keeps one shared instance that maps an exporter class and an export mode to the strategy that
 * does that export. register fills the nested map. getExporter looks up the exact runtime class of
 * the exporter it is given, then the mode. When either lookup finds nothing, it falls back to a
 * single default OComponentExportPetri12.
 */
package Petro.Export.Strategy;

import Petro.Export.OComponentExportPetri12;

import java.util.HashMap;
import java.util.Map;

/**
 * Strategies of the export of the components, by exporter and mode: a module registers its own
 * (Flex for its process), the others take the default one, the flows of the component going
 * through it.
 */
public class StrategyFactory
{
	/**
	 * Created on the first call to getInstance and kept for the rest of the run.
	 */
	private static StrategyFactory __instance = null;

	private final Map<Class<?>, Map<OComponentExportPetri12.ExportMode, OComponentExportPetri12>> _strategies = new HashMap<>();

	private final OComponentExportPetri12 _default = new OComponentExportPetri12();

	public static StrategyFactory getInstance()
	{
		if (__instance == null)
			__instance = new StrategyFactory();
		return __instance;
	}

	/** The exporters of that class use the strategy in that mode. */
	public void register(Class<?> exporterClass, OComponentExportPetri12.ExportMode mode, OComponentExportPetri12 strategy)
	{
		// A second registration for the same class and mode replaces the first.
		_strategies.computeIfAbsent(exporterClass, k -> new HashMap<>()).put(mode, strategy);
	}

	/** @return the strategy of the exporter in that mode */
	public OComponentExportPetri12 getExporter(OComponentExportPetri12 exporter, OComponentExportPetri12.ExportMode mode)
	{
		// The lookup uses the exporter's exact class, so a subclass of a registered class gets the
		// default unless it is registered itself.
		Map<OComponentExportPetri12.ExportMode, OComponentExportPetri12> byMode = _strategies.get(exporter.getClass());
		OComponentExportPetri12 strategy = (byMode == null) ? null : byMode.get(mode);
		// Every caller without a registered strategy gets the same default instance.
		return (strategy == null) ? _default : strategy;
	}
}
