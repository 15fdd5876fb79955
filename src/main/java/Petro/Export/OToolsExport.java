package Petro.Export;

import Cvt.Cmd.CmdCommentDynEdit;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdCreateLine;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Graphic.Group;
import Cvt.Graphic.LinkPoint;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolDynaField;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLine;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogComment;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogVar;
import Cvt.Util.Draw.LinePaintConfiguration;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.Connector.OLogConnectTorch;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroDoc;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Regroupe les fonctionnalités de création des logicals/outils pour l'export,
 * avec des templates de haut niveau.
 * 
 */
public class OToolsExport {
	
	/**
	 * One tool per exported component: a group, a connector line or a comment. A later put for the
	 * same component replaces the earlier one.
	 */
	private final Map<OComponent,ToolGraph> _componentsTool = new HashMap<OComponent,ToolGraph>();
	
	public OToolsExport() {
	}

	/**
	 * clear des données d'export
	 */
	public void clear() {
		// Empties the map, so getTool returns null for every component until the tools are created
		// again.
		_componentsTool.clear();
	}

	/**
	 * Accès à l'outil associé à un composant
	 * @param comp
	 * @return
	 */
	public ToolGraph getTool(OComponent comp) {
		return _componentsTool.get(comp);
	}

	/**
	 * Example: ("K", "x") gives "K = $data.table.name(x).values".
	 */
	private static String getDynValuesOfTab(final String displayName,final String varName) {
		StringBuffer codeArea = new StringBuffer();
		codeArea.append(displayName);
		codeArea.append(" = ");
		codeArea.append("$data");
		codeArea.append(".");
		codeArea.append("table");
		codeArea.append(".");
		codeArea.append("name");
		codeArea.append("(");
		codeArea.append(varName);
		codeArea.append(").");
		codeArea.append("values");
		return codeArea.toString();
	}
	
	/**
	 * Example: ("Dp", "x") gives "Dp = $data.variable.name(x).value".
	 */
	private static String getDynValuesOfVar(final String displayName,final String varName) {
		StringBuffer codeArea = new StringBuffer();
		codeArea.append(displayName);
		codeArea.append(" = ");
		codeArea.append("$data");
		codeArea.append(".");
		codeArea.append("variable");
		codeArea.append(".");
		codeArea.append("name");
		codeArea.append("(");
		codeArea.append(varName);
		codeArea.append(").");
		codeArea.append("value");
		return codeArea.toString();
	}
	
	/**
	 * Example with displayName "K" and two variables a, b: "K = [$data.variable.name(a).value;
	 * $data.variable.name(b).value]". An empty array gives "K = []".
	 */
	private static String getDynValuesOfTabVar(final String displayName,final LogVar[] vars) {
		StringBuffer codeArea = new StringBuffer();
		codeArea.append(displayName);
		codeArea.append(" = [");
		boolean first = true;
		for (int i=0; i<vars.length; ++i) {
			if (vars[i]==null) {
				continue;
			}
			if (!first) {
				codeArea.append("; ");
			}
			first = false;
			codeArea.append("$data");
			codeArea.append(".");
			codeArea.append("variable");
			codeArea.append(".");
			codeArea.append("name");
			codeArea.append("(");
			codeArea.append(vars[i].getExport());
			codeArea.append(").");
			codeArea.append("value");
		}
		codeArea.append("]");
		return codeArea.toString();
	}
	
	/**
	 * Accès à une variable logique par son nom
	 * @param qMng
	 * @param varName
	 * @return
	 */
	final protected static LogVar getLogVar(final QNetManager qMng,String varName) {
		// Tried with 100 first, then 101; null if neither finds the name.
		LogVar qLog = (LogVar) qMng.findByName(100, (String)varName);
		if (qLog==null) {
			qLog = (LogVar) qMng.findByName(101, (String)varName);
		}
		return qLog;
	}
	
