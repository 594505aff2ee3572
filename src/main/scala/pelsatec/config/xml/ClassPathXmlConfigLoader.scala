/*
 * Loads a classpath XML bean configuration into an Injector. It hands every direct child of the
 * root beans element to each processor in a shared, process-wide list. The initialize method fills
 * that list with the default processors only while it is empty. Since createInjector calls
 * initialize before loading, any processor registered beforehand replaces the defaults rather than
 * adding to them.
 */
package pelsatec.config.xml

import java.io.{IOException, InputStream}
import java.util
import java.util.Properties

import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.parser.Parser
import pelsatec.Injector
import pelsatec.aop.AopConfigProcessor
import pelsatec.config.xml.elementprocessors.{BeanProcessor, ComponentClassProcessor, ImportProcessor}
import pelsatec.config.xml.elementprocessors.context.{ComponentScanProcessor, PropertyPlaceHolderProcessor}
import pelsatec.exceptions.InjectRuntimeException

object ClassPathXmlConfigLoader {

  /**
   * The list is walked in registration order for every element, so that order decides which
   * processor sees an element first.
   */
  val xmlEleProcessors: util.List[AbstractXmlEleProcessor] = new util.ArrayList[AbstractXmlEleProcessor]

  def registerXmlEleProcessor(processor: AbstractXmlEleProcessor): Unit = {
    xmlEleProcessors.add(processor)
  }

  /**
   * Clears the list and refills it with the defaults while holding the list's lock. Note that
   * registerXmlEleProcessor does not take that lock.
   */
  def deRegisterAllXmlEleProcessors(): Unit = {
    xmlEleProcessors.synchronized {
      xmlEleProcessors.clear()
      initialize()
    }
  }

  def initialize(): Unit = {
    if (xmlEleProcessors.isEmpty) {
      //Register xml-element processors, order is matter
      registerXmlEleProcessor(new ImportProcessor())
      registerXmlEleProcessor(new BeanProcessor())
      registerXmlEleProcessor(new ComponentClassProcessor())
      registerXmlEleProcessor(new ComponentScanProcessor())
      registerXmlEleProcessor(new PropertyPlaceHolderProcessor())
      registerXmlEleProcessor(new AopConfigProcessor())
    }
  }

  def iterateXmlEleProcessors(): util.Iterator[AbstractXmlEleProcessor] = xmlEleProcessors.iterator()

  /**
    * Create an injector instance and load the xml configuration file
    * @param xmlPath  Xml path in classpath
    * @return An injector instance
    */
  def createInjector(xmlPath: String): Injector = {
    initialize()
    val injector = Injector.newInstance()
    val properties = new Properties
    loadXmlConfigToInjector(injector, properties, xmlPath)
    return injector
  }

  def loadXmlConfigToInjector(injector: Injector,
                             properties: Properties,
                             xmlPath: String): Unit = {
    // A missing resource makes getResourceAsStream return null. requireNonNull turns that into an
    // exception, which is rethrown with a message naming the path.
    val xmlInputStream: InputStream = try{
      java.util.Objects.requireNonNull(Thread.currentThread().getContextClassLoader.getResourceAsStream(xmlPath))
    }catch {
      case e:Exception => throw new RuntimeException(String.format("Can't load config xml in path: %s", xmlPath))
    }
    try{
      // Only the first beans element is used, and only its direct children are processed, not
      // deeper descendants.
      val beansEle: Element = Jsoup.parse(xmlInputStream, "UTF-8", "", Parser.xmlParser())
        .select("beans").first()//root element <beans/>
      //Iterate sub elements like <bean/> "<import/>"
      val xmlnsResolver: XmlNamespaceResolver = new XmlNamespaceResolver(beansEle)
      beansEle.children().forEach(new java.util.function.Consumer[Element] {
        override def accept(ele: Element): Unit = {
          val iterator = ClassPathXmlConfigLoader.iterateXmlEleProcessors()
          while (iterator.hasNext) {
            val processor = iterator.next()
            // Every processor receives every child element, together with the same properties
            // object for the whole file.
            processor.checkAndProcessXmlElement(injector, properties, xmlnsResolver, ele)
          }
        }
      })
    }catch {
      // Parse failures arrive as IOException and are rethrown unchecked.
      case e: IOException => throw new InjectRuntimeException(e)
    }
  }

}
