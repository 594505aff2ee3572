/*
 * Builds an AopAdvisorInfo for an advice class in two passes over its declared methods. The first
 * pass gathers pointcuts from Pointcut annotations, plus any supplied from outside. The second
 * binds each Before or After method to the pointcut its expression names. Because all pointcuts
 * are collected first, an advice method can refer to a pointcut declared on any method, whatever
 * order reflection returns them in.
 */
package pelsatec.aop

import pelsatec.aop.annotations.{After, Before, Pointcut}
import pelsatec.utils.StringUtils

object AopFinder {

  /**
   * Takes the text before the first "()" as the pointcut name, so "log()" and "log" both give
   * "log". An expression of just "()" splits into an empty array, and the length check then
   * returns null.
   */
  private def getPointcutFromBeforeAfterExpr(expr: String): String = {
    if (StringUtils.isEmpty(expr)) {
      return null
    }
    val splited: Array[String] = expr.split("\\(\\)")
    if (splited.length > 0) {
      return splited(0)
    }
    return null
  }

  /**
   * Returns null for a null class. A method carrying both Before and After is registered twice,
   * once as before-advice (true) and once as after-advice (false).
   */
  def findPointcutsInAdvice(adviceCls: Class[_],
                            outsidePointcutInfos: Array[PointcutInfo] = null): AopAdvisorInfo = {
    if (adviceCls == null) {
      return null
    }
    val aopAdvisorInfo: AopAdvisorInfo = new AopAdvisorInfo()
    val methods = adviceCls.getDeclaredMethods()
    //1. 从Pointcut注解中，寻找pointcut
    methods.foreach(method => {
      val pointcutAnno = method.getAnnotation(classOf[Pointcut])
      if (pointcutAnno != null
        && !StringUtils.isEmpty(pointcutAnno.value())) {
        val pointcutInfo = new PointcutInfo(method.getName, pointcutAnno.value().trim)
        aopAdvisorInfo.addPointcutIfNotExists(pointcutInfo)
      }
    })
    // Outside pointcuts go through the same add-if-absent call, after the class's own annotated
    // ones.
    if (outsidePointcutInfos != null) {
      outsidePointcutInfos.foreach(pointcutInfo => {
        aopAdvisorInfo.addPointcutIfNotExists(pointcutInfo)
      })
    }
    //2. 从Before 和 After注解的切面方法中，获取pointcut
    methods.foreach(method => {
      val beforeAnno = method.getAnnotation(classOf[Before])
      val afterAnno = method.getAnnotation(classOf[After])
      if (beforeAnno != null && !StringUtils.isEmpty(beforeAnno.value())) {
        val beforeAnnoExpr = beforeAnno.value().trim
        val pointcutName = getPointcutFromBeforeAfterExpr(beforeAnnoExpr)
        if (!StringUtils.isEmpty(pointcutName)) {
          val pointcutInfo = aopAdvisorInfo.findPointcutInfoByName(pointcutName)
          // Advice naming a pointcut that was not collected is dropped without any error.
          if (pointcutInfo != null) {
            val aspectMethodInfo = new AspectMethodInfo(true, method)
            aopAdvisorInfo.putPointcutAspect(pointcutInfo, aspectMethodInfo)
          }
        }
      }
      if (afterAnno != null && !StringUtils.isEmpty(afterAnno.value())) {
        val afterAnnoExpr = afterAnno.value().trim
        val pointcutName = getPointcutFromBeforeAfterExpr(afterAnnoExpr)
        if (!StringUtils.isEmpty(pointcutName)) {
          val pointcutInfo = aopAdvisorInfo.findPointcutInfoByName(pointcutName)
          if (pointcutInfo != null) {
            val aspectMethodInfo = new AspectMethodInfo(false, method)
            aopAdvisorInfo.putPointcutAspect(pointcutInfo, aspectMethodInfo)
          }
        }
      }
    })
    return aopAdvisorInfo
  }

}
