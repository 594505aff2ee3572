/*
 * Maps a property element to a BeanInfoValue and records it in the shared props map under its
 * trimmed name attribute. A ref wins over a value, and a value is rendered against the properties
 * before being stored. The node must be an Elem, and a repeated name overwrites the earlier entry.
 */
package pelsatec.config.xml.elementprocessors

import java.util
import java.util.Properties

import pelsatec.BeanInfoValue
import pelsatec.{PrimitiveBeanInfoValue, RefBeanInfoValue}
import pelsatec.exceptions.InjectRuntimeException
import pelsatec.utils.TemplateUtil

import scala.xml.{Elem, Node}

final class PropertyValueMapper(properties: Properties, props: util.HashMap[String, BeanInfoValue]) extends Function1[Node, BeanInfoValue] with Serializable {
  def apply(node: Node): BeanInfoValue = {
    val nodeEle = node.asInstanceOf[Elem]
    var name: String = null
    val nameOpt = nodeEle.attribute("name")
    nameOpt match {
      case Some(nameAttrs) if nameAttrs.length > 0 =>
        name = nameAttrs(0).text.trim
      case _ =>
    }
    // A property without a name attribute aborts with InjectRuntimeException before anything is
    // stored.
    if (name == null) throw new InjectRuntimeException("property name can't be null")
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
    val beanInfoValue: BeanInfoValue = if (ref != null) new RefBeanInfoValue(ref) else new PrimitiveBeanInfoValue(value)
    // The result is HashMap.put's return: the value previously stored under this name, or null on
    // first use, not the value just built.
    props.put(name, beanInfoValue)
  }
}
