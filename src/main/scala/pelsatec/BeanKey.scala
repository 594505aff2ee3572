/*
 * Keys identify beans by name or by declared class; each companion's of caches one key per name or
 * class, so repeated calls return the same instance.
 */
package pelsatec

import java.util

import pelsatec.utils.ClassUtils

abstract class BeanKey {}

/** BeanKey 的 name bean key */
case class NameBeanKey(name: String) extends BeanKey

object NameBeanKey {

  val instances = new util.HashMap[String, NameBeanKey]()

  def of(name: String): NameBeanKey = {
    if (!instances.containsKey(name)) {
      instances.put(name, new NameBeanKey(name))
    }

    instances.get(name)
  }
}

case class DeclareClassBeanKey(cls: Class[_]) extends BeanKey

object DeclareClassBeanKey {

  val instances = new util.HashMap[Class[_], DeclareClassBeanKey]()

  def of(cls: Class[_]): DeclareClassBeanKey = {
    // cache
    if (!instances.containsKey(cls)) {
      instances.put(cls, new DeclareClassBeanKey(cls))
    }

    instances.get(cls)
  }

  /**
   * Name keys never match; a class key matches when ClassUtils.isAssignableFrom accepts the key's
   * class against the instance's runtime class.
   */
  def matchClassBeanKey(beanKey: BeanKey, instance: Any): Boolean = beanKey match {
    case classBeanKey: DeclareClassBeanKey => ClassUtils.isAssignableFrom(classBeanKey.cls, instance.getClass)
    case _ => false
  }

}
