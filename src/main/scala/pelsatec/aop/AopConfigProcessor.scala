/*
 * Processes the aop config element of a jsoup-parsed XML configuration. It first collects every
 * child pointcut element that has both an id and an expression. Then, for each advisor child, it
 * resolves the advice bean, gets that bean's pointcut info from AopFinder, and wraps the
 * constructor of every bean whose canonical class name matches a pointcut's prefixes in a
 * ProxyBeanConstructor. Because all pointcuts are parsed before any advisor is applied, an advisor
 * can use a pointcut declared after it in the XML. A bad advice-ref throws at that advisor, and
 * the wrapping already done by earlier advisors stays in place.
 */
package pelsatec.aop

import java.util.ArrayList

import org.jsoup.nodes.Element
import pelsatec.{Injector, ProxyBeanConstructor}
import pelsatec.config.xml.AbstractXmlEleProcessor
import pelsatec.exceptions.InjectRuntimeException
import pelsatec.utils.{Function, ListUtils, StringUtils}

class AopConfigProcessor extends AbstractXmlEleProcessor {
  // These inherited fields identify the namespace and element label that this processor handles.
  xmlns = "http://www.pelsatec.org/schema/aop"
  label = "config"

  private def getInfoOfAdvisor(cls: Class[_]): AopAdvisorInfo = null

  override protected def process(injector: Injector, properties: java.util.Properties, ele: Element): Unit = {
    // getLabel comes from the base class. Children are split by label into advisors and pointcuts,
    // each list in document order.
    val advisorEles:java.util.List[Element] = ListUtils.filter(ele.children(), new Function[Element, Boolean] {
      override def apply(node: Element): Boolean =  "advisor".equals(getLabel(node))
    })

    val pointcutEles:java.util.List[Element] = ListUtils.filter(ele.children(), new Function[Element, Boolean] {
      override def apply(node: Element): Boolean = "pointcut".equals(getLabel(node))
    })

    val pointcutsFromXml = new ArrayList[PointcutInfo]()
    import scala.collection.JavaConversions._
    for(pointcutEle <- pointcutEles) {
      var pointcutId: String = null
      // jsoup's attr returns an empty string for an absent attribute, so a missing id and an empty
      // id are both skipped.
      if(!StringUtils.isEmpty(pointcutEle.attr("id"))) {
        pointcutId = pointcutEle.attr("id").trim
      }

      var pointcutExpression: String = null
      if(!StringUtils.isEmpty(pointcutEle.attr("expression"))) {
        pointcutExpression = pointcutEle.attr("expression").trim
      }

      if(pointcutId != null && pointcutExpression != null) {
        pointcutsFromXml.add(new PointcutInfo(pointcutId, pointcutExpression))
      }
    }
    // The list is copied into an array because AopFinder.findPointcutsInAdvice takes an
    // Array[PointcutInfo].
    val pointcutsArrayFromXml = new Array[PointcutInfo](pointcutsFromXml.size)
    0.until(pointcutsFromXml.size()).foreach(i => {
      pointcutsArrayFromXml(i) = pointcutsFromXml.get(i)
    })

    for(advisorEle <- advisorEles) {
      var adviceRef: String = null
      if(!StringUtils.isEmpty(advisorEle.attr("advice-ref"))) {
        adviceRef = advisorEle.attr("advice-ref").trim
      }

      if(adviceRef == null) {
        throw new InjectRuntimeException("aop advisor need ref to an Advisor bean")
      } else {
        val beanInfo = injector.getBeanInfo(adviceRef)
        val adviceInstance = injector.getBean(adviceRef)
        if (beanInfo != null && beanInfo.getComponentClass != null) {
          val advisorCls = beanInfo.getComponentClass
          val advisorInfo = AopFinder.findPointcutsInAdvice(advisorCls, pointcutsArrayFromXml)
          val pointcutIterator = advisorInfo.iteratePointcutInfos()
          while (pointcutIterator.hasNext) {
            val pointcutInfo: PointcutInfo = pointcutIterator.next
              val prefixes = advisorInfo.getPointcutExecutionClassPrefixes(pointcutInfo)
              val beanInfoIterator = injector.iterateBeanInfos()
              while (beanInfoIterator.hasNext) {
                val clsBeanInfo = beanInfoIterator.next
                if (clsBeanInfo.getComponentClass != null) {
                  if (StringUtils.startsWith(clsBeanInfo.getComponentClass.getCanonicalName, prefixes)) {
                      // A new AopProxy is built for each matching bean, and all of these proxies
                      // share the same advice instance.
                      val aopProxy = advisorInfo.createAopProxyFromPointcut(adviceInstance, pointcutInfo)
                      // Wrapping the existing constructor lets proxies from several pointcuts or
                      // advisors stack on the same bean.
                      clsBeanInfo.setBeanConstructor(new ProxyBeanConstructor(clsBeanInfo.getComponentClass, aopProxy, clsBeanInfo.getBeanConstructor))
                  }
                }
              }
          }
        } else {
          throw new InjectRuntimeException("Can't find bean of " + adviceRef)
        }
      }
    }
  }
}
