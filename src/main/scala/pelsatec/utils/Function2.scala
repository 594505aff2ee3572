package pelsatec.utils

/**
 * A function of two arguments, for Java-style anonymous classes.
 */
trait Function2[A, B, R] {
  def apply(a: A, b: B): R
}

object Function2 {

  implicit def fromScalaFunction[A, B, R](f: (A, B) => R): Function2[A, B, R] = new Function2[A, B, R] {
    override def apply(a: A, b: B): R = f(a, b)
  }
}
