/*
 * A function adapter that registers each pointcut it is given with the wrapped advisor info,
 * ignoring nulls and repeats.
 */
package pelsatec.aop

class PointcutAdder(advisorInfo: AopAdvisorInfo) extends ((PointcutInfo) => Unit) {
  def apply(pi: PointcutInfo): Unit = advisorInfo.addPointcutIfNotExists(pi)
}
