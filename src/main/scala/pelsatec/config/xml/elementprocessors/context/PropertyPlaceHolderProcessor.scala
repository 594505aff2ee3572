package pelsatec.config.xml.elementprocessors.context

import java.util.Properties

import org.jsoup.nodes.Element
import pelsatec.Injector
import pelsatec.config.xml.{AbstractXmlEleProcessor, XmlNamespaces}

/**
 * Loads the classpath properties file that a property-placeholder element's location names into
 * the shared properties, so that ${key} renders in the values that follow.
 */
class PropertyPlaceHolderProcessor extends AbstractXmlEleProcessor {
  xmlns = XmlNamespaces.context
  label = "property-placeholder"

  override protected def process(injector: Injector, properties: Properties, ele: Element): Unit = {
    val input = Thread.currentThread().getContextClassLoader.getResourceAsStream(ele.attr("location").trim)
    try properties.load(input)
    finally input.close()
  }
}
