/*
 * Derives a seed for each lot from the computation's seed, spacing lots by
 * MocaEngineManager.SEED_INCR_MULTI_PC. When a computation is continued, lots computed earlier are
 * counted first, so new lots do not reuse their seeds.
 */
package Moca.Computation.Seed;

import Moca.Computation.MocaEngineManager;
import Moca.Computation.Process.MocaHistoInfo;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.List;

/**
 * Seeds of the lots of a computation split on several processors: each lot starts from the seed
 * of the computation shifted by its number, the lots already computed counted when a
 * computation is continued.
 */
public class SeedGenerators {
	private static final SeedGenerators __instance = new SeedGenerators();

	public static SeedGenerators getInstance() {
		return __instance;
	}

	public long getSeed(OptionsToolsInterface opts, int lotIdx, List<MocaHistoInfo> lots) {
		// NbLotComputed is read only when ContinueCompute is set; otherwise the count starts at 0.
		long done = opts.isProperty("Moca", "ContinueCompute") ? opts.getLongProperty("Moca", "NbLotComputed") : 0;
		// For example, with seed S, two lots already computed and lot index 1, the result is S + 3
		// × SEED_INCR_MULTI_PC.
		return opts.getLongProperty("Moca", "Seed") + (done + lotIdx) * MocaEngineManager.SEED_INCR_MULTI_PC;
	}
}
