/*
 * Marker scope that BeanScope.of returns for the name "none".
 */
package pelsatec

case class NoneBeanScope() extends BeanScope
