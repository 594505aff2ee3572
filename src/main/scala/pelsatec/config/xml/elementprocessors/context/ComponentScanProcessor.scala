package pelsatec.config.xml.elementprocessors.context

import java.util.Properties

import org.jsoup.nodes.Element
import pelsatec.Injector
import pelsatec.config.xml.{AbstractXmlEleProcessor, XmlNamespaces}

/**
 * Binds the component classes of the package that a component-scan element's base-package names.
 */
class ComponentScanProcessor extends AbstractXmlEleProcessor {
  xmlns = XmlNamespaces.context
  label = "component-scan"

  override protected def process(injector: Injector, properties: Properties, ele: Element): Unit = {
    injector.scanPackage(ele.attr("base-package").trim)
  }
}