	/**
	 * Returns a QLogTab, a LogVar[] or null, and callers tell them apart with instanceof. Without
	 * table flow, varName "x" and flowSize 3 look up "x_1_", "x_2_" and "x_3_". The array is
	 * returned if at least one of them exists, so it may hold null entries.
	 */
	final protected static Object getLogTab(final QNetManager qMng,String varName,int flowSize) {
		if (OExportUtils.isTabsFlow()) {
			QLogTab tab = (QLogTab) qMng.findByName(105, (String)varName);
			return tab;
		} else {
			LogVar[] tabVar = new LogVar[flowSize];
			boolean notNull = false;
			for(int i=0; i<flowSize; ++i) {
				tabVar[i] = getLogVar(qMng, varName+"_"+String.valueOf(i+1)+"_");
				if (tabVar[i]!=null) {
					notNull=true;
				}
			}
			// Si toutes les variables sont nulles, on considere que la tableau est nul
			return notNull ? tabVar : null;
		}
	}

	private String getVarName(final OComponentWithFlow.OutputFlow var,final OComponentWithFlow amont,final OComponentWithFlow aval) {
		switch (var) {
		case K: return amont.getVarNameK(aval);
		case P: return amont.getVarNameP(aval);
		case N: return amont.getVarNameN(aval);
		case Dp: return aval.getVarNameDp(amont);
		case Dr: return aval.getVarNameDr(amont);
		}
		return null;
	}
	
	/**
	 * Only Dp is a single variable; every other flow, Dr included, is looked up as a table.
	 */
	private boolean getIsTable(final OComponentWithFlow.OutputFlow var) {
		switch (var) {
		case Dp: return false;
		default: return true;
		}
	}
	
	private void appendCodeArea(final QNetManager dstMng, final StringBuffer codeArea,int flowSize,final OComponentWithFlow.OutputFlow var,final String displayName,final String varName) {
		if (getIsTable(var)) {
			// recherche une table
			final Object obj = getLogTab(dstMng, varName, flowSize);
			// If no table or variable is found, nothing is appended for this flow.
			if ((obj!=null) && (obj instanceof QLogTab)) {
				codeArea.append(getDynValuesOfTab(displayName,varName));
			} else if ((obj!=null) && (obj instanceof LogVar[])) {
				codeArea.append(getDynValuesOfTabVar(displayName,(LogVar[])obj));
			}
		} else {
			codeArea.append(getDynValuesOfVar(displayName,varName));
		}
	}
	
	/**
	 * Only called with K, P or N. getVarName reads those from the upstream side, which here is
	 * always logNodePetro. With Dp or Dr it would use a null aval when there is no downstream
	 * node.
	 */
	private boolean appendCodeAreaForAval(final QNetManager dstMng, final StringBuffer codeArea,final LogNode logNodePetro,final OComponentWithFlow.OutputFlow var) {
		final OComponentWithFlow comp = (OComponentWithFlow) logNodePetro;
		final int flowSize=comp.getFlowSize();

		// Liste des noeuds aval
		final List<LogNode> avals = logNodePetro.getNextNodes();

		// debut de la zone dynamique
		if ((avals!=null) && (avals.size()>1)) {
			// Création du composant dynamique
			final Iterator<LogNode> itAvals = avals.iterator();
			while (itAvals.hasNext()) {
				LogNode aval = itAvals.next();
				// Recherche la variable logique
				final String varName = getVarName(var, (OComponentWithFlow) logNodePetro, (OComponentWithFlow)aval);
				appendCodeArea(dstMng,codeArea,flowSize,var,varName,varName);
				if (itAvals.hasNext()) {
					codeArea.append("\n");
				}
			}
		} else if ((avals!=null) && (avals.size()==1)) {
			final String varName = getVarName(var, (OComponentWithFlow) logNodePetro, (OComponentWithFlow)avals.get(0));
			appendCodeArea(dstMng,codeArea,flowSize,var,var.name(),varName);
		} else {
			// Il manque le aval -> on cree sans suffixe
			final String varName = getVarName(var, (OComponentWithFlow) logNodePetro, null);
			appendCodeArea(dstMng,codeArea,flowSize,var,var.name(),varName);
		}
		// Always true, even when appendCodeArea found nothing and appended nothing. The next
		// section therefore still gets a newline separator.
		return true;
	}

