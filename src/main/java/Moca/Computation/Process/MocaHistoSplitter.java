/*
 * Splits the histories across the lots of a multi-processor or multi-computer computation. The
 * remainder of the division goes one history at a time to the first lots, and every lot shares the
 * same tries count.
 */
package Moca.Computation.Process;

import Moca.MocaOptions;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the histories of a computation into one lot for each processor allowed ("NbProc"),
 * the first lots taking one more history when the count does not divide.
 */
public class MocaHistoSplitter {

	private MocaHistoSplitter() {
	}

	public static List<MocaHistoInfo> split(OptionsToolsInterface opts) {
		long stories = MocaOptions.getStoriesNb(opts);
		// Tries count 1 when tries are not activated.
		long tries = MocaOptions.isTriesActivate(opts) ? MocaOptions.getTriesNb(opts) : 1;
		// The lot count is NbProc, capped by the history count and never below 1: NbProc 5 with 2
		// histories gives 2 lots, while 0 histories or NbProc 0 gives a single lot.
		int lots = (int) Math.max(1, Math.min(opts.getLongProperty("Moca", "NbProc"), Math.max(1, stories)));
		List<MocaHistoInfo> infos = new ArrayList<MocaHistoInfo>();
		for (int i = 0; i < lots; i++)
			infos.add(new MocaHistoInfo(stories / lots + (i < stories % lots ? 1 : 0), tries));
		return infos;
	}
}
