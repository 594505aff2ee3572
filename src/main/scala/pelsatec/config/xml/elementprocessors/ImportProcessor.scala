package pelsatec.config.xml.elementprocessors

import java.util.Properties

import org.jsoup.nodes.Element
import pelsatec.Injector
import pelsatec.config.xml.{AbstractXmlEleProcessor, ClassPathXmlConfigLoader, XmlNamespaces}

/**
 * Loads the classpath file that an import element's resource names into the same injector, with
 * the same properties.
 */
class ImportProcessor extends AbstractXmlEleProcessor {
  xmlns = XmlNamespaces.beans
  label = "import"

  override protected def process(injector: Injector, properties: Properties, ele: Element): Unit = {
    ClassPathXmlConfigLoader.loadXmlConfigToInjector(injector, properties, ele.attr("resource").trim)
  }
}
