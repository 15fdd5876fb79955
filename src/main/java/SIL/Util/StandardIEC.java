/*
 * Architectural constraints by standard: each IEC constant carries the key of the action that
 * chooses it and the resource key of its short name. getMaxSIL gives the cap on the SIL for a
 * part's HFT and SFF, using a different rule for each standard.
 */
package SIL.Util;

import SIL.Res.ResSIL;

import Util.EnumWithDesc;

/**
 * Standards giving the architectural constraints of the parts of a SIF: the highest SIL a part
 * may claim from its hardware fault tolerance (HFT) and its safe failure fraction (SFF).
 */
public class StandardIEC {

	private StandardIEC() {
	}

	/** The standards (the option "Aralia"/"StandardIEC" holds the name of one) */
	public enum IEC implements EnumWithDesc {
		/**
		 * The constructor argument is the action key, and the enum name builds the resource key.
		 */
		IEC_61508("iec61508"), IEC_61511("iec61511"), IEC_61511_2016("iec61511_2016");

		private final String _actionKey;

		private IEC(String actionKey) {
			_actionKey = actionKey;
		}

		/** @return the key of the action choosing the standard */
		public String getActionKey() {
			return _actionKey;
		}

		/** @return the resource key of the short name of the standard */
		public String getShortDescKey() {
			// For example, IEC_61508 gives "MENU_STANDARD_IEC_61508".
			return "MENU_STANDARD_" + name();
		}

		@Override
		public String getDesc() {
			return ResSIL.getString(getShortDescKey());
		}

		@Override
		public EnumWithDesc[] getValues() {
			return values();
		}

		@Override
		public String toString() {
			return getDesc();
		}

		/** @return the standards the user may choose (the first edition of IEC 61511 is only read) */
		public IEC[] getUserValues() {
			return new IEC[] { IEC_61508, IEC_61511_2016 };
		}

		/**
		 * @param hft the hardware fault tolerance of the part
		 * @param sff the safe failure fraction of its weakest component (0 to 1)
		 * @param pfd true for a low demand SIF
		 * @return the highest SIL the architecture allows (0 to 4)
		 */
		public int getMaxSIL(int hft, double sff, boolean pfd) {
			switch (this) {
				case IEC_61508:
					// route 1H, components of type B: the SFF band gives the SIL of HFT 0
					int base = sff < 0.6 ? 0 : sff < 0.9 ? 1 : sff < 0.99 ? 2 : 3;
					return Math.min(4, base + hft);
				case IEC_61511:
					// The first edition of IEC 61511 ignores the SFF: HFT 0 gives SIL 1, and each
					// added fault tolerated adds one level.
					return Math.min(4, hft + 1);
				default:
					// IEC 61511 2016: for low demand, HFT 0 gives 2 and HFT 1 gives 3; for high
					// demand HFT 0 gives 1, HFT 1 gives 3 and higher values give 4.
					if (pfd)
						return Math.min(4, hft + 2);
					return hft == 0 ? 1 : hft == 1 ? 3 : 4;
			}
		}
	}
}
