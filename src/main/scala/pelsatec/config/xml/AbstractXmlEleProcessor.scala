package pelsatec.config.xml

import java.util.Properties

import org.jsoup.nodes.Element
import pelsatec.Injector
import pelsatec.utils.StringUtils

/**
 * Processes the elements of one namespace and label; subclasses set xmlns and label.
 */
abstract class AbstractXmlEleProcessor {
  protected var xmlns: String = _
  protected var label: String = _

  protected def process(injector: Injector, properties: Properties, ele: Element): Unit

  /**
   * The tag name without its prefix.
   */
  def getLabel(ele: Element): String = ele.tagName().substring(ele.tagName().indexOf(':') + 1)

  def checkAndProcessXmlElement(injector: Injector, properties: Properties, xmlnsResolver: XmlNamespaceResolver, ele: Element): Unit = {
    val tagName = ele.tagName()
    val prefix = tagName.substring(0, math.max(tagName.indexOf(':'), 0))
    val scopeUri = xmlnsResolver.getScopeUri(prefix)
    // Matched by the namespace URI that the prefix resolves to, plus the label; anything else is
    // skipped.
    if (StringUtils.isEqual(xmlns, scopeUri) && StringUtils.isEqual(label, getLabel(ele))) {
      process(injector, properties, ele)
    }
  }
}
