package Cvt.Arbo;

import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/** modèle spécial lazy (=> création au moment de la demande et non au début)
 * afin que l'actualisation de l'arbre soit moins coûteuse
 */
public class CvtTreeModelLazy extends DefaultTreeModel
{
	/** pour retrouver les noeuds d'un clé */
	protected Map<CvtTreeUserObject, List<CvtDefaultMutableTreeNode>> _logToNode;
	
	public CvtTreeModelLazy()
	{
		// There is no root until setRoot is called.
		super(null);
		_logToNode = new HashMap<CvtTreeUserObject, List<CvtDefaultMutableTreeNode>>();		
	}
	
	/** permet de créer un TreeNode à partir d'une clé logique et le stocke
	 * dans la liste des noeuds associés à cette clé
	 */
	public final CvtDefaultMutableTreeNode addNode(CvtTreeUserObject obj)
	{
		List<CvtDefaultMutableTreeNode> nodes = _logToNode.get(obj);
		if (nodes == null)
			nodes = new ArrayList<CvtDefaultMutableTreeNode>();
		// Each call makes a new node, even if the key already has some.
		CvtDefaultMutableTreeNode node = new CvtDefaultMutableTreeNode(obj);
		nodes.add(node);
		_logToNode.put(obj, nodes);
		return node;
	}

	/** appelle lors de la suppression du noeud (si trouvé, on enlève le link)
	 */
	public final CvtDefaultMutableTreeNode removeNode(CvtDefaultMutableTreeNode node)
	{
		CvtTreeUserObject obj = (CvtTreeUserObject) node.getUserObject();
		List<CvtDefaultMutableTreeNode> nodes = _logToNode.get(obj);
		if (nodes != null) {			
			nodes.remove(node);
			// The key is dropped with its last node, so containsNode is true only while at least
			// one node exists.
			if (nodes.isEmpty())
				_logToNode.remove(obj);
		}
		return node;
	}

	public final boolean containsNode(CvtTreeUserObject log)
	{
		return _logToNode.containsKey(log);
	}

	public final List<CvtDefaultMutableTreeNode> getNodes(CvtTreeUserObject log)
	{
		return _logToNode.get(log);
	}
	
	/** mise à jour de la racine en reprenant uniquement ses enfants et leurs
	 * enfants
	 */
	@Override
	public void setRoot(TreeNode root)
	{
		super.setRoot(root);
		// Only the root's children and grandchildren are built, and the root itself is not put in
		// the map.
		_logToNode.clear();
		if (root == null)
			return;
		CvtDefaultMutableTreeNode nodeRoot = (CvtDefaultMutableTreeNode) root;
		CvtTreeUserObject userObject = (CvtTreeUserObject) nodeRoot.getUserObject();
		for (CvtTreeUserObject child1:userObject.getChilds()) {
			CvtDefaultMutableTreeNode node1 = addNode(child1);
			nodeRoot.add(node1);
			for (CvtTreeUserObject child2:child1.getChilds()) {
				CvtDefaultMutableTreeNode node2 = addNode(child2);
				node1.add(node2);
			}
		}
		nodeStructureChanged(nodeRoot);
	}

	@Override
	public final void reload()
	{
		try {
			if (root == null)
				return;
			CvtDefaultMutableTreeNode nodeRoot = (CvtDefaultMutableTreeNode) root;
			// The root has no parent, so only its descendants are detached before the two levels
			// are rebuilt.
			removeArbo(nodeRoot, true);
			setRoot(nodeRoot);
			super.reload();
		}
		catch (Exception e) {
			Loggeur.log(e);
		}
	}

	/** nettoie une arbo en partant depuis une racine
	 * @param rootNode la racine en tant que racine (son parent a été gérer) ou
	 * une simple sous racine
	 */
	protected final void removeArbo(CvtDefaultMutableTreeNode rootNode, boolean removeRoot)
	{
		// Children are copied first because removeNodeFromParent changes the child list being
		// enumerated.
		List<CvtDefaultMutableTreeNode> childNodes = new ArrayList<CvtDefaultMutableTreeNode>();
		Enumeration childrens = rootNode.children();
		while (childrens.hasMoreElements()) {
			CvtDefaultMutableTreeNode childNode = (CvtDefaultMutableTreeNode)childrens.nextElement();				
			childNodes.add(childNode);
		}
		for (CvtDefaultMutableTreeNode childNode:childNodes)
		{
			// Depth first, so children are detached and unmapped before their parent.
			removeArbo(childNode, true);
		}
		if (removeRoot) {
			// removeNodeFromParent throws on a node with no parent, so this covers the root.
			if (rootNode.getParent() != null)
				removeNodeFromParent(rootNode);
			removeNode(rootNode);		// clean link key -> tree node
		}
	}	
}
