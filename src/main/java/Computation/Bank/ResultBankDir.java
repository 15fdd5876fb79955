/*
 * Directory node of a result bank that owns an ordered list of child nodes and exposes it to Swing
 * as a non-leaf TreeNode. Adding a child sets its parent link; copying and writing recurse through
 * all children.
 */
package Computation.Bank;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/**
 * Directory of a result bank: holds case analyses and other directories (a batch keeps its cases
 * in one).
 */
public class ResultBankDir extends BankNode {
	public static final String XML_KEY = "bank-dir";

	/**
	 * Order matters: it is the display order, the XML order and the index that the undoable add
	 * commands store.
	 */
	protected List<BankNode> _children = new ArrayList<BankNode>();

	public ResultBankDir(String name) {
		_name = name;
	}

	@Override
	public int getObjectType() {
		return TYPE_DIR;
	}

	/**
	 * Adds the node at the index (at the end for -1).
	 */
	public void add(BankNode node, int idx) {
		// Out-of-range indices, -1 and anything above the size among them, append instead of
		// throwing.
		if (idx < 0 || idx > _children.size())
			_children.add(node);
		else
			_children.add(idx, node);
		node.setParent(this);
	}

	/** @return the index the node had, -1 when it was not here */
	public int remove(BankNode node) {
		// The parent link of the removed node is left as it was.
		int idx = _children.indexOf(node);
		if (idx >= 0)
			_children.remove(idx);
		return idx;
	}

	public List<BankNode> getChildren() {
		// The live list is returned; changes made through it bypass setParent and the bank
		// notifications.
		return _children;
	}

	@Override
	public BankNode getChildAt(int childIndex) {
		return _children.get(childIndex);
	}

	@Override
	public int getChildCount() {
		return _children.size();
	}

	@Override
	public int getIndex(TreeNode node) {
		return _children.indexOf(node);
	}

	@Override
	public boolean getAllowsChildren() {
		return true;
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public Enumeration<? extends TreeNode> children() {
		return Collections.enumeration(_children);
	}

	/** @return a copy of the directory and of all it holds */
	@Override
	public ResultBankDir clone() {
		ResultBankDir clone = (ResultBankDir) super.clone();
		// The shallow copy shares the original list. A new list is needed before adding the child
		// clones, or the original directory would gain the copies.
		clone._children = new ArrayList<BankNode>();
		for (BankNode child : _children)
			clone.add(child.clone(), -1);
		return clone;
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<" + XML_KEY);
		writeNameXML(out);
		out.write(">\n");
		writeChildrenXML(out);
		out.write("</" + XML_KEY + ">\n");
	}

	protected void writeChildrenXML(IndentWriter out) throws IOException {
		// Children are written one indent level deeper, and the indent is restored after them.
		out.addIndent(1);
		for (BankNode child : _children)
			child.writeExternalXML(out);
		out.addIndent(-1);
	}
}
