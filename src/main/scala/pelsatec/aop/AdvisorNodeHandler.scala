/*
 * Applies one advisor XML element by resolving the bean named in its advice-ref attribute and
 * asking AopFinder for that advice class's pointcut info, given the pointcuts parsed from XML. For
 * each pointcut it builds an AopProxy and wraps the bean constructor of every registered bean
 * whose canonical class name matches the pointcut's prefixes. A missing advice-ref, or a bean with
 * no info or class, raises InjectRuntimeException.
 */
package pelsatec.aop

import pelsatec.{Injector, ProxyBeanConstructor}
import pelsatec.exceptions.InjectRuntimeException

import scala.xml.Node
import pelsatec.utils.StringUtils

class AdvisorNodeHandler(injector: Injector, pointcutsArrayFromXml: Array[PointcutInfo]) extends ((Node) => Unit) {
  def apply(advisorEle: Node): Unit = {
    var adviceRef: String = null
    advisorEle.attribute("advice-ref") match {
      case Some(attrs) => {
        if(attrs.length > 0) {
          // Only the first value of the attribute is read, trimmed; an attribute that is present
          // but empty yields an empty string, not null.
          adviceRef = attrs(0).text.trim
        }
      }
      case None => null
    }
    if(adviceRef == null) {
      throw new InjectRuntimeException("aop advisor need ref to an Advisor bean")
    }
    val beanInfo = injector.getBeanInfo(adviceRef)
    val adviceInstance = injector.getBean(adviceRef)
    if (beanInfo == null || beanInfo.componentClass == null) {
      throw new InjectRuntimeException("Can't find bean of " + adviceRef)
    }
    val advisorCls = beanInfo.componentClass
    val advisorInfo = AopFinder.findPointcutsInAdvice(advisorCls, pointcutsArrayFromXml)
    val pointcutIterator = advisorInfo.iteratePointcutInfos()

    while (pointcutIterator.hasNext) {
      val pointcutInfo: PointcutInfo = pointcutIterator.next()
      val prefixes = advisorInfo.getPointcutExecutionClassPrefixes(pointcutInfo)
      val beanInfoIterator = injector.iterateBeanInfos()
      while (beanInfoIterator.hasNext) {
        val clsBeanInfo = beanInfoIterator.next()
        if (clsBeanInfo.componentClass != null) {
          // The prefixes come from the expression; for example "com.foo.*" gives "com.foo", which
          // StringUtils.startsWith tests against names such as com.foo.Bar.
          if (StringUtils.startsWith(clsBeanInfo.componentClass.getCanonicalName, prefixes)) {
            val aopProxy = advisorInfo.createAopProxyFromPointcut(adviceInstance, pointcutInfo)
            // The current constructor is wrapped rather than replaced. A bean matched by several
            // pointcuts or advisors therefore gets nested proxies, each new layer on top of the
            // previous one.
            clsBeanInfo.setBeanConstructor(new ProxyBeanConstructor(clsBeanInfo.componentClass, aopProxy, clsBeanInfo.getBeanConstructor))
          }
        }
      }
    }
  }
}
