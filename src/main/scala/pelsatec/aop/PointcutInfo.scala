package pelsatec.aop

/**
 * A named pointcut and its class name expression; equal by value.
 */
case class PointcutInfo(name: String, expression: String) {
  def getName: String = name

  def getExpression(): String = expression
}
