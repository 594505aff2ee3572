/*
 * A predicate that is true only for XML elements labelled "pointcut"; every other node gives
 * false.
 */
package pelsatec.aop

import scala.xml.{Elem, Node}

class PointcutNodeFilter extends ((Node) => Boolean) {
  def apply(node: Node): Boolean = node match {
    case e: Elem if e.label == "pointcut" => true
    case _ => false
  }
}
