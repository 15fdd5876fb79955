package QuabeVan.Utils;

import Cvt.Launcher.GRIFFileExtension;

import QuabeVan.Res.ResIconLauncher;
import QuabeVan.Res.ResLauncher;

import Util.EnumWithDesc;

import java.awt.Image;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.ImageIcon;

import org.apache.commons.io.FileUtils;

/**
 * Static helpers for the launcher: the package and module enums, and the HTML text describing a
 * file.
 */
public abstract class QuabeVanUtils {

	/**
	 * Interface implémentée par {@link GRIFModule} et {@link GRIFPackage}.
	 * 
	 */
	public static interface QuabeVanEnum {}

	/**
	 * Paquets regroupant des modules.
	 * 
	 */
	public static enum GRIFPackage
		implements QuabeVanEnum {
		SIMULATION,
		BOOLEAN,
		MARKOV,
		ALL;

		/**
		 * Retourne la liste des modules possibles à partir d'un package.
		 */
		public Set<GRIFModule> getModules() {
			// LinkedHashSet keeps insertion order, so ALL lists the boolean modules first, then
			// the simulation modules, then MARKOV.
			Set<GRIFModule> set = new LinkedHashSet<GRIFModule>();

			// ALL enters every branch. Each other package adds only its own group.
			if (this == BOOLEAN || this == ALL) {
				set.add(GRIFModule.TALVEVEL);
				set.add(GRIFModule.TREE);
				set.add(GRIFModule.ETREE);
				set.add(GRIFModule.RISK);
				set.add(GRIFModule.SIL);
				set.add(GRIFModule.TORSALIO);
				set.add(GRIFModule.BOOLMULTI);
			}

			if (this == SIMULATION || this == ALL) {
				set.add(GRIFModule.BSTOCK);
				set.add(GRIFModule.PETRO);
				set.add(GRIFModule.PETRI12);
				set.add(GRIFModule.FLEX);
			}

			if (this == MARKOV || this == ALL) {
				set.add(GRIFModule.MARKOV);
			}

			return set;
		}
	}

	/**
	 * Modules de GRIF.
	 * 
	 */
	public static enum GRIFModule
		implements EnumWithDesc, QuabeVanEnum {

		/**
		 * The arguments are: the tag matched against GRIFFileExtension's module name, the
		 * ResLauncher key for the description, and the ResIconLauncher key for the icon.
		 */
		TALVEVEL("TalveVel", "TALVEVEL", "TALVEVEL"),
		BOOLMULTI("Bool", "BOOLEAN", "BOOLMULTI"),
		ETREE("ETree", "ETREE", "ETREE"),
		TORSALIO("Torsalio", "TORSALIO", "TORSALIO"),
		RISK("Risk", "RISK", "RISK"),
		SIL("SIL", "SIL", "SIL"),
		TREE("Tree", "TREE", "TREE"),

		BSTOCK("BStoK2", "BSTOCK", "BSTOCK"),
		FLEX("Flex", "FLEX", "FLEX"),
		PETRO("Petro", "PETRO", "PETRO"),
		/**
		 * PETRI12 is the only module whose icon key differs from its description key.
		 */
		PETRI12("Petri12", "PETRI12", "PETRI"),

		MARKOV("Markov", "MARKOV", "MARKOV");

		private final String _tag;
		private final String _ress;
		private final String _iconRess;

		private GRIFModule(String tag, String ress, String iconRess) {
			_tag = tag;
			_ress = ress;
			_iconRess = iconRess;
		}

		public String getTag() {
			return _tag;
		}

		public Image getImage() {
			return ResIconLauncher.getImage(_iconRess);
		}

		public ImageIcon getIcon() {
			return ResIconLauncher.getIcon(_iconRess);
		}

		@Override
		public String getDesc() {
			return ResLauncher.getString(_ress);
		}

		@Override
		public EnumWithDesc[] getValues() {
			return values();
		}

		/**
		 * Retourne le module que GRIF va utiliser pour ouvrir le fichier dont on passe le nom en entrée.
		 * 
		 * @param fileName nom du fichier à ouvrir
		 * @return module
		 */
		public static GRIFModule getGRIFModule(String fileName) {
			/* Trouver l'extension correspondant au fichier */
			String ext = fileName.substring(fileName.lastIndexOf(".")+1);

			// ext above is the text after the last dot, e.g. "model.v2.xyz" gives "xyz". A name
			// with no dot is used whole, since lastIndexOf returns -1.
			QuabeVanUtils.GRIFModule[] modules = QuabeVanUtils.GRIFModule.values();

			/* On trouve le module qui va ouvrir le fichier */
			String moduleStr = GRIFFileExtension.getModuleToUseByExtension(ext);

			/* On finit par avoir le GRIFModule, retrouvé d'après son tag */
			if (moduleStr == null) {
				// Returns null when no module is registered for the extension, and also at the end
				// when no constant has that tag.
				return null;
			}

			for (GRIFModule module : modules) {
				if (moduleStr.equals(module.getTag())) {
					return module;
				}
			}
			return null;
		}

		/**
		 * Récupère le module à partir de son nom.
		 */
		public static final GRIFModule getModuleFromTag(String text) {
			// Null or empty text returns null without scanning.
			if (text != null && !text.isEmpty()) {
				for (GRIFModule lance : GRIFModule.values()) {
					// This matches the ResLauncher description, not getTag, so the result follows
					// the loaded resource strings.
					if (lance.getDesc().equals(text)) {
						return lance;
					}
				}
			}

			return null;
		}
	}

	/* Format pour la date */
	public static final SimpleDateFormat _format = new SimpleDateFormat("dd.MM.yyyy HH:mm");

	/**
	 * Permet d'avoir le chemin absolu du fichier, la dernière date de modification et la taille du fichier.
	 * 
	 * @param file fichier dont on veut les informations
	 */
	public static final String getFileInfo(File file) {
		// Null, missing files and directories all give an empty string, never null.
		if (file != null && file.exists() && file.isFile()) {
			StringBuilder sb = new StringBuilder();

			// Swing renders text starting with <html> as HTML, so the <br> tags become line
			// breaks.
			sb.append("<html>");

			sb.append(file.getAbsolutePath())
				.append("<br>");

			Date date = new Date(file.lastModified());
			sb.append(ResLauncher.getString("LASTMODIFIEDFILE"))
				.append(_format.format(date))
				.append("<br>");

			sb.append(ResLauncher.getString("SIZEFILE"))
				.append(FileUtils.byteCountToDisplaySize(file.length()));

			sb.append("</html>");

			return sb.toString();
		}

		return "";
	}
}
