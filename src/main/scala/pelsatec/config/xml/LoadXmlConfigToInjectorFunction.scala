package pelsatec.config.xml

import java.util.Properties

import pelsatec.Injector
import scala.xml.{Comment, Text}

/**
 * Performs the per-element loading step for scala.xml nodes. Elements go to every registered
 * processor in order, while text, comment and other nodes are skipped.
 */
class LoadXmlConfigToInjectorFunction(injector: Injector,
                                      properties: Properties,
                                      xmlnsResolver: XmlNamespaceResolver)
                                      extends Function1[scala.xml.Node, Unit] with java.io.Serializable {

  override def apply(ele: scala.xml.Node): Unit = {
    ele match {
      case textEle: Text => //ignore the text node
      case commentEle: Comment => //ignore the comment node
      case element: scala.xml.Elem => {
        val iterator = ClassPathXmlConfigLoader.iterateXmlEleProcessors()
        while (iterator.hasNext) {
          // The cast requires each registered processor to implement IXmlEleProcessor; any that
          // doesn't throws ClassCastException here.
          val processor = iterator.next().asInstanceOf[IXmlEleProcessor]
          processor.checkAndProcessXmlElement(injector, properties, xmlnsResolver, element)
        }
      }
      case _ => //ignore other nodes
    }
  }
}
