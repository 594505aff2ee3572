/*
 * Maps a constructor-arg element to a BeanInfoValue from the first ref or value attribute,
 * trimmed. A ref takes precedence over a value, a value is rendered against the properties first,
 * and with neither the result holds null. The node must be an Elem, as ConstructorArgElementFilter
 * ensures, or the cast throws.
 */
package pelsatec.config.xml.elementprocessors

import java.util.Properties

import pelsatec.BeanInfoValue
import pelsatec.{PrimitiveBeanInfoValue, RefBeanInfoValue}
import pelsatec.utils.TemplateUtil

import scala.xml.{Elem, Node}

final class ConstructorArgValueMapper(properties: Properties) extends Function1[Node, BeanInfoValue] with Serializable {
  def apply(node: Node): BeanInfoValue = {
    val nodeEle = node.asInstanceOf[Elem]
    var ref: String = null
    var value: String = null
    val refOpt = nodeEle.attribute("ref")
    refOpt match {
      case Some(refAttrs) if refAttrs.length > 0 =>
        ref = refAttrs(0).text.trim
      case _ =>
    }
    val valueOpt = nodeEle.attribute("value")
    valueOpt match {
      case Some(valueAttrs) if valueAttrs.length > 0 =>
        value = valueAttrs(0).text.trim
      case _ =>
    }
    if (value != null) value = TemplateUtil.render(value, properties)
    if (ref != null) new RefBeanInfoValue(ref)
    else new PrimitiveBeanInfoValue(value)
  }
}
