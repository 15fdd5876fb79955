/*
 * Base class of every node in a result bank tree, exposing the Swing TreeNode view through
 * CvtTreeNode. A node holds only its name and a link to its parent. The defaults here describe a
 * leaf with no children, which directory subclasses override. Walking up the parent links finds
 * the owning bank, and cloning detaches the copy from its tree.
 */
package Computation.Bank;

import Cvt.Arbo.CvtTreeNode;

import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * Node of a result bank: the bank itself, a directory (a batch...) or a case analysis. A node
 * knows its parent; the directories hold the children.
 */
public abstract class BankNode implements CvtTreeNode, Cloneable {
	/** Object types of the nodes */
	public static final int TYPE_BANK = 1;
	public static final int TYPE_DIR = 2;
	public static final int TYPE_CA = 3;

	protected String _name = "";
	/**
	 * Set by ResultBankDir.add when the node is inserted; null for the bank root and for fresh
	 * clones.
	 */
	protected BankNode _parent;

	/** @return TYPE_BANK, TYPE_DIR or TYPE_CA */
	public abstract int getObjectType();

	/** Writes the node (and its children) in the document. */
	public abstract void writeExternalXML(IndentWriter out) throws IOException;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	@Override
	public BankNode getParent() {
		return _parent;
	}

	public void setParent(BankNode parent) {
		_parent = parent;
	}

	/** @return the bank holding the node, null when it is in none */
	public ResultBank getResultBank() {
		// Climbs parent links until a ResultBank is met; a chain that ends without one yields
		// null, since casting null succeeds.
		BankNode node = this;
		while (node != null && !(node instanceof ResultBank))
			node = node._parent;
		return (ResultBank) node;
	}

	@Override
	public String getDisplayedName() {
		return _name;
	}

	/** The bank tree draws its nodes with the tree's own icons. */
	@Override
	public Icon getDisplayedIcon() {
		return null;
	}

	/** Writes the name attribute of the node. */
	protected void writeNameXML(IndentWriter out) throws IOException {
		XMLUtils.writeStringPropertyXML(out, "name", true, _name);
	}

	@Override
	public BankNode getChildAt(int childIndex) {
		// A leaf has no children, so every index is out of range.
		throw new IndexOutOfBoundsException(String.valueOf(childIndex));
	}

	@Override
	public int getChildCount() {
		return 0;
	}

	@Override
	public int getIndex(TreeNode node) {
		return -1;
	}

	@Override
	public boolean getAllowsChildren() {
		return false;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	@Override
	public Enumeration<? extends TreeNode> children() {
		return Collections.emptyEnumeration();
	}

	/** @return a copy of the node, in no bank */
	@Override
	public BankNode clone() {
		try {
			BankNode clone = (BankNode) super.clone();
			// Without this, the shallow copy would still point at the original parent although no
			// directory lists it as a child.
			clone._parent = null;
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return getDisplayedName();
	}
}