	/**
	 * Only called with Dr or Dp. These read from the downstream side, which here is always
	 * logNodePetro, so a missing upstream node passes a null amont safely.
	 */
	private boolean appendCodeAreaForAmont(final QNetManager dstMng, final StringBuffer codeArea,final LogNode logNodePetro,final OComponentWithFlow.OutputFlow var) {
		final OComponentWithFlow comp = (OComponentWithFlow) logNodePetro;
		final int flowSize=comp.getFlowSize();

		// Liste des noeuds amont
		final List<LogNode> amonts = logNodePetro.getPreviousNodes();

		// debut de la zone dynamique
		if ((amonts!=null) && (amonts.size()>1)) {
			// Création du composant dynamique
			final Iterator<LogNode> itAmont = amonts.iterator();
			while (itAmont.hasNext()) {
				final LogNode amont = itAmont.next();
				// Recherche la variable logique
				final String varName = getVarName(var, (OComponentWithFlow) amont, (OComponentWithFlow)logNodePetro);
				appendCodeArea(dstMng,codeArea,flowSize,var,varName,varName);
				if (itAmont.hasNext()) {
					codeArea.append("\n");
				}
			}
		} else if ((amonts!=null) && (amonts.size()==1)) {
			final String varName = getVarName(var, (OComponentWithFlow) amonts.get(0), (OComponentWithFlow)logNodePetro);
			appendCodeArea(dstMng,codeArea,flowSize,var,var.name(),varName);
		} else {
			// Il manque l'amont -> on cree sans suffixe
			final String varName = getVarName(var, null, (OComponentWithFlow)logNodePetro);
			appendCodeArea(dstMng,codeArea,flowSize,var,var.name(),varName);
		}
		return true;
	}
	
	/**
	 * Création des dynafields à partir des données
	 * @param logNodePetro
	 * @param petroDoc
	 * @param docRef
	 * @param pageRef
	 * @param dynaK 
	 */
	public void createDynField(final LogNode logNodePetro,final PetroDoc petroDoc,final QDoc docRef,final Page pageRef,
			final boolean dynaK,final boolean dynaP,final boolean dynaN,final boolean dynaDr,final boolean dynaDp,
			final boolean dynaAk,final boolean dynaState) {
		final StringBuffer codeArea = new StringBuffer();
		final QNetManager dstMng = (QNetManager) docRef.getLogicalManager();
		boolean needCR;
		needCR=false;
		// 1. Analyse les flux sortant
		if (dynaK) {
			needCR |= appendCodeAreaForAval(dstMng, codeArea, logNodePetro, OComponentWithFlow.OutputFlow.K);
		}
		if (dynaP) {
			if (needCR) { codeArea.append("\n"); } // changement de ligne si necessaire
			needCR |= appendCodeAreaForAval(dstMng, codeArea, logNodePetro, OComponentWithFlow.OutputFlow.P);
		}
		if (dynaN) {
			if (needCR) { codeArea.append("\n"); } // changement de ligne si necessaire
			needCR |= appendCodeAreaForAval(dstMng, codeArea, logNodePetro, OComponentWithFlow.OutputFlow.N);
		}
		// 2. Analyse les flux entrant
		if (dynaDr) {
			if (needCR) { codeArea.append("\n"); } // changement de ligne si necessaire
			needCR |= appendCodeAreaForAmont(dstMng, codeArea, logNodePetro, OComponentWithFlow.OutputFlow.Dr);
		}
		if (dynaDp) {
			if (needCR) { codeArea.append("\n"); } // changement de ligne si necessaire
			needCR |= appendCodeAreaForAmont(dstMng, codeArea, logNodePetro, OComponentWithFlow.OutputFlow.Dp);
		}
		if (dynaAk) {
			if (needCR) { codeArea.append("\n"); } // changement de ligne si necessaire
			final String varNameAk = ((OComponentWithAttributs)logNodePetro).getVarNameAk();
			// Ak and state are looked up with findByNamespace, not findByName, and are skipped
			// when absent.
			if (dstMng.findByNamespace(100, varNameAk)!=null) { // existe ak
				codeArea.append(getDynValuesOfVar(OComponentWithAttributs.ComponentVar.Ak.name(), varNameAk));
				needCR = true;
			}
		}
		if (dynaState) {
			if (needCR) { codeArea.append("\n"); } // changement de ligne si necessaire
			final String varNameState = ((OComponentWithAttributs)logNodePetro).getVarNameState();
			if (dstMng.findByNamespace(100, varNameState)!=null) { // existe state
				codeArea.append(getDynValuesOfVar(OComponentWithAttributs.ComponentVar.state.name(), varNameState));
				needCR = true;
			}
		}
		// No selected flow produced text, so no dynafield tool is created.
		if (codeArea.length()==0) {
			// Si aucun champ n'est affiché, on laisse tomber...
			return;
		}
		
		// Création de l'outil
		final ToolDynaField toolDynaK = new ToolDynaField();
		toolDynaK.setParentDoc(docRef);
		final CmdCreateLogicalUtil cmdCreate = new CmdCreateLogicalUtil(docRef, toolDynaK);
		cmdCreate.setCurrentPage(pageRef);
		// The command must run before getCreatedLog, and the logical must exist before its code
		// area can be set.
		cmdCreate.firstdo();
		final LogDynaField logDynaField = (LogDynaField) cmdCreate.getCreatedLog();
		
		// Initialise la zone de code
		final CmdCommentDynEdit cmd = new CmdCommentDynEdit(docRef,logDynaField,codeArea.toString());
		cmd.firstdo();

		// Positionne le dynafield
		final ToolGraph tg=_componentsTool.get(logNodePetro);
		// Requires that createComponentGroup, createConnector or createComment has already run for
		// this node; otherwise tg is null. The field is placed at the left edge, 5 below the
		// bottom: bounds y=10, height 40 give maxY 50 and the field at y=55.
		final Rectangle2D grpBounds = tg.getAlignBounds();
		toolDynaK.setCoord(grpBounds.getX(),grpBounds.getMaxY()+5);
	}

