package example

import pelsatec.ProxyAdvised
import pelsatec.aop.SimpleJointPoint
import pelsatec.aop.annotations.{After, Before}
import pelsatec.config.xml.ClassPathXmlConfigLoader

/** Loads beans.xml and prints what each part of the configuration gave. */
object Main {
  def main(args: Array[String]): Unit = {
    val injector = ClassPathXmlConfigLoader.createInjector("beans.xml")
    val greeter = injector.getBean(classOf[Greeter])
    println("greeter: proxy of " + greeter.asInstanceOf[ProxyAdvised].getTargetClass.getSimpleName)
    println("result: " + greeter.greet("world"))
  }
}

/** Built from a ${key} value of example.properties. */
class Greeting(val word: String)

/** Handed to the greeter through an @Inject field. */
class Punctuation {
  val mark = "!"
}

trait Greeter {
  def greet(name: String): String
}

/** Prints a line before and after each call to a bean under the "services" pointcut. */
class LogAdvice {
  @Before("services()")
  def before(joinPoint: SimpleJointPoint): Unit =
    println("before " + joinPoint.method.getName + joinPoint.args.mkString("(", ", ", ")"))

  @After("services()")
  def after(joinPoint: SimpleJointPoint): Unit = println("after " + joinPoint.method.getName)
}
