/*
 * Reads the trimmed id and expression attributes of a pointcut XML node. It appends a PointcutInfo
 * to the caller's list only when both attributes are present.
 */
package pelsatec.aop

import java.util.ArrayList

import scala.xml.Node

class PointcutNodeParser(pointcutsFromXml: ArrayList[PointcutInfo]) extends ((Node) => Any) {
  def apply(pointcutEle: Node): Any = {
    var pointcutId: String = null
    val attrs = pointcutEle.attribute("id")
    attrs match {
      case Some(attrs) => {
        if(attrs.length > 0) {
          pointcutId = attrs(0).text.trim
        }
      }
      case None => null
    }
    var pointcutExpression: String = null
    pointcutEle.attribute("expression") match {
      case Some(attrs) => {
        if(attrs.length > 0) {
          pointcutExpression = attrs(0).text.trim
        }
      }
      case None => null
    }

    // An element without either attribute is dropped silently. An attribute that is present but
    // empty still passes, because only absence leaves the value null.
    if(pointcutId != null && pointcutExpression != null) {
      pointcutsFromXml.add(new PointcutInfo(pointcutId, pointcutExpression))
    }
  }
}
