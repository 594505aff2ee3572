/*
 * Fixtures for the AOP tests: an advice that records advised calls in a list, a subclass that
 * declares its own pointcut, and a calculator service whose add also writes into that advice's
 * list.
 */
package pelsatec.aopfixtures {

  import java.util

  import pelsatec.aop.SimpleJointPoint
  import pelsatec.aop.annotations.{After, Before, Pointcut}

  class Helper

  /** Records each advised call as "before name args" and "after name". */
  class LogAdvice {
    val calls = new util.ArrayList[String]()

    @Before("services()")
    def logBefore(joinPoint: SimpleJointPoint): Unit =
      calls.add("before " + joinPoint.method.getName + " " + util.Arrays.toString(joinPoint.args))

    @After("services()")
    def logAfter(joinPoint: SimpleJointPoint): Unit = calls.add("after " + joinPoint.method.getName)
  }

  /**
   * Declares its pointcut on an annotated method, and its advice names that pointcut as the
   * method's name followed by parentheses.
   */
  class AnnotatedAdvice extends LogAdvice {
    @Pointcut("pelsatec.aopfixtures.service.*")
    def calculators(): Unit = {}

    @Before("calculators()")
    def countBefore(joinPoint: SimpleJointPoint): Unit = calls.add("before " + joinPoint.method.getName)
  }

}

package pelsatec.aopfixtures.service {

  import javax.inject.Inject

  import pelsatec.aopfixtures.{Helper, LogAdvice}

  trait Calculator {
    def add(a: Int, b: Int): Int

    def fail(): Unit
  }

  class CalculatorImpl extends Calculator {
    var label: String = _
    @Inject var helper: Helper = _
    var advice: LogAdvice = _

    override def add(a: Int, b: Int): Int = {
      // Writing into the advice's list places the method body between the before and after
      // entries, which the tests check in order.
      advice.calls.add("add")
      a + b
    }

    override def fail(): Unit = throw new IllegalStateException("failed inside")
  }

}
