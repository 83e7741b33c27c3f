package com.zaldetra.arsys.rx.services.common;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree that is returned in a data page: its value and its child nodes, in the order
 * they were added.
 */
public class TreeNode<T> {
    private T value;
    private List<TreeNode<T>> children = new ArrayList<TreeNode<T>>();

    public TreeNode() {
    }

    public TreeNode(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * @return the live list of child nodes; nodes added to it become children of this node
     */
    public List<TreeNode<T>> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode<T>> children) {
        this.children = children;
    }

    /**
     * Adds a child node holding the given value.
     *
     * @return the new child node
     */
    public TreeNode<T> addChild(T childValue) {
        TreeNode<T> child = new TreeNode<T>(childValue);
        this.children.add(child);
        return child;
    }
}