	/**
	 * Création des connecteurs de composant
	 * @param logNodePetro
	 * @param petroDoc
	 * @param docRef
	 * @param pageRef
	 */
	public void createConnector(final LogNode logNodePetro,final PetroDoc petroDoc,final QDoc docRef,final Page pageRef) {
		final ToolNode toolNodePetro = (ToolNode) petroDoc.getMediator().getGraph(logNodePetro);
		
		// Création des liaisons
		final ToolLine lineCon = new ToolLine();
		{
			final List<LinkPoint> lstPts=new ArrayList<LinkPoint>();
			// The connector line runs from the node's destination point to its source point.
			lstPts.add(new LinkPoint(toolNodePetro.getPtDst()));
			lstPts.add(new LinkPoint(toolNodePetro.getPtSrc()));
			lineCon.setLinkPoints(lstPts, true);
			// The colour tells the connector kinds apart: magenta for a separator, red for a
			// torch, black otherwise.
			if (logNodePetro instanceof OLogConnectSep) {
				// Dans le cas d'un séparateur
				lineCon.setConfiguration(new LinePaintConfiguration(Color.MAGENTA,0,1,false,true,8,8));
			} else if (logNodePetro instanceof OLogConnectTorch) {
				// Dans le cas d'une torche
				lineCon.setConfiguration(new LinePaintConfiguration(Color.RED,0,1,false,true,8,8));
			} else {
				// Dans le cas d'un connecteur
				lineCon.setConfiguration(new LinePaintConfiguration(Color.BLACK,0,1,false,true,8,8));
			}
		}
		final CmdCreateLine cmdCreateLineCon = new CmdCreateLine(docRef, lineCon);
		cmdCreateLineCon.setCurrentPage(pageRef);
		cmdCreateLineCon.firstdo();
		
		// recuperation des liaisons de l'objet petro
		final List<ToolLink> links = toolNodePetro.getOutGoingLinks();
		for(ToolLink link:links) {
			final ToolLine line = new ToolLine();
			line.copy(link);
			final CmdCreateLine cmdCreateLine = new CmdCreateLine(docRef, line);
			cmdCreateLine.setCurrentPage(pageRef);
			cmdCreateLine.firstdo();
		}
		lineCon.updateRessources(null);
		
		// Collecte l'outil du squelette pour export
		_componentsTool.put((OComponent)logNodePetro,lineCon);
	}

