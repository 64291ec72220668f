package app.html.traverse;

import org.jsoup.nodes.Node;

public class NodeTraversor {
    public static void traverse(NodeVisitor visitor, Node root) {
        Node node = root;
        int depth = 0;

        while (node != null) {
            visitor.head(node, depth);
            if (node.childNodeSize() > 0) {
                node = node.childNode(0);
                ++depth;
            } else {
                while (true) {
                    while (node.nextSibling() == null && depth > 0) {
                        visitor.tail(node, depth);
                        node = node.parentNode();
                        --depth;
                    }

                    visitor.tail(node, depth);
                    if (node == root) {
                        return;
                    }

                    node = node.nextSibling();
                    break;
                }
            }
        }

    }
}
