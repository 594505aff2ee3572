/*
 * Checks ClassPathXmlConfigLoader end to end: beans built from XML with arguments, properties,
 * scopes and life cycle; imports, component classes and scans; XML properties alongside @Inject
 * fields; custom element processors; and load failures.
 */
package pelsatec

import java.util
import java.util.Properties

import org.jsoup.nodes.Element
import org.junit.Assert._
import org.junit.Test
import pelsatec.config.xml.{AbstractXmlEleProcessor, ClassPathXmlConfigLoader}
import pelsatec.exceptions.InjectRuntimeException
import pelsatec.scan.ScannedBean
import pelsatec.xmlbeans._

class XmlConfigTest {

  @Test def loadsBeansWithArgumentsPropertiesScopesAndLifeCycle(): Unit = {
    val injector = ClassPathXmlConfigLoader.createInjector("xml-beans.xml")
    // Expects Garage to be created while the XML loads, before any lookup.
    assertTrue(injector.isBeanClassInstanced(classOf[Garage]))

    val engine = injector.getBean("engine").asInstanceOf[Engine]
    // Text values become the Int, Long, Boolean, Double and String the fields need; 12345678901 is
    // beyond Int range, so it needs the Long parse.
    assertEquals((300, 12345678901L, true, 1.5, "V8"),
      (engine.power, engine.serial, engine.turbo, engine.ratio, engine.model))
    assertNull(injector.getBean("ignoredName"))
    assertNull(injector.getBean("skipped"))

    val session = new InjectSession()
    val car = injector.getBean(session, "car").asInstanceOf[Car]
    assertSame(car, injector.getBean(session, "car"))
    assertNotSame(car, injector.getBean(new InjectSession(), "car"))
    // The session-scoped car holds the spareEngine and wheels beans themselves, not new instances.
    assertSame(injector.getBean("spareEngine"), car.engine)
    assertEquals("I4", car.engine.model)
    assertEquals("Ada", car.owner)
    assertSame(injector.getBean("wheels"), car.wheels)

    val threadCar = injector.getBean("threadCar")
    assertSame(threadCar, injector.getBean("threadCar"))
    var otherThreadCar: Any = null
    val thread = new Thread(new Runnable {
      override def run(): Unit = otherThreadCar = injector.getBean("threadCar")
    })
    thread.start()
    thread.join()
    assertNotSame(threadCar, otherThreadCar)

    // Two lookups give one instance with opened at 1, and close then raises closed to 1.
    val garage = injector.getBean(classOf[Garage])
    assertSame(garage, injector.getBean(classOf[Garage]))
    assertEquals(1, garage.opened)
    injector.close()
    assertEquals(1, garage.closed)
  }

  @Test def importsComponentClassesAndScannedPackages(): Unit = {
    val injector = ClassPathXmlConfigLoader.createInjector("xml-beans.xml")
    assertTrue(injector.getBean("wheels").isInstanceOf[Wheels])
    assertTrue(injector.getBean(classOf[AnnotatedPart]).wheels.isInstanceOf[Wheels])
    assertTrue(injector.getBeanClasses.contains(classOf[ScannedBean]))
  }

  @Test def anXmlPropertyWinsForItsFieldAndTheOtherInjectFieldsStillGetBeans(): Unit = {
    val injector = ClassPathXmlConfigLoader.createInjector("xml-beans.xml")
    val dashboard = injector.getBean("dashboard").asInstanceOf[Dashboard]
    // The field set from XML keeps the spareEngine bean, while the other @Inject fields still
    // receive Wheels beans.
    assertSame(injector.getBean("spareEngine"), dashboard.engine)
    assertTrue(dashboard.leftWheels.isInstanceOf[Wheels])
    assertTrue(dashboard.rightWheels.isInstanceOf[Wheels])
  }

  @Test def offersARegisteredProcessorItsElementsUntilAllAreDeregistered(): Unit = {
    val notes = new util.ArrayList[String]()
    val processor = new AbstractXmlEleProcessor {
      xmlns = "http://www.pelsatec.org/schema/custom"
      label = "note"

      override protected def process(injector: Injector, properties: Properties, ele: Element): Unit =
        notes.add(ele.attr("text"))
    }
    // Clearing the processors first leaves only the custom one, so notes holds just what it saw;
    // the finally clears them again, and the next load adds no note.
    ClassPathXmlConfigLoader.deRegisterAllXmlEleProcessors()
    try {
      ClassPathXmlConfigLoader.registerXmlEleProcessor(processor)
      ClassPathXmlConfigLoader.createInjector("xml-beans.xml")
      assertEquals(util.Arrays.asList("seen"), notes)
    } finally ClassPathXmlConfigLoader.deRegisterAllXmlEleProcessors()
    ClassPathXmlConfigLoader.createInjector("xml-beans.xml")
    assertEquals(1, notes.size)
  }

  @Test def failsOnAPropertyWithoutNameAndOnAMissingClass(): Unit = {
    // A property element without a name makes the load fail with InjectRuntimeException.
    assertThrows(classOf[InjectRuntimeException],
      () => ClassPathXmlConfigLoader.createInjector("xml-property-without-name.xml"))
    // A missing class surfaces as a RuntimeException whose cause is the ClassNotFoundException.
    val missing = assertThrows(classOf[RuntimeException],
      () => ClassPathXmlConfigLoader.createInjector("xml-missing-class.xml"))
    assertTrue(missing.getCause.isInstanceOf[ClassNotFoundException])
  }
}