	/**
	 * Création du commentaire représentatif pour le connecteur
	 * @param logNodePetro
	 * @param petroDoc
	 * @param docRef
	 * @param pageRef
	 */
	public void createComment(final LogNode logNodePetro,final PetroDoc petroDoc,final QDoc docRef,final Page pageRef) {
		final ToolNode toolNodePetro = (ToolNode) petroDoc.getMediator().getGraph(logNodePetro);

		// Création du commentaire
		final ToolComment cmt = new ToolComment();
		cmt.setParentDoc(docRef);
		cmt.setParentPage(pageRef);
		final CmdCreateLogicalUtil cmdCreate = new CmdCreateLogicalUtil(docRef, cmt);
		cmdCreate.setCurrentPage(pageRef);
		cmdCreate.firstdo();
		final LogComment log = (LogComment) cmdCreate.getCreatedLog();
		// The comment text is the node's displayed name, and the comment takes the node's position
		// and size.
		log.setProperty("Desc", logNodePetro.getDisplayedName());
		// Positionne le commentaire
		final Rectangle2D blocBounds=toolNodePetro.getAlignBounds();
		
		cmt.setCoord(toolNodePetro.getCoord());
		cmt.setWidth(blocBounds.getWidth());
		cmt.setHeight(blocBounds.getHeight());
		cmt.updateRessources(null);
		
		// recuperation des liaisons de l'objet petro
		final List<ToolLink> links=toolNodePetro.getOutGoingLinks();
		for(ToolLink link:links) {
			final ToolLine line = new ToolLine();
			line.copy(link);
			final CmdCreateLine cmdCreateLine = new CmdCreateLine(docRef, line);
			cmdCreateLine.setCurrentPage(pageRef);
			cmdCreateLine.firstdo();
		}

		
		// Collecte l'outil du squelette pour export
		_componentsTool.put((OComponent)logNodePetro,cmt);
	}


	/**
	 * Création du composant représentatif pour le composant (logique et graphique)
	 * @param logNodePetro
	 * @param toolNodePetro
	 * @param docRef
	 * @param pageRef
	 * @param exportInformalTools
	 */
	public Group createComponentGroup(final LogNode logNodePetro,final ToolNode toolNodePetro,final QDoc docRef,final Page pageRef,boolean exportInformalTools) {
		// Premier analyse de la liste des composants à créer
		ToolGroup tgrp=(ToolGroup)_componentsTool.get(logNodePetro);
		if (tgrp!=null) {
			// Le groupe a déjà été créé
			return tgrp.getGroup();
		}
		
		final String groupName = pageRef.findAvailableGroupName(logNodePetro.getDisplayedName());
		final CmdCreateGroupEmpty cmdCreateGroupEmpty = new CmdCreateGroupEmptyQ(docRef,groupName,toolNodePetro.getCoord());
		cmdCreateGroupEmpty.setCurrentPage(pageRef);
		cmdCreateGroupEmpty.firstdo();
		final Group groupRef=cmdCreateGroupEmpty.getCreatedGroup();
		tgrp = groupRef.getToolGroup();
		// affecte les groupes des liaisons
		final Rectangle2D blocBounds = toolNodePetro.getAlignBounds();
		tgrp.setWidth(blocBounds.getWidth());
		tgrp.setHeight(blocBounds.getHeight());
		tgrp.setBorderSize(0);
		tgrp.updateRessources(null);
		
		// Outgoing links are copied only when informal tools are exported.
		if (exportInformalTools) {
			// recuperation des liaisons de l'objet petro
			final List<ToolLink> links = toolNodePetro.getOutGoingLinks();
			for(ToolLink link:links) {
				final ToolLine line = new ToolLine();
				line.copy(link);
				final CmdCreateLine cmdCreateLine = new CmdCreateLine(docRef, line);
				cmdCreateLine.setCurrentPage(pageRef);
				cmdCreateLine.firstdo();
			}
		}
		
		// Collecte l'outil du squelette pour export
		_componentsTool.put((OComponent)logNodePetro,tgrp);
		return groupRef;
	}

	
	
}
