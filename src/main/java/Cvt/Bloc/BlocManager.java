/*
 * Extends the data manager with three logical types, 20, 21 and 22, each kept in its own
 * TreeRankLog and exposed through collect, type names and script short names. Verification adds
 * block checks on top of the parent's. Each block needs a predecessor unless it has Src and a
 * successor unless it has Tgt. Sources and targets must exist beyond the blocks marked both. Then
 * isCloseDAG looks for loops from the sources and checks flags propagated from the targets. That
 * check overwrites every logical's flag, so flags set elsewhere do not survive a verification.
 */
package Cvt.Bloc;

import TalveVel.Res.ResTalveVel;

import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Collection.TreeRankLog;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Gestion des données pour la gestion des blocs et des connecteurs.
 */
public abstract
class BlocManager
	extends DataManager
{

	/** Propriété Blocs Source. */
	public static final String PROP_SRC = "Src";

	/** Propriété Blocs Cible.*/
	public static final String PROP_TGT = "Tgt";


	/**
	 * These three collections are created only by the Document constructor; after the no-argument
	 * constructor, collect returns null for types 20, 21 and 22.
	 */
	protected TreeRankLog _links;
	protected TreeRankLog _blocs;
	protected TreeRankLog _connectors;

	/** Noms courts utilisés par les scripts. */
	public static final String BLOCS_SHORT = "block";
	public static final String LINKS_SHORT = "link";
	public static final String CONNECTORS_SHORT = "connector";
	
	public BlocManager
	()
	{
		super();
	}


	public
	BlocManager
	( Document doc
	)
	{
		super(doc);
		_links = createTreeRank(false);
		_blocs = createTreeRank(true);
		_connectors = createTreeRank(true);
	}

	@Override
	public
	boolean isLink
	( int type
	)
	{
		// Only type 22, the one collect maps to the link collection, counts as a link.
		return type == 22;
	}

	@Override
	public
	int getLinkDataType
	( int mngType
	)
	{
		// Every manager type gets the same link data type, 22.
		return 22;
	}

	
	/**
	 * Retourne les types d'objets gérer par les managers.
	 * Ajout des blocs, des liens et des connecteurs.
	 * 
	 * @return les types logiques
	 */
	@Override
	public
	int[] getTypesLogical
	()
	{
		int[] propsSuper = super.getTypesLogical();
		// The parent's types are kept and three are appended; a parent array of length 4 becomes
		// length 7, holding 20, 22 and 21 at indexes 4, 5 and 6.
		int[] props = Arrays.copyOf(propsSuper, propsSuper.length+3);
		
		props[propsSuper.length] = 20;
		props[propsSuper.length + 1] = 22;
		props[propsSuper.length + 2] = 21;
		
		return props;
	}
	
	@Override
	public
	String getTypeName
	( int type
	)
	{
		switch (type) {
			case 20 : return ResTalveVel.getString("GLOBAL_BLOCS");
			case 21 : return ResTalveVel.getString("GLOBAL_CONNECTS");
			case 22 : return ResCvt.getString("GLOBAL_LINKS");
			default : return super.getTypeName(type);
		}
	}


	@Override
	public
	void fillShortNames
	()
	{
		super.fillShortNames();

		__scriptsShortNames.put(20, BLOCS_SHORT);
		__scriptsShortNames.put(22, LINKS_SHORT);
		__scriptsShortNames.put(21, CONNECTORS_SHORT);
	}

	
	/**
	 * D'après la définition des types pour le manager.
	 * @return les types non comparables
	 */
	@Override
	public
	int[] getTypesNonComparable
	()
	{
		int[] propsSuper = super.getTypesNonComparable();
		// Only the link type is added to the non-comparable types.
		int[] props = Arrays.copyOf(propsSuper, propsSuper.length + 1);
		
		props[propsSuper.length+0] = 22;
		
		return props;
	}

	
	@Override
	public
	TreeRankLog collect
	( int type
	)
	{
		switch (type) {
			case 20 : return _blocs;
			case 21 : return _connectors;
			case 22 : return _links;
			default : return super.collect(type);
		}
	}
	

	@Override
	public
	boolean isEmptyManager
	()
	{
		// Connectors (21) are not counted, so a manager holding only connectors is reported as
		// empty.
		return size(20) + size(22) == 0;
	}

	
	@Override
	public
	boolean verifyLogicals
	( Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts
	)
	{
		boolean result = true;
		result &= super.verifyLogicals(logs, mess, opts);
		// For a manager that is not the document's own and holds no blocks or links, the block
		// checks below are skipped.
		if (!isManagerOfTheDoc() && isEmptyManager()) return true;
		
		// Blocks and connectors are checked together for duplicate exports.
		result &= verifyExport(getConcernedLogicals(logs, 20, 21).iterator(),
			mess,
			ResCvt.getString("VERIFY_DOUBLE_NODE")
		);
		result &= verifyBlocs(getConcernedLogicals(logs, 20).iterator(), mess);
		
		return result;
	}


	/**
	 * Vérifie la validité des blocs (connexion)
	 * @param it les blocs à vérifier.
	 * @param mess le container qui collectera les erreurs.
	 * @return <code>false</code>si des erreurs.
	 */
	public final
	boolean verifyBlocs
	( Iterator<Logical> it, GRIFMessages mess
	)
	{
		boolean result = true;

		List<LogNode> srcs= new ArrayList<LogNode>(),
					  tgts= new ArrayList<LogNode>();
		
		List<Logical> ressource = new ArrayList<Logical>();
		while (it.hasNext()) {
			Logical log = it.next();
			if (!(log instanceof LogBloc)) continue;
			LogBloc bloc = (LogBloc)log;
			Logical previous = bloc.getPrevious(),
					next;

			
			// A block marked Src must have no predecessor; only then is it collected as a source.
			// An unmarked block without a predecessor is an error.
			if (log.isBoolProperty(PROP_SRC)) {
				if (previous != null) {
					result = false;
					GRIFMessageLog.addLogicalError(mess,
						log,
						ResTalveVel.getString("VERIFY_SOURCE_BAD")
					);
				}
				else srcs.add(bloc);
			}
			else if (previous == null) {
				result = false;
				GRIFMessageLog.addLogicalError(mess,
					log,
					ResTalveVel.getString("VERIFY_SOURCE_BAD")
				);
			}
			
			
			
			next = bloc.getNext();
			if (log.isBoolProperty(PROP_TGT)) {
				if (next != null) {
					result = false;
					GRIFMessageLog.addLogicalError(mess,
						log,
						ResTalveVel.getString("VERIFY_TARGET_BAD")
					);
				}
				else tgts.add(bloc);
			}
			else if (next == null) {
				result = false;
				GRIFMessageLog.addLogicalError(mess,
					log,
					ResTalveVel.getString("VERIFY_TARGET_BAD")
				);
			}

			// Blocks marked both Src and Tgt are counted whatever their links are, for the check
			// below.
			if (log.isBoolProperty(PROP_SRC) && log.isBoolProperty(PROP_TGT)) ressource.add(log);

		}
		
		// If every source is also a target, there is no real source; with two sources both marked
		// Tgt, 2 equals 2 and the error is raised.
		if (srcs.isEmpty() || srcs.size() == ressource.size()) {
			result = false;
			mess.addError(ResCvt.getString("VERIFY_NO_SOURCE"));
		}
		if (tgts.isEmpty() || tgts.size() == ressource.size()) {
			result = false;
			mess.addError(ResCvt.getString("VERIFY_NO_TARGET"));
		}
		
		// The loop and connection checks run only when both sources and targets were found.
		if (!tgts.isEmpty() && !srcs.isEmpty()) result &= isCloseDAG(mess, srcs, tgts);
		
		return result;
	}

	public
	boolean isCloseDAG
	( GRIFMessages mess, List<LogNode> srcs, List<LogNode> tgts
	)
	{
		boolean result = true;
		// contrôle de la non existence de cycle (DAG)
		Iterator all = iterator(0);
		while (all.hasNext()) {
			Logical log = (Logical)all.next();
			// All flags are reset to zero first, so marks from an earlier pass cannot affect this
			// one.
			log.setFlag(0L);
		}
		Iterator<LogNode> srcIt = srcs.iterator();
		while (srcIt.hasNext()) {
			LogNode bloc = srcIt.next();
			List<Logical> logs = new ArrayList<Logical>();
			// The first loop found stops the check; the path is reversed, its first logical is
			// reported, and the whole path is listed in the message.
			if (!bloc.findLoop(logs, 5L, 1L)) {
				// ajout des logs en erreur.
				Collections.reverse(logs);
				GRIFMessageLog.addLogicalError(mess, logs.get(0), ResCvt.getString("VERIFY_LOOP") + "\n" + logs.toString());
				
				return false;
			}
		}
		
		// Contrôle de la connexité du diagramme
		if (result) {
			Iterator<LogNode> tgtIt = tgts.iterator();
			while (tgtIt.hasNext()) {
				LogNode bloc = tgtIt.next();
				// Each target propagates flag 2 through the graph before the flags are read.
				bloc.propageFlag(2, true, false);
			}
			StringBuffer notConnexMsg = new StringBuffer();
			int nbrError = 0;
			Iterator it = iterator(20, 21);
			while (it.hasNext()) {
				Logical log = (Logical)it.next();
				// Blocks and connectors whose flag is 0 or 3 pass; any other value makes the
				// diagram not connected.
				if (log.getFlag() == 0L || log.getFlag() == 3L) continue;
				result = false;
				if (nbrError == 0) {
					notConnexMsg.append(ResCvt.getString("DLG_MSG_VIEW_NOT_CONNEX"));
					notConnexMsg.append(" : ");
				}
				// At most ten exports are listed, three per line. Counts 0, 3, 6 and 9 start a new
				// tabbed line, and the others are joined by commas.
				if (nbrError >= 10) break;
				notConnexMsg.append(nbrError % 3 == 0 ? "\n\t" : ", ");
				notConnexMsg.append(log.getExport());
				nbrError++;
			}
			if (nbrError > 0) mess.addError(notConnexMsg.toString());
			return result;
		}			
		return result;
	}


	public
	List<Logical> getRoots
	()
	{
		// Roots are the blocks whose Tgt property is a true CvtBool; blocks without that property
		// are skipped.
		List<Logical> roots = new ArrayList<Logical>();
		Iterator blocs = iterator(20);
		while (blocs.hasNext()) {
			Logical bloc = (Logical)blocs.next();
			CvtBool isTgt = (CvtBool)bloc.getProperty(PROP_TGT);
			if (isTgt != null && isTgt.Bool()) roots.add(bloc);
		}
		return roots;
	}
	
}
