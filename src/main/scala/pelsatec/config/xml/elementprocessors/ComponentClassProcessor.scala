package pelsatec.config.xml.elementprocessors

import java.util.Properties

import org.jsoup.nodes.Element
import pelsatec.Injector
import pelsatec.config.xml.{AbstractXmlEleProcessor, XmlNamespaces}

/**
 * Binds the class that a component-class element names, from that class's own annotations.
 */
class ComponentClassProcessor extends AbstractXmlEleProcessor {
  xmlns = XmlNamespaces.beans
  label = "component-class"

  override protected def process(injector: Injector, properties: Properties, ele: Element): Unit = {
    injector.addBeanBind(Class.forName(ele.attr("class").trim))
  }
}
