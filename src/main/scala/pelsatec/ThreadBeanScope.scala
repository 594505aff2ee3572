/*
 * Marker scope that BeanScope.of returns for the name "thread".
 */
package pelsatec

case class ThreadBeanScope() extends BeanScope
