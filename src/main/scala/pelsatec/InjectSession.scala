/*
 * Holds the bean instances of one injection session, keyed by their concrete class, with a second
 * map from bean key to the class first stored under that key. putBean records that class and
 * stores the instance, and get resolves a key through it. For DeclareClassBeanKey keys that get
 * cannot resolve this way, it falls back to scanning the stored instances. clean drops the
 * instances but keeps the key-to-class entries.
 */
package pelsatec

import java.util

import pelsatec.utils.Function2

import scala.collection.JavaConverters._

class InjectSession {
  private val beanClasses = new util.HashMap[BeanKey, Class[_]]()
  private val beanInstances = new util.HashMap[Class[_], AnyRef]()

  def iterateProcessBeanInstances(processor: Function2[Class[_], AnyRef, Boolean]): Unit = {
    for (beanCls <- beanInstances.keySet().asScala) {
      val instance = beanInstances.get(beanCls)
      processor.apply(beanCls, instance)
    }
  }

  def containsBean(bean: AnyRef): Boolean = {
    beanInstances.values().contains(bean)
  }

  def clean(): Unit = {
    beanInstances.clear()
  }

  private def getBeanClass(beanKey: BeanKey): Class[_] = {
    beanClasses.get(beanKey)
  }

  /**
   * A later bean under a known key is stored under the first bean's class and replaces that
   * class's instance.
   */
  def putBean(beanKey: BeanKey, bean: AnyRef): Unit = {
    synchronized {
      if (!beanClasses.containsKey(beanKey)) {
        beanClasses.put(beanKey, bean.getClass)
      }
      val cls = beanClasses.get(beanKey)
      beanInstances.put(cls, bean)
    }
  }

  def get(beanKey: BeanKey): AnyRef = synchronized {
    val cls = beanClasses.get(beanKey)
    if (cls != null) {
      return beanInstances.get(cls)
    }
    // Returns the first instance, in HashMap iteration order, that matchClassBeanKey accepts, or
    // null if none does.
    if (beanKey.isInstanceOf[DeclareClassBeanKey]) {
      for (instance <- beanInstances.values().asScala) {
        if (DeclareClassBeanKey.matchClassBeanKey(beanKey, instance)) {
          return instance
        }
      }
    }
    null
  }

  def iterateValues(): util.Iterator[AnyRef] = {
    val iterator = beanInstances.values().iterator()
    // wraps the values iterator so that remove() is supported
    new util.Iterator[AnyRef] {
      override def next(): AnyRef = iterator.next()
      override def remove(): Unit = iterator.remove()
      override def hasNext: Boolean = iterator.hasNext
    }
  }
}
