/*
 * Predicate keeping only XML elements labelled property, rejecting text and other nodes.
 */
package pelsatec.config.xml.elementprocessors

import scala.xml.{Elem, Node}

final class PropertyElementFilter extends Function1[Node, Boolean] with Serializable {
  def apply(node: Node) = {
    node.isInstanceOf[Elem] && node.asInstanceOf[Elem].label.equals("property")
  }
}
