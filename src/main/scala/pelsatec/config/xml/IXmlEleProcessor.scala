/*
 * Dispatches an XML element to its handler only when the element's resolved namespace URI and
 * label match those the implementing processor declares.
 */
package pelsatec.config.xml

import scala.xml.Elem

import pelsatec.Injector
import pelsatec.utils.StringUtils

import java.util.Properties

trait IXmlEleProcessor {
  protected val xmlns: String = null
  protected val label: String = null

  protected def process(injector: Injector, properties: Properties, ele: Elem): Unit

  def checkAndProcessXmlElement(injector: Injector, properties: Properties, xmlnsResolver: XmlNamespaceResolver, ele: Elem): Unit = {
    val prefix = ele.prefix
    val scopeUri = xmlnsResolver.getScopeUri(prefix)
    val elemLabel = ele.label
    // Non-matching elements are skipped silently, with no error.
    if (StringUtils.isEqual(xmlns, scopeUri) && StringUtils.isEqual(label, elemLabel)) {
      process(injector, properties, ele)
    }
  }
}
