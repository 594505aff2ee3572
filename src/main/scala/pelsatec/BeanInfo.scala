/*
 * Describes how to build one bean: its constructor arguments, named property values, the component
 * class with its constructor, and lifecycle settings such as lazy loading, init and destroy method
 * names, and the singleton, inject or thread scope flags. The argument list and property map are
 * held by reference and filled in place through addConstructorArg and addProperty. Instances are
 * created by delegating to whatever BeanConstructor is current.
 */
package pelsatec

import java.util

import pelsatec.exceptions.InjectRuntimeException
import pelsatec.utils.Function

class BeanInfo(
  private val constructArgs: util.List[BeanInfoValue],
  private val properties: util.Map[String, BeanInfoValue]
) {

  private var _componentClass: Class[_] = _

  private var beanConstructor: BeanConstructor = _

  var isLazyBean: Boolean = true

  private var initMethod: String = _
  private[pelsatec] var destroyMethod: String = _

  var isSingleton: Boolean = false
  var isInjectScope: Boolean = false
  var isThreadScope: Boolean = false

  def getComponentClass: Class[_] = _componentClass
  /**
   * This also replaces any constructor set earlier with a plain BeanConstructor, so a custom one
   * from setBeanConstructor must be set after this call.
   */
  def setComponentClass(cls: Class[_]): Unit = {
    this._componentClass = cls
    beanConstructor = new BeanConstructor(cls)
  }
  def componentClass: Class[_] = _componentClass

  def setBeanConstructor(beanConstructor: BeanConstructor): Unit = {
    this.beanConstructor = beanConstructor
  }
  def getBeanConstructor: BeanConstructor = {
    beanConstructor
  }
  /**
   * Any Exception thrown by beanConstructor.newInstance is rethrown wrapped in
   * InjectRuntimeException.
   */
  def newInstance(args: Array[AnyRef], initializer: Function[AnyRef, Void]): AnyRef = {
    try beanConstructor.newInstance(args, initializer)
    catch {
      case e: Exception =>
        throw new InjectRuntimeException(e)
    }
  }

  def getConstructArgs: util.List[BeanInfoValue] = constructArgs

  def getProperties: util.Map[String, BeanInfoValue] = properties

  def getProperty(name: String): BeanInfoValue = {
    properties.get(name)
  }

  /**
   * A duplicate name replaces the earlier value.
   */
  def addProperty(name: String, beanInfoValue: BeanInfoValue): Unit = {
    properties.put(name, beanInfoValue)
  }

  def addConstructorArg(beanInfoValue: BeanInfoValue): Unit = {
    constructArgs.add(beanInfoValue)
  }

  def setThreadScope(isThreadScope: Boolean): Unit = {
    this.isThreadScope = isThreadScope
  }

  def setLazyBean(isLazyBean: Boolean): Unit = {
    this.isLazyBean = isLazyBean
  }

  def getInitMethod: String = initMethod
  def setInitMethod(initMethod: String): Unit = {
    this.initMethod = initMethod
  }

  def getDestroyMethod: String = destroyMethod
  def setDestroyMethod(destroyMethod: String): Unit = {
    this.destroyMethod = destroyMethod
  }

  def setSingleton(isSingleton: Boolean): Unit = {
    this.isSingleton = isSingleton
  }

  def setInjectScope(isInjectScope: Boolean): Unit = {
    this.isInjectScope = isInjectScope
  }
}

object BeanInfo {

  /**
   * Uses a fresh ArrayList and HashMap so the add methods can fill them, and leaves every scope
   * flag false.
   */
  def emptyBeanInfo(
    isLazyBean: Boolean = true,
    initMethod: String = null,
    destroyMethod: String = null
  ): BeanInfo = {
    val beanInfo = new BeanInfo(
      new util.ArrayList[BeanInfoValue](),
      new util.HashMap[String, BeanInfoValue]())
    beanInfo.isLazyBean = isLazyBean
    beanInfo.initMethod = initMethod
    beanInfo.destroyMethod = destroyMethod
    beanInfo
  }

}
