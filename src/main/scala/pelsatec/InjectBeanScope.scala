/*
 * Marker scope that BeanScope.of returns for the name "inject".
 */
package pelsatec

case class InjectBeanScope() extends BeanScope
