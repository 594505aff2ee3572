/*
 * Checks AOP through injectors loaded from XML: the order of advice around a call, a pointcut
 * declared by an annotated method, which beans get proxied and what sits behind a proxy, after
 * advice on a method that throws, and load failures for advisors whose advice ref is missing or
 * unknown.
 */
package pelsatec

import java.util

import org.junit.Assert._
import org.junit.Test
import pelsatec.aopfixtures.{AnnotatedAdvice, Helper, LogAdvice}
import pelsatec.aopfixtures.service.{Calculator, CalculatorImpl}
import pelsatec.config.xml.ClassPathXmlConfigLoader
import pelsatec.exceptions.InjectRuntimeException

class AopTest {

  @Test def runsBeforeAdviceTheMethodAndAfterAdviceAroundACall(): Unit = {
    val injector = ClassPathXmlConfigLoader.createInjector("aop-beans.xml")
    val calculator = injector.getBean(classOf[Calculator])
    assertEquals(5, calculator.add(2, 3))
    // Expects the before entry with the arguments [2, 3], then the body's own entry, then the
    // after entry.
    assertEquals(util.Arrays.asList("before add [2, 3]", "add", "after add"),
      injector.getBean(classOf[LogAdvice]).calls)
  }

  @Test def usesAPointcutDeclaredByAnAnnotatedMethodOfTheAdvice(): Unit = {
    val injector = ClassPathXmlConfigLoader.createInjector("aop-annotated-pointcut.xml")
    assertEquals(7, injector.getBean(classOf[Calculator]).add(3, 4))
    assertEquals(util.Arrays.asList("before add", "add"), injector.getBean(classOf[AnnotatedAdvice]).calls)
  }

  @Test def proxiesOnlyBeansUnderThePointcutAndInjectsTheObjectBehindTheProxy(): Unit = {
    val injector = ClassPathXmlConfigLoader.createInjector("aop-beans.xml")
    val advised = injector.getBean("calculator").asInstanceOf[ProxyAdvised]
    // The lookup by name and the lookup by interface give the same proxy, and the target behind it
    // has both its configured label and its injected Helper.
    assertSame(advised, injector.getBean(classOf[Calculator]))
    assertEquals(classOf[CalculatorImpl], advised.getTargetClass)
    val target = advised.getProxyInstance.asInstanceOf[CalculatorImpl]
    assertEquals("calc", target.label)
    assertTrue(target.helper.isInstanceOf[Helper])
    assertFalse(injector.getBean("helper").isInstanceOf[ProxyAdvised])
  }

  @Test def runsAfterAdviceAndRethrowsTheMethodsOwnException(): Unit = {
    val injector = ClassPathXmlConfigLoader.createInjector("aop-beans.xml")
    // The method's own exception reaches the caller unwrapped, and the after advice still ran, as
    // the second recorded call.
    val thrown = assertThrows(classOf[IllegalStateException], () => injector.getBean(classOf[Calculator]).fail())
    assertEquals("failed inside", thrown.getMessage)
    assertEquals("after fail", injector.getBean(classOf[LogAdvice]).calls.get(1))
  }

  @Test def failsOnAnAdvisorWithoutOrWithAnUnknownAdviceRef(): Unit = {
    assertThrows(classOf[InjectRuntimeException],
      () => ClassPathXmlConfigLoader.createInjector("aop-advisor-without-ref.xml"))
    assertThrows(classOf[InjectRuntimeException],
      () => ClassPathXmlConfigLoader.createInjector("aop-advisor-unknown-ref.xml"))
  }
}
