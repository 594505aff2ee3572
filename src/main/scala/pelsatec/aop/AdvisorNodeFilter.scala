/*
 * A predicate that is true only for XML elements labelled "advisor"; text and other nodes give
 * false.
 */
package pelsatec.aop

import scala.xml.{Elem, Node}

class AdvisorNodeFilter extends ((Node) => Boolean) {
  def apply(node: Node): Boolean = node match {
    case e: Elem if e.label == "advisor" => true
    case _ => false
  }
}
