/*
 * Marker scope that BeanScope.of returns for "singleton" and unknown names.
 */
package pelsatec

case class SingletonBeanScope() extends BeanScope
