package Cvt.Arbo;

import Bool.Doc.BoolMultiManager;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** version spécialisé pour les DataManager
 */
public abstract class CvtTreeModelLazyLog extends CvtTreeModelLazy
												 implements LogListener
{
	/** manager de données associé à l'arbre */
	protected DataManager _dataManager;
	/** l'arbre associé (pour connaître la visibilité des noeuds) */
	protected CvtTreeLazy _tree;

	/** Permet d'attribuer un CvtTree à l'arbre pour connaître la visibilité des noeuds
	 * Simple attribution avant afficher l'arbre (sinon NPE)
	 */
	public final void setTree(CvtTreeLazy tree)
	{
		// Must be set before addUserObject runs, because that method reads visibility and
		// expansion from it.
		_tree = tree;
	}
	
	protected abstract int getMngType();
	
	@Override
	public final void setRoot(TreeNode root)
	{		
		CvtDefaultMutableTreeNode nodeRoot = (CvtDefaultMutableTreeNode)root;
		if (nodeRoot != null) {
			DataManager mng = (DataManager) nodeRoot.getUserObject();
			// A multi manager is replaced by its sub-manager for this model's type before the tree
			// is built.
			if (mng instanceof BoolMultiManager) {
				BoolMultiManager boolMng = (BoolMultiManager)mng;
				DataManager subMng = boolMng.getSubManager(getMngType());
				root = new CvtDefaultMutableTreeNode((CvtTreeNodeDisplay)subMng);
			}
		}				
		super.setRoot(root);
	}
	
	/** renvoie le document de toutes les données */
	public final Document getDocument()
	{
		if (_dataManager == null)
			return null;
		return _dataManager.getDoc();
	}

	/** mise à jour de la version des données */
	public final void refreshDoc(Document doc)
	{
		DataManager oldDataManager = _dataManager;
		// The listener is always taken off the old manager first, so it is never registered twice.
		if (_dataManager != null)
			_dataManager.removeLogicalListener(this);
		if (doc == null)
			_dataManager = null;
		else
			_dataManager = doc.getLogicalManager();
		if (_dataManager != null)
			_dataManager.addLogicalListener(this);
		// The tree is rebuilt only when the manager really changes.
		if (oldDataManager != _dataManager)
			if (_dataManager == null)
				setRoot(null);
			else
				setRoot(new CvtDefaultMutableTreeNode((CvtTreeNodeDisplay)_dataManager));
	}

	/** ajoute un singleton sous un parent spécifique (les enfants ajouté par défaut)
	 * Utilisation en interne pour la sélection réciproque
	 */
	protected final void addUserObject(CvtTreeUserObject userObject,
												  CvtDefaultMutableTreeNode logParent)
	{
		List<CvtDefaultMutableTreeNode> parents = new ArrayList<CvtDefaultMutableTreeNode>();
		parents.add(logParent);
		addUserObject(userObject, parents);
	}
	
	/** ajoute un singleton sous des parents existants
	 */
	protected final void addUserObject(CvtTreeUserObject userObject,
												  List<CvtDefaultMutableTreeNode> parents)
	{	
		// si c'est un clé ajouté bcp plus haut dans l'arbre, il faut le détruire
		// correctement et tout ses fils
		Collection<CvtTreeUserObject> childs = userObject.getChilds();
		for (CvtTreeUserObject child:childs) {
			if (!wasRootChild(child))
				continue;
			removeUserObject(child);
		}

		for (CvtDefaultMutableTreeNode parent:parents) {
			
			TreeNode[] treeNodes = getPathToRoot(parent);
			TreePath path = new TreePath(treeNodes);

			// le parent doit forcément être la racine ou doit déjà être visible.
			// Sinon on ne fait rien. L'affichage des enfants est fait ici (si expandu)
			if (parent != root && !_tree.isVisible(path))
				continue;

			// One node is added for each parent that passes the check.
			CvtDefaultMutableTreeNode node = addNode(userObject);
			insertNodeInto(node, parent, parent.getChildCount());
			
			// si le parent est expandu, on ajoute aussi les enfants
			if (addSecondLvl(path)) {
				for (CvtTreeUserObject child:childs) {
					CvtDefaultMutableTreeNode nodeChild = addNode(child);
					insertNodeInto(nodeChild, node, node.getChildCount());
				}
			}
		}
	}
	
	/** doit-on afficher le niveau des enfants  */
	private boolean addSecondLvl(TreePath path)
	{
		return _tree.isExpanded(path);
	}
	
	/** renvoie si le log était un enfant de la racine */
	protected final boolean wasRootChild(CvtTreeUserObject userObject)
	{
		List<CvtDefaultMutableTreeNode> nodes = _logToNode.get(userObject);
		if (nodes == null)
			return false;
		// Only the first node of the key is checked.
		return nodes.get(0).getParent() == getRoot();
	}

	/** vire toutes les instances présentent du user ojbect */
	protected final void removeUserObject(CvtTreeUserObject userObject)
	{
		List<CvtDefaultMutableTreeNode> nodes = _logToNode.get(userObject);
		if (nodes == null)
			return;
		// on recopie car il sera altérer
		List<CvtDefaultMutableTreeNode> cpyNodes = new ArrayList<CvtDefaultMutableTreeNode>(nodes); 
		for (CvtDefaultMutableTreeNode node:cpyNodes) {
			removeArbo(node, true);
		}
	}			
	
	@Override
	public final void willBeAdded(LogEvent... evts){}

	@Override
	public final void willBeModified(LogEvent... evts){}

	@Override
	public final void willBeRemoved(LogEvent... evts){}
}
