/*
 * Holds the state shared by one document's exports to Petri12: a cache of model nets read from
 * files, one exporter per component, factories for pages, tools and profiles, a compile helper and
 * two mode flags. clear() resets what the last export made but keeps the model cache and the
 * clipboard, so it is meant to run between exports. The profile factory is always built on the
 * current tool factory, which keeps the two paired.
 */
package Petro.Export;

import Cvt.Appl;
import Cvt.Import.DocumentProvider;

import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroDoc;
import Petro.Export.Blocs.OExpLogBlocInput;
import Petro.Export.Blocs.OExpLogBlocOutput;
import Petro.Export.Connector.OExpLogConnectSep;
import Petro.Util.Compiler.CompileDatasHelper;

import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * What the exports of a document to a Petri12 net keep: the models of the components (read once),
 * the factories of pages, tools and profiles, the exporter of each component, the clipboard of the
 * copies of the models.
 */
public class OExportPetri12DocumentData
{
	private final PetroDoc _doc;
	/**
	 * Keyed by the trimmed, lower-cased path, so paths that differ only by case or by surrounding
	 * spaces share one model.
	 */
	private final Map<String, QDoc> _models = new HashMap<String, QDoc>();
	private final Map<OComponent, OComponentExportPetri12> _exporters = new HashMap<OComponent, OComponentExportPetri12>();
	private final Clipboard _clipboard = new Clipboard("Petro export");
	private OPagesAndGroupsExport _pageFactory = new OPagesAndGroupsExport();
	private Petri12ToolFactory _toolFactory = new Petri12ToolFactory();
	/**
	 * Field initialisers run in order, so _toolFactory is already set when the profile factory
	 * receives it.
	 */
	private OProfilesExport _profilesFactory = new OProfilesExport(_toolFactory);
	private OToolsExport _simpleToolFactory = new OToolsExport();
	private CompileDatasHelper _compileHelper = new CompileDatasHelper();
	private boolean _exportToPetriFile = false;
	private boolean _simulMode = false;

	public OExportPetri12DocumentData(PetroDoc doc)
	{
		_doc = doc;
	}

	/** Forgets what the last export made (the models read are kept). */
	public void clear()
	{
		_exporters.clear();
		_pageFactory = new OPagesAndGroupsExport();
		// The simple tool factory is emptied in place, while the other factories and the helper
		// are replaced by new objects. A caller holding an old reference keeps the old object.
		_simpleToolFactory.clear();
		_toolFactory = new Petri12ToolFactory();
		_profilesFactory = new OProfilesExport(_toolFactory);
		_compileHelper = new CompileDatasHelper();
	}

	/** @return the net of the model file, read once */
	public QDoc getModel(String path) throws GrifException
	{
		if (path == null)
			throw new GrifException("No model file");
		String key = path.trim().toLowerCase();
		QDoc model = _models.get(key);
		if (model == null)
		{
			// The file is opened from the trimmed path as given, not from the lower-cased key.
			File file = new File(path.trim());
			if (!file.isFile())
				throw new GrifException("Missing model file: " + file.getAbsolutePath());
			model = new QDoc();
			model.setFlag(1);
			model.setAppl(Appl.getAppl());
			model.initDoc();
			model.initWithQApplOption();
			GRIFMessages msgs = new GRIFMessages();
			// A failed read throws with the collected messages and caches nothing, so the next
			// call reads the file again.
			if (!DocumentProvider.create(file).read(model, 0, msgs))
				throw new GrifException(msgs);
			_models.put(key, model);
		}
		return model;
	}

	/** @return the exporter of the component, one per component and export */
	public OComponentExportPetri12 getPetri12Exporter(OComponent comp)
	{
		OComponentExportPetri12 exporter = _exporters.get(comp);
		if (exporter == null)
		{
			// Checked in this order: an OComponentWithRdp supplies its own exporter, input, output
			// and separator blocs get dedicated exporters, and anything else gets the base
			// exporter.
			if (comp instanceof OComponentWithRdp)
				exporter = ((OComponentWithRdp) comp).getPetri12Exporter();
			else if (comp instanceof OLogBlocProcessInput)
				exporter = new OExpLogBlocInput();
			else if (comp instanceof OLogBlocProcessOutput)
				exporter = new OExpLogBlocOutput();
			else if (comp instanceof OLogConnectSep)
				exporter = new OExpLogConnectSep();
			else
				exporter = new OComponentExportPetri12();
			// Cached until clear(), so repeated calls for one component during an export return
			// the same exporter and its state.
			_exporters.put(comp, exporter);
		}
		return exporter;
	}

	public PetroDoc getDoc()
	{
		return _doc;
	}

	public Clipboard getClipboard()
	{
		return _clipboard;
	}

	public CompileDatasHelper getCompileDatasHelper()
	{
		return _compileHelper;
	}

	public OPagesAndGroupsExport getPageFactory()
	{
		return _pageFactory;
	}

	public OProfilesExport getProfilesFactory()
	{
		return _profilesFactory;
	}

	public OToolsExport getSimpleToolFactory()
	{
		return _simpleToolFactory;
	}

	public Petri12ToolFactory getToolFactory()
	{
		return _toolFactory;
	}

	public boolean isExportToPetriFile()
	{
		return _exportToPetriFile;
	}

	public void setExportToPetriFile(boolean exportToPetriFile)
	{
		_exportToPetriFile = exportToPetriFile;
	}

	public boolean isSimulMode()
	{
		return _simulMode;
	}

	public void setSimulMode(boolean simulMode)
	{
		_simulMode = simulMode;
	}
}
