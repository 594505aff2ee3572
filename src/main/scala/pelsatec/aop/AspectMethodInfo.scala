package pelsatec.aop

import java.lang.reflect.Method

/**
 * An advice method, run before the advised call when isBefore, else after it; equal by value.
 */
case class AspectMethodInfo(isBefore: Boolean, method: Method) {
  def isAfter: Boolean = !isBefore

  def getMethod: Method = method
}
