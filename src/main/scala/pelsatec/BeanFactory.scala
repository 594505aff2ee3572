/*
 * Declares the container contract: bind classes by class or by name, optionally with a BeanInfo,
 * then get beans or javax.inject providers by class or by name.
 */
package pelsatec

import javax.inject.Provider

trait BeanFactory {

  def initialize(): Unit

  def getBeanClasses: Array[Class[_]]

  def addBeanBind(cls: Class[_]): Unit

  def addBeanBind(cls: Class[_], beanInfo: BeanInfo): Unit

  def addBeanBind(name: String, cls: Class[_]): Unit

  def addBeanBind(name: String, cls: Class[_], beanInfo: BeanInfo): Unit

  def isBeanClassInstanced(cls: Class[_]): Boolean

  def getBean[T](declareCls: Class[_ <: T]): T

  def getBean(name: String): Any

  def getProvider[T](cls: Class[_ <: T]): Provider[T]

  def getProvider(name: String): Provider[Any]
}
