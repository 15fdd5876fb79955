package Cvt.Arbo;

import javax.swing.tree.TreeNode;

/**
 * Node of the trees of the workshop: a tree node showing its own name and icon.
 */
public interface CvtTreeNode extends TreeNode, CvtTreeNodeDisplay
{
}
