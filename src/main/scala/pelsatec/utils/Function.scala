package pelsatec.utils

/**
 * A function of one argument, for Java-style anonymous classes.
 */
trait Function[I, O] {
  def apply(input: I): O
}

object Function {

  /**
   * Lets a Scala function that returns Unit stand where a Function giving Void is wanted.
   */
  implicit def fromUnitFunction[I](f: I => Unit): Function[I, Void] = new Function[I, Void] {
    override def apply(input: I): Void = {
      f(input)
      null
    }
  }
}
