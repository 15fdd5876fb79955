/*
 * Flattens a JTree into a table model. Each node takes its own row in preorder and sits in the
 * column equal to its depth, so the table is indented like the tree. Call setTree, and optionally
 * setRenderer, before convert. convert walks the tree once to size the table and then again to
 * fill it. Both walks share a depth cache that is never cleared between calls.
 */
package Util.Swing;

import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * A JTree to JTable converter.<br><br>
 * Converts a JTree to a JTable by performing a preorder iteration on the tree.
 */
public class JTree2TableConverter
{
    //--------------------------------------------------------------
    //---- Fields ------------------------------------------------
    private CvtDefaultTableModel _result;
    private JTree _tree;

    private DefaultTableCellRenderer _renderer = null;
    private Map<TreeNode, Integer> _depths = new HashMap<>();

    public void setRenderer(DefaultTableCellRenderer renderer)
    {
        _renderer = renderer;
    }
    public void setTree(JTree tree)
    {
        _tree = tree;
    }

    public CvtDefaultTableModel convert()
    {
        TreeNode rootTreeNode = null;
        // A null tree, or a root that is not a TreeNode, yields a 1x1 model holding a message
        // instead of an exception.
        if(_tree == null)
        {
            _result = new CvtDefaultTableModel(1, 1);
            _result.setValueAt("null Tree", 0, 0);
        }
        else
        {
            Object root = _tree.getModel().getRoot();
            if(root instanceof TreeNode)
            {
                rootTreeNode = (TreeNode) root;
            }
            else
            {
                _result = new CvtDefaultTableModel(1, 1);
                _result.setValueAt("Root is not a TreeNode", 0, 0);
            }
        }
        if(rootTreeNode == null)
        {
            return _result;
        }

        Dimension dim = this.getTableDimension(rootTreeNode);
        _result = new CvtDefaultTableModel(dim.height, dim.width);

        // Example: root R with child A, A's child A1, and R's second child B fills cells (0,0)=R,
        // (1,1)=A, (2,2)=A1, (3,1)=B in a 4-row, 3-column table.
        PreorderIterator nodesIt = new PreorderIterator(rootTreeNode);

        int row = 0, col = 0;
        while(nodesIt.hasNext())
        {
            TreeNode treeNode = nodesIt.next();
            col = this.getDepth(treeNode);
            this.addNode(treeNode, col, row);
            row++;
        }

        return _result;
    }
    /**
     * Recurses up the parent chain and caches each result. Depth counts ancestors up to the node
     * with no parent, not up to the model root.
     */
    private int getDepth(TreeNode node)
    {
        Integer depth = _depths.get(node);
        if(depth == null)
        {
            if(node.getParent() == null)
            {
                depth = 0;
            }
            else
            {
                depth = 1 + this.getDepth(node.getParent());
            }
            _depths.put(node, depth);
        }
        return depth;
    }
    private String getText(TreeNode node, int colIdx, int rowIdx)
    {
        if(_renderer == null)
        {
            return String.valueOf(node);
        }

        // The renderer is called with no table and an unselected, unfocused state. The text it
        // sets on its label becomes the cell value.
        return ((JLabel) _renderer.getTableCellRendererComponent(null, node, false, false, rowIdx, rowIdx)).getText();
    }
    private void addNode(TreeNode node, int colIdx, int rowIdx)
    {
        _result.setValueAt(this.getText(node, colIdx, rowIdx), rowIdx, colIdx);
    }
    private Dimension getTableDimension(TreeNode rootNode)
    {
        PreorderIterator nodesIt = new PreorderIterator(rootNode);
        int count = 0;
        int maxDepth = 0;
        while(nodesIt.hasNext())
        {
            TreeNode treeNode = nodesIt.next();
            maxDepth = Math.max(maxDepth, this.getDepth(treeNode));
            count++;
        }
        // Width is the column count, maxDepth + 1, because depth 0 is a column. Height is one row
        // per node.
        return new Dimension(maxDepth + 1, count);
    }
    //--------------------------------------------------------------
    //---- Private ------------------------------------------------
    private final class PreorderIterator implements Iterator<TreeNode>
    {
        /**
         * Each entry iterates over the siblings still to visit at one level, with the deepest
         * level on top. Exhausted or empty iterators are never left on the stack, so hasNext only
         * checks the top.
         */
        private final Stack<Iterator<? extends TreeNode>> _enumerationStack;

        public PreorderIterator(TreeNode rootNode)
        {
            _enumerationStack = new Stack<>();
            List<TreeNode> v = new ArrayList<>();
            v.add(rootNode);
            _enumerationStack.push(v.iterator());
        }

        @Override public boolean hasNext()
        {
            return (!_enumerationStack.empty() && _enumerationStack.peek().hasNext())
                   ;
        }

        /**
         * The exhausted sibling iterator is popped before the children are pushed. This way the
         * children are visited before any remaining siblings. A leaf pushes nothing, so after B
         * the stack empties and iteration ends.
         */
        @Override public TreeNode next()
        {
            Iterator<? extends TreeNode> enumer = _enumerationStack.peek();
            TreeNode node = enumer.next();
            Iterator<? extends TreeNode> children = node.children().asIterator();

            if(!enumer.hasNext())
            {
                _enumerationStack.pop();
            }
            if(children.hasNext())
            {
                _enumerationStack.push(children);
            }
            return node;
        }
    }
}
