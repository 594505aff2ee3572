/*
 * Maps scope names to scope marker objects, defaulting to singleton.
 */
package pelsatec

abstract class BeanScope {}

object BeanScope {
  val SINGLETON: String = "singleton"
  val INJECT: String = "inject"
  val THREAD: String = "thread"
  var NONE: String = "none"

  /**
   * Matching is case-sensitive, so null or an unknown name like "Singleton" gives
   * SingletonBeanScope.
   */
  def of(scope: String): BeanScope = if (BeanScope.SINGLETON.equals(scope)) SingletonBeanScope()
  else if (BeanScope.INJECT.equals(scope)) InjectBeanScope()
  else if (BeanScope.THREAD.equals(scope)) ThreadBeanScope()
  else if (BeanScope.NONE.equals(scope)) NoneBeanScope()
  else SingletonBeanScope() // default

}
